/*
 * Serializable channel recommendation item that also serves as a multi-type list entry:
 * getItemType returns ITEM_TYPE_HEADER whenever tagBean is set and ITEM_TYPE_CONTENT otherwise.
 * The same class therefore carries either a tag for a header row or channel data such as avatar,
 * name, last message, online count and user count for a content row.
 */
package com.alneto.app.http.response;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class ExploreRecommendItemBean  implements  Serializable,MultiItemEntity {
    /**
     * Type codes returned by getItemType; an adapter that registers layouts must use these same
     * values.
     */
    public static final int ITEM_TYPE_HEADER = 0;
    public static final int ITEM_TYPE_CONTENT = 1;

    private String avatar_url;
    private int channel_id;
    private ChannelLastMsgBean last_msg;
    private String name;
    private int online_count;

    private String title;
    private int user_count;
    private UserTagBean tagBean;

    // Items carrying a tag are rendered as section headers
    @Override
    public int getItemType() {
        // Only this null check decides the type. A bean with both a tag and channel data still
        // counts as a header: setTagBean(tag) followed by setName("x") yields 0.
        if (tagBean != null) {
            return ITEM_TYPE_HEADER;
        } else {
            return ITEM_TYPE_CONTENT;
        }
    }


    public UserTagBean getTagBean() {
        return tagBean;
    }

    public void setTagBean(UserTagBean tagBean) {
        this.tagBean = tagBean;
    }

    /**
     * No-argument constructor. All fields start null or 0, so a freshly built item is a content
     * row.
     */
    public ExploreRecommendItemBean(){

    }
    public String getAvatar_url() {
        return avatar_url;
    }

    public int getChannel_id() {
        return channel_id;
    }

    public ChannelLastMsgBean getLast_msg() {
        return last_msg;
    }

    public String getName() {
        return name;
    }

    public int getOnline_count() {
        return online_count;
    }

    public String getTitle() {
        return title;
    }

    public int getUser_count() {
        return user_count;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public void setChannel_id(int channel_id) {
        this.channel_id = channel_id;
    }

    public void setLast_msg(ChannelLastMsgBean last_msg) {
        this.last_msg = last_msg;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOnline_count(int online_count) {
        this.online_count = online_count;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUser_count(int user_count) {
        this.user_count = user_count;
    }
}
