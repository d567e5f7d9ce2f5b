/*
 * Renders channel discussion messages in three layouts chosen by item type: text, image and video.
 * Every type shares a header bound from the wrapped QChatMessage: avatar, sender nick,
 * smart-formatted time and reply count. It also gets a background highlight that marks the message
 * matching highlightUuid, or a text message whose content equals highlightContent. The constructor
 * registers child click and long-click view ids, so the library reports taps on the message body,
 * reply count, media and avatar to the adapter's click listeners.
 */
package com.alneto.app.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.alneto.app.R;
import com.alneto.app.http.response.ChannelDiscussTypeBean;
import com.alneto.app.widget.channel.SearTextView;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;

import com.alneto.app.http.glide.GlideApp;
import app.util.DateUtils;

import java.util.List;

public class ChannelDiscussMultiItemAdapter extends BaseMultiItemQuickAdapter<ChannelDiscussTypeBean, BaseViewHolder> {
    /**
     * Read on every bind, so rows already on screen keep their old background until they are
     * rebound after a change.
     */
    private String highlightUuid = "";
    private String highlightContent = "";

    public ChannelDiscussMultiItemAdapter(List<ChannelDiscussTypeBean> data) {
        super(data);
        // Each item type maps to its own layout; items must report one of these three types to get
        // a matching layout.
        this.addItemType(ChannelDiscussTypeBean.ITEM_TYPE_STRING, R.layout.item_channel_message_string);
        this.addItemType(ChannelDiscussTypeBean.ITEM_TYPE_IMAGE, R.layout.item_channel_message_image);
        this.addItemType(ChannelDiscussTypeBean.ITEM_TYPE_VIDEO, R.layout.item_channel_message_video);
        this.addChildClickViewIds(R.id.message_all_layout, R.id.reply_count_text, R.id.message_image, R.id.message_video_image, R.id.message_avatar_image);
        this.addChildLongClickViewIds(R.id.message_all_layout);
    }

    private void bindCommonFields(BaseViewHolder holder, ChannelDiscussTypeBean item){
        // 头像
        RoundedImageView messageAvatarImage = holder.getView(R.id.message_avatar_image);
        GlideApp.with(getContext()).load(item.getAvater()).into(messageAvatarImage);
        // 名字
        TextView messageNameText =holder.getView(R.id.message_name_text);
        messageNameText.setText(item.getQChatMessage().getFromNick());
        // 时间
        TextView timeText = holder.getView(R.id.message_time_text);
        timeText.setText(DateUtils.formatSmartTime(item.getQChatMessage().getTime()));
        //回复数
        TextView replyCountText = holder.getView(R.id.reply_count_text);
        // A zero count hides the reply text. Any other count is shown through the
        // reply_count_format string resource.
        if (item.getReplyCount()==0){
            replyCountText.setVisibility(View.GONE);
        }else {
            replyCountText.setVisibility(View.VISIBLE);
            replyCountText.setText(getContext().getString(R.string.reply_count_format, item.getReplyCount()));
        }

        // 查找的信息背景色
        if (highlightUuid.equals(item.getQChatMessage().getUuid())
                || (item.getType() == ChannelDiscussTypeBean.ITEM_TYPE_STRING && highlightContent.equals(item.getQChatMessage().getContent()))) {
            holder.getView(R.id.message_all_layout).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_E8E9FE));
        } else {
            // Color 0 is fully transparent, which clears a highlight left over from a reused
            // holder.
            holder.getView(R.id.message_all_layout).setBackgroundColor(0);
        }

    }
    @Override
    public void convert(@NonNull BaseViewHolder baseViewHolder, ChannelDiscussTypeBean item) {
        switch (item.getItemType()) {
            case ChannelDiscussTypeBean.ITEM_TYPE_STRING://文字
                bindCommonFields(baseViewHolder, item);
                SearTextView textMessage = baseViewHolder.getView(R.id.tv_content_message);
                textMessage.setText(item.getQChatMessage().getContent());
                break;
            case ChannelDiscussTypeBean.ITEM_TYPE_IMAGE://图片
                bindCommonFields(baseViewHolder, item);
                RoundedImageView messageImage = baseViewHolder.getView(R.id.message_image);
                // Image rows must carry an ImageAttachment, or this cast throws. The placeholder
                // and the error image are the same drawable.
                ImageAttachment imageAttachment = (ImageAttachment) item.getQChatMessage().getAttachment();
                GlideApp.with(getContext()).load(imageAttachment.getUrl())
                        .placeholder(R.drawable.channel_black_bg_rect)
                        .error(R.drawable.channel_black_bg_rect)
                        .into(messageImage);

                break;
            case ChannelDiscussTypeBean.ITEM_TYPE_VIDEO://视频
                bindCommonFields(baseViewHolder, item);

                RoundedImageView videoMessageImage = baseViewHolder.getView(R.id.message_video_image);
                // 缩略图
                // 封面
                VideoAttachment videoAttachment = (VideoAttachment) item.getQChatMessage().getAttachment();
                GlideApp.with(getContext()).load(videoAttachment.getThumbUrl()).into(videoMessageImage);

                break;
        }
    }

    public String getHighlightUuid() {
        return highlightUuid;
    }

    /**
     * Only stores the value; no notify is sent, so visible rows pick up the new highlight on their
     * next bind.
     */
    public void setHighlightUuid(String highlightUuid) {
        this.highlightUuid = highlightUuid;
    }

}
