/*
 * Binds channel notices to rows: the user name plus a phrase chosen by type, text colour and arrow
 * chosen by read state, and an avatar loaded with Glide.
 */
package com.alneto.app.ui.adapter.notice;

import androidx.annotation.NonNull;

import com.alneto.app.R;
import com.alneto.app.http.response.ChannelNoticeBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

import com.alneto.app.http.glide.GlideApp;

public class ChannelNoticeAdapter extends BaseQuickAdapter<ChannelNoticeBean, BaseViewHolder> {

    public ChannelNoticeAdapter(ArrayList<ChannelNoticeBean> data) {
        super(R.layout.item_channel_notice, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, ChannelNoticeBean item) {
        // Type 1 appends share_channel_message, 2 share_my_channel and 3 like_my_channel; any
        // other value, such as 0 or 4, falls through to join_my_channel.
        if (item.getType() == 1) {
            holder.setText(R.id.item_channel_notice_text, item.getUser_name() + getContext().getString(R.string.share_channel_message));
        } else if (item.getType() == 2) {
            holder.setText(R.id.item_channel_notice_text, item.getUser_name() + getContext().getString(R.string.share_my_channel));
        } else if (item.getType() == 3) {
            holder.setText(R.id.item_channel_notice_text, item.getUser_name() + getContext().getString(R.string.like_my_channel));
        } else {
            holder.setText(R.id.item_channel_notice_text, item.getUser_name() + getContext().getString(R.string.join_my_channel));
        }

        // Only is_read equal to 1 counts as read; any other value gets the unread styling. Both
        // branches set colour and arrow because recycled rows keep the previous item's look.
        if (1 == item.getIs_read()) {
            holder.setTextColor(R.id.item_channel_notice_text, getContext().getResources().getColor(R.color.black30));
            holder.setImageResource(R.id.iv_arrow, R.drawable.arrow_gray_big_right);
        } else {
            holder.setTextColor(R.id.item_channel_notice_text, getContext().getResources().getColor(R.color.common_text_color));
            holder.setImageResource(R.id.iv_arrow, R.drawable.arrow_black_big_right);
        }

        RoundedImageView headImage = holder.getView(R.id.head_image);
        // Glide replaces the avatar on every bind, so a recycled row gets the new image.
        GlideApp.with(getContext()).load(item.getAvatar_url()).into(headImage);
    }

}
