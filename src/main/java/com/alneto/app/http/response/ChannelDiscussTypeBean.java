/*
 * Wraps one chat message for a multi-type list, pairing the QChatMessage with a row type, its
 * position, a reply count and an avater string. getItemType returns the type, so the adapter can
 * choose a row layout for each item.
 */
package com.alneto.app.http.response;

import com.netease.nimlib.sdk.qchat.model.QChatMessage;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ChannelDiscussTypeBean implements MultiItemEntity {
    public static final int ITEM_TYPE_STRING = 0;
    public static final int ITEM_TYPE_IMAGE = 1;
    public static final int ITEM_TYPE_VIDEO = 2;

    private static final long serialVersionUID = -3537245233373743932L;
    private int type;// 0文字，1图片，2视频
    private int position;// 第几条消息
    /**
     * Starts as an empty string, so getAvater returns null only after setAvater(null).
     */
    private String avater = "";
    private int replyCount;
    public QChatMessage qChatMessage;

    public String getAvater() {
        return avater;
    }

    public int getPosition() {
        return position;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public int getType() {
        return type;
    }

    public QChatMessage getQChatMessage() {
        return qChatMessage;
    }

    public void setAvater(String avater) {
        this.avater = avater;
    }

    @Override
    public int getItemType() {
        // Returns the same value as getType, which is ITEM_TYPE_STRING, ITEM_TYPE_IMAGE or
        // ITEM_TYPE_VIDEO when it was set from those constants.
        return type;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setQChatMessage(QChatMessage qChatMessage) {
        this.qChatMessage = qChatMessage;
    }
}
