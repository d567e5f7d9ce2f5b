/*
 * Binds friend request rows with the sender's avatar, name and message, plus a status label whose
 * text, outline and color are picked from the request's state. Every branch of the state switch
 * writes text and background, and the color is applied once at the end, so a recycled row never
 * keeps the look of the request it showed before.
 */
package com.alneto.app.ui.adapter;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.alneto.app.http.glide.GlideApp;

import com.alneto.app.R;
import com.alneto.app.http.response.FriendRequestBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public class FriendRequestAdapter extends BaseQuickAdapter<FriendRequestBean, BaseViewHolder> {
    public FriendRequestAdapter(ArrayList<FriendRequestBean> data) {
        super(R.layout.item_friend_request, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, FriendRequestBean item) {
        RoundedImageView ivAvatar = helper.getView(R.id.iv_avatar);
        // Name and message are set in one chain because each setter on the holder returns the
        // holder.
        helper.setText(R.id.tv_user_name, item.getFriend_name())
                .setText(R.id.tv_request_desc, item.getReq_msg());
        String avatarUrl = item.getFriend_avatar_url();
        GlideApp.with(getContext()).load(avatarUrl).into(ivAvatar);
        //状态（-2=已过期，-1=拒绝，0=不显示，1=等待验证，2=已通过）
        int textColor;
        // Rejected and expired requests show plain text; passing 0 as the background resource
        // removes any outline a recycled row still had.
        if (-1 == item.getState()) {
            helper.setText(R.id.tv_request_status, getContext().getString(R.string.has_rejected))
                    .setBackgroundResource(R.id.tv_request_status, 0);
            textColor = ContextCompat.getColor(getContext(), R.color.common_primary_color);
        } else if (-2 == item.getState()) {
            helper.setText(R.id.tv_request_status, getContext().getString(R.string.has_expired))
                    .setBackgroundResource(R.id.tv_request_status, 0);
            // Expired requests are the only ones given their own text color; every other branch
            // uses the primary color.
            textColor = ContextCompat.getColor(getContext(), R.color.color_334563F8);
        } else if (1 == item.getState()) {
            //1=等待验证
            if (1 == item.getCan_set_state()) {
                // A pending request shows the outlined agree action only when can_set_state is 1;
                // any other value shows the waiting text with no outline.
                helper.setText(R.id.tv_request_status, getContext().getString(R.string.agree))
                        .setBackgroundResource(R.id.tv_request_status, R.drawable.common_primary_line_bg);
            } else {
                helper.setText(R.id.tv_request_status, getContext().getString(R.string.waiting_for_verify))
                        .setBackgroundResource(R.id.tv_request_status, 0);
            }
            textColor = ContextCompat.getColor(getContext(), R.color.common_primary_color);
        } else if (2 == item.getState()){
            // An accepted request shows the added text with the background cleared, like the
            // rejected and expired cases.
            helper.setText(R.id.tv_request_status, getContext().getString(R.string.added))
                    .setBackgroundResource(R.id.tv_request_status, 0);
            textColor = ContextCompat.getColor(getContext(), R.color.common_primary_color);
        } else {
            // A state of 0 or any unknown value shows nothing, so the status view is cleared
            // of whatever text, outline and color a recycled row last had.
            helper.setText(R.id.tv_request_status, "")
                    .setBackgroundResource(R.id.tv_request_status, 0);
            textColor = ContextCompat.getColor(getContext(), R.color.common_primary_color);
        }
        // Every branch assigns textColor, so the color is always set when this
        // line is reached.
        helper.setTextColor(R.id.tv_request_status, textColor);

    }
}
