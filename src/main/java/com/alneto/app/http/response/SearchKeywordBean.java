package com.alneto.app.http.response;

import java.io.Serializable;

/**
 * A search keyword: a history entry, a hot search or an autocomplete tip. Tips name the channel
 * they match (channel_id), history and hot entries carry 0.
 */
public class SearchKeywordBean implements Serializable {

    /**
     * An absent value also reads as 0, the same as a history or hot entry.
     */
    private int channel_id;
    private String content;

    public int getChannel_id() {
        return channel_id;
    }

    public String getContent() {
        return content;
    }
}
