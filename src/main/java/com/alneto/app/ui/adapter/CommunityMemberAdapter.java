/*
 * Binds member rows: the avatar and the state icon load through Glide, and the state name and user
 * name are set as text.
 */
package com.alneto.app.ui.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.alneto.app.http.glide.GlideApp;

import com.alneto.app.R;
import com.alneto.app.http.response.MemberBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public class CommunityMemberAdapter extends BaseQuickAdapter<MemberBean, BaseViewHolder> {

    public CommunityMemberAdapter(ArrayList<MemberBean> data) {
        super(R.layout.item_community_member, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, MemberBean item) {

        RoundedImageView userAvatar = holder.getView(R.id.iv_avatar);
        ImageView ivState = holder.getView(R.id.iv_state);
        GlideApp.with(getContext())
                .load(item.getAvatar_url())
                .into(userAvatar);

        GlideApp.with(getContext())
                .load(item.getState_tag_img_url())
                .into(ivState);

        // A null or empty state tag name hides the state info group; a non-empty name shows it.
        holder.setText(R.id.tv_state, item.getState_tag_name())
                .setVisible(R.id.v_state_info, !TextUtils.isEmpty(item.getState_tag_name()))
                .setText(R.id.tv_user_name, item.getName());
    }
}
