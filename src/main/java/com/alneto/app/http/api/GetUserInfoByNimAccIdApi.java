package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

public final class GetUserInfoByNimAccIdApi implements IRequestApi {

    /** 要查看的用户ID */
    private String to_accid;

    public String getToAccid() {
        return to_accid;
    }

    /**
     * Returns this; to_accid stays null if this is never called.
     */
    public GetUserInfoByNimAccIdApi setToAccid(String toAccid) {
        to_accid = toAccid;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/user/getUserInfoV2ByAccid";
    }
}
