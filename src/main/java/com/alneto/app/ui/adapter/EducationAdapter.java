/*
 * Binds education rows. An item flagged as add shows an add-entry view in place of the school
 * details, and every other item shows the school image, name and degree line.
 */
package com.alneto.app.ui.adapter;

import androidx.annotation.NonNull;

import com.alneto.app.http.glide.GlideApp;

import com.alneto.app.R;
import com.alneto.app.http.response.EducationBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public class EducationAdapter extends BaseQuickAdapter<EducationBean, BaseViewHolder> {

    public EducationAdapter(ArrayList<EducationBean> data) {
        super(R.layout.item_education, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, EducationBean item) {
        // Both views are toggled on every bind, so a recycled row shows only the one that fits its
        // item.
        if (item.isAdd()) { // 添加教育经历
            holder.setVisible(R.id.v_add, true)
                    .setGone(R.id.v_school, true);
        } else {
            holder.setGone(R.id.v_add, true)
                    .setVisible(R.id.v_school, true);

            RoundedImageView avatar = holder.getView(R.id.iv_school_img);
            GlideApp.with(getContext())
                    .load(item.getSchool_img_url())
                    .into(avatar);
            // Joins degree and major with a bar: degree "Bachelor" and major "Physics" give
            // "Bachelor|Physics".
            holder.setText(R.id.tv_school_name, item.getSchool_name())
                    .setText(R.id.tv_desc, item.getDegree_name() + "|" + item.getMajor_name());
        }
    }
}
