/*
 * Binds notices that a user joined a community: the avatar, the user's name combined with the
 * creation time, a description naming the community, and an unread marker.
 */
package com.alneto.app.ui.adapter;

import androidx.annotation.NonNull;

import com.alneto.app.http.glide.GlideApp;
import app.util.PhoneUtils;

import com.alneto.app.R;
import com.alneto.app.http.response.JoinedCommunityNoticeBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

/**
 * 用户已加入的社区通知列表适配器
 */
public class JoinedCommunityNoticeAdapter extends BaseQuickAdapter<JoinedCommunityNoticeBean, BaseViewHolder> {
    public JoinedCommunityNoticeAdapter(ArrayList<JoinedCommunityNoticeBean> data) {
        super(R.layout.item_joined_community_notice, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, JoinedCommunityNoticeBean item) {
        RoundedImageView ivAvatar = helper.getView(R.id.iv_avatar);
        GlideApp.with(getContext()).load(item.getAvatar_url()).into(ivAvatar);

        // The description fills the joined_community_desc_format string with the community name,
        // and the unread tip shows only when is_read is exactly 0, so any other value counts as
        // read.
        helper.setText(R.id.tv_user_name, PhoneUtils.formatNameWithTime(item.getUser_name(), item.getCreate_time()))
                .setText(R.id.tv_desc, getContext().getString(R.string.joined_community_desc_format, item.getCommunity_name()))
                .setVisible(R.id.tv_unread_tip, item.getIs_read() == 0);
    }
}
