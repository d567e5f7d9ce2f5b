package com.alneto.app.http.response;

import java.io.Serializable;

/**
 * Upload target that the server hands out with the STS credentials: the bucket and its endpoint.
 */
public class OSSAccessBean implements Serializable {

    private String bucket;
    private String endpoint;

    public String getBucket() {
        return bucket;
    }

    public String getEndpoint() {
        return endpoint;
    }
}
