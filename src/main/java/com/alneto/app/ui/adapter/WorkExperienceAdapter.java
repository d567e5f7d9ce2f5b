/*
 * Binds work-experience items to rows that are either an add entry or a company-and-position
 * entry, chosen by the bean's add flag.
 */
package com.alneto.app.ui.adapter;

import androidx.annotation.NonNull;

import com.alneto.app.R;
import com.alneto.app.http.response.WorkExperienceBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;

/**
 * describe: 职业经历
 */
public class WorkExperienceAdapter extends BaseQuickAdapter<WorkExperienceBean, BaseViewHolder> {
    public WorkExperienceAdapter(ArrayList<WorkExperienceBean> data) {
        super(R.layout.item_work_experience, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, WorkExperienceBean data) {
        // Both views are set on every bind because a recycled row may have shown the other kind;
        // the hidden view is GONE, so it takes no space.
        if (data.isAdd()) {
            holder.setVisible(R.id.v_add, true)
                    .setGone(R.id.v_work, true);
        } else {
            holder.setGone(R.id.v_add, true)
                    .setVisible(R.id.v_work, true);
            holder.setText(R.id.tv_company, data.getName())
                    .setText(R.id.tv_position_desc, data.getPosition());
        }

    }

}
