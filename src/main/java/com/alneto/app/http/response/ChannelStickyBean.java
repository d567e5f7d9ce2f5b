/*
 * Holds avatar_url, name, accid and to_user_id in public fields. There are getters but no setters,
 * so writes go straight to the fields.
 */
package com.alneto.app.http.response;

public class ChannelStickyBean {
    public String avatar_url;
    public String name;
    public long accid;
    public int to_user_id;

    public long getAccid() {
        return accid;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getName() {
        return name;
    }

    public int getTo_user_id() {
        return to_user_id;
    }
}
