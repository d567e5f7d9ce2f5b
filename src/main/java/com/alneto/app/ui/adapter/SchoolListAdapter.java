package com.alneto.app.ui.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import base.common.core.image.loader.ImageLoader;

import com.alneto.app.R;
import com.alneto.app.http.response.SchoolBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

/**
 * Binds schools, with a divider under every row except the last.
 */
public class SchoolListAdapter extends BaseQuickAdapter<SchoolBean, BaseViewHolder> {

    public SchoolListAdapter(@Nullable ArrayList<SchoolBean> data) {
        super(R.layout.item_school_list, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, SchoolBean school) {

        RoundedImageView iv_school_img = holder.c(R.id.iv_school_img);
        ImageLoader.with(getContext()).load(school.getImg_url()).into(iv_school_img);

        holder.n(R.id.tv_school_name, school.getName());

        // No divider below the last item
        if (this.m0(school) == this.T().size() - 1) {
            holder.i(R.id.v_divider, true);
        } else {
            holder.r(R.id.v_divider, true);
        }
    }
}
