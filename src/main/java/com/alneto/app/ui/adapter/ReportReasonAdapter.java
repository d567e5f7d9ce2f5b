/*
 * Shows a list of report reasons, one item_report_reason row per ReportReasonBean.
 */
package com.alneto.app.ui.adapter;

import androidx.annotation.NonNull;

import com.alneto.app.R;
import com.alneto.app.http.response.ReportReasonBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;

public class ReportReasonAdapter extends BaseQuickAdapter<ReportReasonBean, BaseViewHolder> {

    public ReportReasonAdapter(ArrayList<ReportReasonBean> dataList) {
        super(R.layout.item_report_reason, dataList);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, ReportReasonBean item) {
        // Only the reason name is bound. The adapter keeps no selection or other per-row state of
        // its own.
        helper.setText(R.id.tv_reason, item.getName());
    }

}
