/*
 * Lists blocked users, one row each: the avatar loaded by Glide from the bean's avatar URL, and
 * the user name beside it.
 */
package com.alneto.app.ui.adapter;

import androidx.annotation.NonNull;

import com.alneto.app.R;
import com.alneto.app.http.response.BlackUserBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;

import com.alneto.app.http.glide.GlideApp;

import java.util.ArrayList;

public class BlackUserAdapter extends BaseQuickAdapter<BlackUserBean, BaseViewHolder> {

    public BlackUserAdapter(ArrayList<BlackUserBean> data) {
        super(R.layout.item_black_user, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, BlackUserBean item) {
        RoundedImageView ivAvatar = helper.getView(R.id.iv_avatar);
        GlideApp.with(getContext()).load(item.getAvatar_url()).into(ivAvatar);
        helper.setText(R.id.tv_user_name, item.getUser_name());
    }
}
