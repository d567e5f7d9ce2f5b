/*
 * Fetches another user's profile by a String accid instead of an int id, from the path in getApi;
 * accid is null until set.
 */
package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

public final class GetOtherUserInfoByNimAccIdApi implements IRequestApi {

    /** 云信id */
    private String accid;

    public String getAccid() {
        return accid;
    }

    public GetOtherUserInfoByNimAccIdApi setAccid(String accid) {
        this.accid = accid;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/friend/getFriendUserInfoByYxAccid";
    }
}
