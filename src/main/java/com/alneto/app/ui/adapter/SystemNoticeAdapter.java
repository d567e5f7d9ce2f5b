/*
 * Lists system notices with a title and a short description, styled by read state. Read notices
 * use a grey text color and a grey arrow; unread notices use the normal text color and a black
 * arrow.
 */
package com.alneto.app.ui.adapter;

import androidx.annotation.NonNull;

import com.alneto.app.R;
import com.alneto.app.http.response.SystemNoticeBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;

public class SystemNoticeAdapter extends BaseQuickAdapter<SystemNoticeBean, BaseViewHolder> {


    public SystemNoticeAdapter(ArrayList<SystemNoticeBean> dataList) {
        super(R.layout.item_system_notice, dataList);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, SystemNoticeBean item) {
        helper.setText(R.id.tv_title, item.getTitle()).setText(R.id.tv_content, item.getShort_desc());
        // Only an is_read value of exactly 1 counts as read. Any other value, such as 0, gets the
        // unread styling.
        if (1 == item.getIs_read()) {
            // Each branch sets both text colors and the arrow. Recycled rows therefore never keep
            // the styling of a notice they showed before.
            helper.setTextColor(R.id.tv_title, getContext().getResources().getColor(R.color.black30));
            helper.setTextColor(R.id.tv_content, getContext().getResources().getColor(R.color.black30));
            helper.setImageResource(R.id.iv_arrow, R.drawable.arrow_gray_big_right);
        } else {
            helper.setTextColor(R.id.tv_title, getContext().getResources().getColor(R.color.common_text_color));
            helper.setTextColor(R.id.tv_content, getContext().getResources().getColor(R.color.common_text_color));
            helper.setImageResource(R.id.iv_arrow, R.drawable.arrow_black_big_right);
        }
    }
}
