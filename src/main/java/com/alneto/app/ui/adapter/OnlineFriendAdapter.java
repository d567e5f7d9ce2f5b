/*
 * Binds friend rows that show only the avatar and name from each PartnerBean.
 */
package com.alneto.app.ui.adapter;

import androidx.annotation.NonNull;

import com.alneto.app.http.glide.GlideApp;

import com.alneto.app.R;
import com.alneto.app.http.response.PartnerBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public class OnlineFriendAdapter extends BaseQuickAdapter<PartnerBean, BaseViewHolder> {
    public OnlineFriendAdapter(ArrayList<PartnerBean> data) {
        super(R.layout.item_online_friend, data);
    }

    /**
     * Each bind reloads the avatar and resets the name, so a recycled row keeps nothing from its
     * previous friend.
     */
    @Override
    public void convert(@NonNull BaseViewHolder helper, PartnerBean item) {
        RoundedImageView imageView = helper.getView(R.id.iv_avatar);
        GlideApp.with(getContext()).load(item.getFriend_avatar_url()).into(imageView);
        helper.setText(R.id.tv_user_name, item.getFriend_name());
    }
}
