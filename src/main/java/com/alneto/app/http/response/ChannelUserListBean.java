/*
 * Read-only holder of one channel member's entry: an accid, avatar URL, display name and numeric
 * target user id, exposed only through getters.
 */
package com.alneto.app.http.response;

public class ChannelUserListBean {

    private String accid;
    private String avatar_url;
    private String name;
    private int to_user_id;

    public String getAccid() {
        return accid;
    }

    public String getAvatarUrl() {
        return avatar_url;
    }

    public String getName() {
        return name;
    }

    public int getToUserId() {
        return to_user_id;
    }
}
