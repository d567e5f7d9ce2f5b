/*
 * Holds one background image option: its URL and whether it is the chosen one.
 */
package com.alneto.app.http.response;

import java.io.Serializable;

/**
 *     @desc   : 频道背景图
 */
public class ChannelBgImageBean implements Serializable {

    private String img_url;
    private boolean isChoice;

    /**
     * Exposes img_url under the name url, so callers use getUrl and setUrl.
     */
    public String getUrl() {
        return img_url;
    }

    public boolean isChoice() {
        return isChoice;
    }

    public void setChoice(boolean choice) {
        isChoice = choice;
    }

    public void setUrl(String url) {
        this.img_url = url;
    }
}
