package com.alneto.app.ui.adapter;

import androidx.annotation.NonNull;

import com.alneto.app.R;
import com.alneto.app.http.response.SpecialBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;

import app.common.core.ui.image.ImageLoader;
import app.util.PhoneUtils;

import java.util.ArrayList;

/**
 * Lists special topics with a "#"-prefixed title, description, participant count and background
 * image.
 */
public class ExploreSpecialAdapter extends BaseQuickAdapter<SpecialBean, BaseViewHolder> {

    public ExploreSpecialAdapter(ArrayList<SpecialBean> data) {
        super(R.layout.item_explore_special, data);
    }


    @Override
    public void M(@NonNull BaseViewHolder holder, final SpecialBean item) {
        // Example: title "travel" is shown as "#travel".
        holder.n(R.id.tv_title, "#" + item.getTitle())
                .n(R.id.tv_desc, item.getDescription());
        holder.n(R.id.tv_user_count, getContext().getString(R.string.participants_count_format
                , PhoneUtils.formatCount(item.getUser_count())));

        RoundedImageView iv_cover = holder.c(R.id.iv_bg);
        ImageLoader.with(getContext()).load(item.getBg_img_url()).k1(iv_cover);
    }
}
