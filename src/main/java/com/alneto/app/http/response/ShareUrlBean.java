/*
 * Serializable holder of one share URL, readable but not settable.
 */
package com.alneto.app.http.response;

import java.io.Serializable;

public class ShareUrlBean implements Serializable {

    private String url;

    public String getUrl() {
        return url;
    }

}
