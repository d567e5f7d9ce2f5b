package com.alneto.app.http.response;

/**
 * Reply of GetExportRegistrationUserApi: where the exported sign-up sheet can be downloaded.
 */
public class GetExportRegistrationBean {
    /**
     * Not Serializable, so it cannot travel as a Serializable extra.
     */
    private String url;

    public String getUrl() {
        return url;
    }
}
