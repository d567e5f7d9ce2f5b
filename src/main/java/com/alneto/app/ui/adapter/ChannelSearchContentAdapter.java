/*
 * Binds search results over channel messages. Each row shows the sender's avatar, nickname and
 * send time, plus the message text with the keyword highlighted by SearTextView. convert
 * dispatches on the item type and binds only type 0. The keyword is read at bind time, so a new
 * value set through setKeyword applies only to rows bound afterwards.
 */
package com.alneto.app.ui.adapter;

import android.graphics.Color;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alneto.app.R;
import com.alneto.app.http.response.ChannelDiscussTypeBean;
import com.alneto.app.widget.channel.SearTextView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;

import com.alneto.app.http.glide.GlideApp;
import app.util.DateUtils;

import java.util.List;

public class ChannelSearchContentAdapter extends BaseQuickAdapter<ChannelDiscussTypeBean, BaseViewHolder> {

    private String keyword = "";
    public ChannelSearchContentAdapter(@Nullable List<ChannelDiscussTypeBean> data) {
        super(R.layout.item_channel_message_string_search, data);
    }


    /**
     * Fills the row header: the avatar URL comes from the bean itself, while the nickname and time
     * come from the wrapped message. The time is in millis and is formatted with the
     * dateTimeMinutes pattern of DateUtils.
     */
    private void bindMessageInfo(BaseViewHolder holder, final ChannelDiscussTypeBean item) {
        RoundedImageView roundedImageView = holder.getView(R.id.message_avatar_image);
        GlideApp.with(getContext()).load(item.getAvater()).into(roundedImageView);
        TextView nickName = holder.getView(R.id.message_name_text);
        nickName.setText(item.getQChatMessage().getFromNick());
        TextView time = holder.getView(R.id.message_time_text);
        String timeStr = DateUtils.formatMillis(item.getQChatMessage().getTime(), DateUtils.dateTimeMinutes);
        time.setText(timeStr);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, ChannelDiscussTypeBean item) {
        switch (item.getItemType()) {
            case 0:
                bindMessageInfo(helper, item);
                SearTextView contentText = helper.getView(R.id.tv_content);
                // Prefixing "" turns the content into a String, so a null content becomes the text
                // "null" instead of a null argument.
                contentText.highlightText(""+item.getQChatMessage().getContent(),keyword, Color.parseColor("#0076ff"));
                break;
        }
    }

    public String getKeyword() {
        return keyword;
    }

    /**
     * Nothing here refreshes the list; rows already on screen keep their old highlighting until
     * they are bound again.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
