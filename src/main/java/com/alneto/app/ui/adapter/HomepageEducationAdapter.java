/*
 * Shows each education entry of the item_homepage_education layout as one line of text built from
 * the school, major and degree names.
 */
package com.alneto.app.ui.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;

import app.util.PhoneUtils;

import com.alneto.app.R;
import com.alneto.app.http.response.EducationBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;

public class HomepageEducationAdapter extends BaseQuickAdapter<EducationBean, BaseViewHolder> {
    public HomepageEducationAdapter(ArrayList<EducationBean> data) {
        super(R.layout.item_homepage_education, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, EducationBean item) {
        // The row holds only this text view; no other field of the entry is shown.
        TextView tvDesc = helper.getView(R.id.tv_desc);
        // How the three parts are joined, and what happens when one is empty, is up to
        // PhoneUtils.formatEducation.
        tvDesc.setText(PhoneUtils.formatEducation(item.getSchool_name(), item.getMajor_name(), item.getDegree_name()));
    }
}
