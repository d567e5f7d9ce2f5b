package com.alneto.app.ui.adapter;

import androidx.annotation.NonNull;

import base.common.app.helper.image.ImageLoader;

import com.alneto.app.R;
import com.alneto.app.http.response.EducationBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

/**
 * Binds education rows; an item flagged as add shows the add entry instead of school details.
 */
public class EducationAdapter extends BaseQuickAdapter<EducationBean, BaseViewHolder> {

    public EducationAdapter(ArrayList<EducationBean> data) {
        super(R.layout.item_education, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, EducationBean item) {
        if (item.isAdd()) { // 添加教育经历
            holder.r(R.id.v_add, true)
                    .i(R.id.v_school, true);
        } else {
            holder.i(R.id.v_add, true)
                    .r(R.id.v_school, true);

            RoundedImageView avatar = holder.c(R.id.iv_school_img);
            ImageLoader.with(getContext())
                    .load(item.getSchool_img_url())
                    .into(avatar);
            // Degree and major are joined with a bar, so "BSc" and "Math" give "BSc|Math".
            holder.n(R.id.tv_school_name, item.getSchool_name())
                    .n(R.id.tv_desc, item.getDegree_name() + "|" + item.getMajor_name());
        }
    }
}
