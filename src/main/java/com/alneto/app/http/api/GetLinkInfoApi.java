package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

public final class GetLinkInfoApi implements IRequestApi {

    /** 链接地址 */
    private String url;

    public String getUrl() {
        return url;
    }

    /**
     * Returns this so the call can be chained.
     */
    public GetLinkInfoApi setUrl(String url) {
        this.url = url;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/open_graph/getUrlInfo";
    }
}
