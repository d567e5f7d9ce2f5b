/*
 * Handles the video picker result by sending the first chosen video's file as a reply to the reply
 * screen's selected message. On success it closes the attachment menu and appends the sent message
 * as a video row with the current user's avatar, then refreshes the list, scroll position and
 * reply count through the screen's static accessors.
 */
package com.alneto.app.ui.activity.channel;

import android.view.View;

import com.alneto.app.http.response.ChannelDiscussTypeBean;
import com.luck.picture.lib.entity.LocalMedia;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;
import com.netease.nimlib.sdk.qchat.result.QChatSendMessageResult;

import app.contact.UserInfoManager;
import app.qchat.QChatMessageSender;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.io.File;
import java.util.ArrayList;

// 选择视频后作为回复消息发送
public class VideoSelectListener implements OnResultCallbackListener<LocalMedia> {

    public final ChannelReplyMessageActivity activity;

    public VideoSelectListener(ChannelReplyMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onResult(ArrayList<LocalMedia> result) {
        // Null or empty results are ignored; when several items are returned only the first is
        // used.
        if (result != null && result.size() > 0) {
            final String path = result.get(0).getRealPath();
            // The File is built from the media's real path and passed to replyWithVideo together
            // with the activity and the screen's server and channel ids.
            QChatMessageSender.getInstance().replyWithVideo(ChannelReplyMessageActivity.getSelectedBean(activity).getQChatMessage(), activity, ChannelReplyMessageActivity.getServerId(activity), ChannelReplyMessageActivity.getChannelId(activity), new File(path)).setCallback(new RequestCallback<QChatSendMessageResult>() {
                @Override
                public void onSuccess(QChatSendMessageResult param) {
                    QChatMessage message = param.getSentMessage();
                    ChannelReplyMessageActivity.getBottomMenuLayout(activity).setVisibility(View.GONE);
                    ChannelDiscussTypeBean channelDiscussTypeBean = new ChannelDiscussTypeBean();
                    channelDiscussTypeBean.setType(ChannelDiscussTypeBean.ITEM_TYPE_VIDEO);
                    channelDiscussTypeBean.setQChatMessage(message);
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
        }
    }
}
