/*
 * Handles the image picker result for the reply screen: it compresses the chosen images with Luban
 * and sends the first as an image reply to that screen's selected message. It reaches the screen's
 * server and channel ids, list, adapter and menu through ChannelReplyMessageActivity's static
 * accessors, and on success appends the sent message to the list, refreshing the adapter, scroll
 * position and reply count the same way a text reply does.
 */
package com.alneto.app.ui.activity.channel;

import android.view.View;
import android.widget.Toast;

import com.alneto.app.http.response.ChannelDiscussTypeBean;
import com.alneto.app.ui.activity.ImageSelectActivity;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.qchat.result.QChatSendMessageResult;

import app.contact.UserInfoManager;
import app.qchat.QChatMessageSender;

import java.io.File;
import java.util.List;

import top.zibin.luban.Luban;

// 选择图片后作为回复消息发送
public class ImageSelectListener implements ImageSelectActivity.OnPhotoSelectListener {

    public final ChannelReplyMessageActivity activity;
    public ImageSelectListener(ChannelReplyMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelected(List<String> data) {
        // Null or empty selections send nothing.
        if (data != null && data.size() > 0) {
            try {
                // Luban's get() compresses on the calling thread and returns the files; only
                // files.get(0) is sent even if several were picked.
                List<File> files = Luban.with(activity).load(data).get();
                QChatMessageSender.getInstance().replyWithImage(ChannelReplyMessageActivity.getSelectedBean(activity).getQChatMessage(),ChannelReplyMessageActivity.getServerId(activity),ChannelReplyMessageActivity.getChannelId(activity),files.get(0)).setCallback(new RequestCallback<QChatSendMessageResult>() {
                    @Override
                    public void onSuccess(QChatSendMessageResult param) {
                        // On success a toast confirms the send, the attachment menu closes and the
                        // message is appended with the current user's avatar.
                        Toast.makeText(activity,"图片发送成功",Toast.LENGTH_LONG).show();
                        ChannelReplyMessageActivity.getBottomMenuLayout(activity).setVisibility(View.GONE);
                        ChannelDiscussTypeBean channelDiscussTypeBean = new ChannelDiscussTypeBean();
                        channelDiscussTypeBean.setType(ChannelDiscussTypeBean.ITEM_TYPE_IMAGE);
                        channelDiscussTypeBean.setQChatMessage(param.getSentMessage());
                        channelDiscussTypeBean.setAvater(UserInfoManager.getInstance().getCurrentUserInfo().getAvatar());
                        ChannelReplyMessageActivity.getDiscussList(activity).add(channelDiscussTypeBean);
                        ChannelReplyMessageActivity.getAdapter(activity).notifyDataSetChanged();
                        ChannelReplyMessageActivity.scrollAdapterToBottom(activity);
                        ChannelReplyMessageActivity.refreshReplyCount(activity);
                    }

                    @Override
                    public void onFailed(int code) {

                    }

                    @Override
                    public void onException(Throwable exception) {

                    }
                });
            }catch (Exception e){
                // Any exception while compressing or starting the send is only printed, so nothing
                // is sent and the menu stays open.
                e.printStackTrace();
            }
        }
    }
    @Override
    public void onCancel() {
        // Cancelling keeps the listener interface's default behaviour.
        ImageSelectActivity.OnPhotoSelectListener.super.onCancel();
    }
}
