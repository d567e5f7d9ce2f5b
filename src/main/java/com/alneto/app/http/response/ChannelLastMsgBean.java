/*
 * Read-only holder for a channel's last message: the sender name, the text and the creation time,
 * all kept as strings.
 */
package com.alneto.app.http.response;

import java.io.Serializable;

/**
 * The last message of a channel.
 */
public class ChannelLastMsgBean implements Serializable {

    private String name;
    private String content;
    /**
     * Kept as the server's string; nothing here parses it.
     */
    private String create_time;

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }
}
