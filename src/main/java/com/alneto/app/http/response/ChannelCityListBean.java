/*
 * Carries one city name of the channel city list, readable and settable.
 */
package com.alneto.app.http.response;

import java.io.Serializable;

/**
 * One city of the channel city list.
 */
public class ChannelCityListBean implements Serializable {

    /**
     * Fixed so serialized copies keep matching this class after it changes.
     */
    private static final long serialVersionUID = -2871645093157226384L;
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
