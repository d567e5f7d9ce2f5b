package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

public final class ReportUserApi implements IRequestApi {

    private String to_user_accid;
    /**
     * Defaults to 0, and this class does not check its range.
     */
    private int type;

    public String getToUserAccid() {
        return to_user_accid;
    }

    public int getType() {
        return type;
    }

    public ReportUserApi setToUserAccid(String toUserAccid) {
        to_user_accid = toUserAccid;
        return this;
    }

    /**
     * Returns this so it can be chained with setToUserAccid.
     */
    public ReportUserApi setType(int type) {
        this.type = type;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/user/reportByYxAccid";
    }
}
