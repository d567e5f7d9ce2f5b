/*
 * Binds official notices to rows showing a title, a description and an image loaded with Glide.
 * Read state picks the grey or dark styling for both texts and the arrow.
 */
package com.alneto.app.ui.adapter.notice;

import androidx.annotation.NonNull;

import com.alneto.app.R;
import com.alneto.app.http.response.OfficialNoticeBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

import com.alneto.app.http.glide.GlideApp;

public class OfficialNoticeAdapter extends BaseQuickAdapter<OfficialNoticeBean, BaseViewHolder> {

    public OfficialNoticeAdapter(ArrayList<OfficialNoticeBean> data) {
        super(R.layout.item_official_notice, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, OfficialNoticeBean item) {
        holder.setText(R.id.tv_title, item.getTitle())
                .setText(R.id.tv_content, item.getDescription());

        // Only is_read equal to 1 is treated as read; every branch sets both colours and the arrow
        // so recycled rows do not keep stale styling.
        if (1 == item.getIs_read()) {
            holder.setTextColor(R.id.tv_title, getContext().getResources().getColor(R.color.black30));
            holder.setTextColor(R.id.tv_content, getContext().getResources().getColor(R.color.black30));
            holder.setImageResource(R.id.iv_arrow, R.drawable.arrow_gray_big_right);
        } else {
            holder.setTextColor(R.id.tv_title, getContext().getResources().getColor(R.color.common_text_color));
            holder.setTextColor(R.id.tv_content, getContext().getResources().getColor(R.color.common_text_color));
            holder.setImageResource(R.id.iv_arrow, R.drawable.arrow_black_big_right);
        }

        RoundedImageView roundedImageView = holder.getView(R.id.item_official_image);
        GlideApp.with(getContext()).load(item.getImg_url()).into(roundedImageView);
    }

}
