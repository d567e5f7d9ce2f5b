/*
 * Shows each work experience entry of the item_homepage_work_experience layout as one line of text
 * built from the name and position.
 */
package com.alneto.app.ui.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;

import app.util.PhoneUtils;

import com.alneto.app.R;
import com.alneto.app.http.response.WorkExperienceBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;

public class HomepageWorkExperienceAdapter extends BaseQuickAdapter<WorkExperienceBean, BaseViewHolder> {
    public HomepageWorkExperienceAdapter(ArrayList<WorkExperienceBean> data) {
        super(R.layout.item_homepage_work_experience, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, WorkExperienceBean item) {
        // The row holds only this text view; no other field of the entry is shown.
        TextView tvDesc = helper.getView(R.id.tv_desc);
        // How the two parts are joined, and what happens when one is empty, is up to
        // PhoneUtils.formatWorkExperience.
        tvDesc.setText(PhoneUtils.formatWorkExperience(item.getName(), item.getPosition()));
    }
}
