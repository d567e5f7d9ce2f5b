package com.alneto.app.http.response;

import java.io.Serializable;

/**
 * Upload target that the server hands out with the STS credentials: the bucket, its endpoint and
 * the temporary key, secret and token, valid until the expiration time (GMT, e.g.
 * "2021-08-01T12:00:00Z").
 */
public class OSSAccessBean implements Serializable {

    private String bucket;
    private String endpoint;
    private String access_key_id;
    private String access_key_secret;
    private String security_token;
    /**
     * Kept as text; compare it with the clock only after parsing it as GMT.
     */
    private String expiration;

    public String getBucket() {
        return bucket;
    }

    public String getEndpoint() {
        return endpoint;
    }

    /**
     * Getters are camelCase while the fields keep the reply's snake_case keys; rename a field only
     * together with its key.
     */
    public String getAccessKeyId() {
        return access_key_id;
    }

    public String getAccessKeySecret() {
        return access_key_secret;
    }

    public String getSecurityToken() {
        return security_token;
    }

    public String getExpiration() {
        return expiration;
    }
}
