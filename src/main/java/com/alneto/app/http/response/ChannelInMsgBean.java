/*
 * Holds a channel's header data: title, content, avatar, name, counts, top flag, top message
 * content and link previews, plus the two long ids used for messaging. Gson's @SerializedName maps
 * each snake_case JSON key to a camelCase field. is_first has no annotation, so it binds to the
 * key of the same name, and it has only a getter.
 */
package com.alneto.app.http.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The class is Serializable without a declared serialVersionUID, so the JVM computes one from the
 * class shape, and changing the fields breaks reading of earlier serialized copies.
 */
public class ChannelInMsgBean implements Serializable {

    /**
     * Boxed Integer fields stay null when their key is missing, so unboxing one into an int throws
     * NullPointerException; check for null first.
     */
    @SerializedName("can_edit")
    private Integer canEdit;
    @SerializedName("avatar_url")
    private String avatarUrl;
    @SerializedName("is_top")
    private Integer isTop;
    @SerializedName("content")
    private String content;
    @SerializedName("name")
    private String name;
    @SerializedName("og_arr")
    private List<ParseLinkInfoBean> ogArr;
    @SerializedName("online_count")
    private Integer onlineCount;
    @SerializedName("title")
    private String title;
    @SerializedName("top_msg_content")
    private String topMsgContent;
    @SerializedName("channel_id")
    private Integer channelId;
    /**
     * The two long ids default to 0 rather than null when their keys are absent, so a missing key
     * cannot be told apart from a real 0.
     */
    @SerializedName("yx_server_id")
    private long yxServerId;
    @SerializedName("user_count")
    private Integer userCount;
    @SerializedName("yx_msg_channel_id")
    private long yxMsgChannelId;
    /**
     * With no setter, this private field can only be written by deserialization or reflection.
     */
    private int is_first;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public Integer getCanEdit() {
        return canEdit;
    }

    public Integer getChannelId() {
        return channelId;
    }

    public String getContent() {
        return content;
    }

    public Integer getIsTop() {
        return isTop;
    }

    public int getIs_first() {
        return is_first;
    }

    public String getName() {
        return name;
    }

    public List<ParseLinkInfoBean> getOgArr() {
        return ogArr;
    }

    public Integer getOnlineCount() {
        return onlineCount;
    }

    public String getTitle() {
        return title;
    }

    public String getTopMsgContent() {
        return topMsgContent;
    }

    public Integer getUserCount() {
        return userCount;
    }

    public long getYxMsgChannelId() {
        return yxMsgChannelId;
    }

    public long getYxServerId() {
        return yxServerId;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setCanEdit(Integer canEdit) {
        this.canEdit = canEdit;
    }

    public void setChannelId(Integer channelId) {
        this.channelId = channelId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIsTop(Integer isTop) {
        this.isTop = isTop;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOgArr(List<ParseLinkInfoBean> ogArr) {
        this.ogArr = ogArr;
    }

    public void setOnlineCount(Integer onlineCount) {
        this.onlineCount = onlineCount;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopMsgContent(String topMsgContent) {
        this.topMsgContent = topMsgContent;
    }

    public void setUserCount(Integer userCount) {
        this.userCount = userCount;
    }

    public void setYxMsgChannelId(long yxMsgChannelId) {
        this.yxMsgChannelId = yxMsgChannelId;
    }

    public void setYxServerId(long yxServerId) {
        this.yxServerId = yxServerId;
    }
}
