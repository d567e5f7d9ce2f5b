/*
 * Fills rows of a friend search list with each friend's avatar, name, state tag name and state
 * icon. The state block is shown only when a tag name is present.
 */
package com.alneto.app.ui.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.alneto.app.http.glide.GlideApp;

import com.alneto.app.R;
import com.alneto.app.http.response.PartnerBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public class SearchMyFriendAdapter extends BaseQuickAdapter<PartnerBean, BaseViewHolder> {

    public SearchMyFriendAdapter(ArrayList<PartnerBean> data) {
        super(R.layout.item_search_my_friend, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, PartnerBean friend) {

        RoundedImageView iv_avatar = holder.getView(R.id.iv_avatar);
        ImageView iv_state = holder.getView(R.id.iv_state);

        GlideApp.with(getContext()).load(friend.getFriend_avatar_url()).into(iv_avatar);
        // The state icon is loaded from the blue variant URL on every bind, even when the block
        // that holds it ends up hidden.
        GlideApp.with(getContext()).load(friend.getFriend_state_tag_blue_img_url()).into(iv_state);

        holder.setText(R.id.tv_user_name, friend.getFriend_name()).setText(R.id.tv_state, friend.getFriend_state_tag_name());

        // TextUtils.isEmpty treats a null and an empty tag name alike, and both hide the state
        // block. With setVisible and false, the block becomes invisible but keeps its layout
        // space, so the rows stay the same height.
        holder.setVisible(R.id.v_state_info, !TextUtils.isEmpty(friend.getFriend_state_tag_name()));
    }
}
