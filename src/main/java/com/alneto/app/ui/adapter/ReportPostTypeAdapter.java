/*
 * Shows report-reason choices as rows whose text color and background mark the item's selected
 * flag. The adapter only reflects that flag; whatever code changes it must refresh the rows to
 * update the highlight.
 */
package com.alneto.app.ui.adapter;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.alneto.app.R;
import com.alneto.app.http.response.ReportPostTypeBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;

public class ReportPostTypeAdapter extends BaseQuickAdapter<ReportPostTypeBean, BaseViewHolder> {

    public ReportPostTypeAdapter(ArrayList<ReportPostTypeBean> data) {
        super(R.layout.item_report_post_type, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, ReportPostTypeBean type) {

        LinearLayout v_content = holder.getView(R.id.v_content);

        // Both branches set the text color and the background, so a reused row drops the highlight
        // of the item it showed before.
        if (type.isSelected()) {
            holder.setTextColor(R.id.tv_content, ContextCompat.getColor(getContext(), R.color.common_primary_color));
            v_content.setBackgroundResource(R.drawable.report_type_item_selected_bg);
        } else {
            v_content.setBackgroundResource(R.drawable.report_type_item_normal_bg);
            holder.setTextColor(R.id.tv_content, ContextCompat.getColor(getContext(), R.color.common_text_color));
        }

        holder.setText(R.id.tv_content, type.getContent());
    }
}
