/*
 * Binds topic cards showing a title prefixed with "#", a description, a participant count and a
 * background image. The count is run through PhoneUtils.formatCount and placed into the
 * participants_count_format string.
 */
package com.alneto.app.ui.adapter;

import androidx.annotation.NonNull;

import com.alneto.app.R;
import com.alneto.app.http.response.SpecialBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;

import com.alneto.app.http.glide.GlideApp;
import app.util.PhoneUtils;

import java.util.ArrayList;

public class ExploreSpecialAdapter extends BaseQuickAdapter<SpecialBean, BaseViewHolder> {

    public ExploreSpecialAdapter(ArrayList<SpecialBean> data) {
        super(R.layout.item_explore_special, data);
    }


    @Override
    public void convert(@NonNull BaseViewHolder holder, final SpecialBean item) {
        // setText returns the holder, which lets the title and description calls be chained.
        holder.setText(R.id.tv_title, "#" + item.getTitle())
                .setText(R.id.tv_desc, item.getDescription());
        holder.setText(R.id.tv_user_count, getContext().getString(R.string.participants_count_format
                , PhoneUtils.formatCount(item.getUser_count())));

        RoundedImageView iv_cover = holder.getView(R.id.iv_bg);
        // The background image URL is loaded into the rounded iv_bg view.
        GlideApp.with(getContext()).load(item.getBg_img_url()).into(iv_cover);
    }
}
