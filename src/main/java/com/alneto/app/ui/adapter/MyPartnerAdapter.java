/*
 * Binds the user's partners as rows showing each friend's avatar, name and school name.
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

public class MyPartnerAdapter extends BaseQuickAdapter<PartnerBean, BaseViewHolder> {
    public MyPartnerAdapter(ArrayList<PartnerBean> data) {
        super(R.layout.item_my_partner, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, PartnerBean item) {
        RoundedImageView imageView = helper.getView(R.id.iv_avatar);
        // Glide ties the load to the adapter's context and puts the image into the avatar view,
        // replacing what the recycled view showed.
        GlideApp.with(getContext()).load(item.getFriend_avatar_url()).into(imageView);
        helper.setText(R.id.tv_user_name, item.getFriend_name())
                .setText(R.id.tv_school_name, item.getSchool_name());
    }
}
