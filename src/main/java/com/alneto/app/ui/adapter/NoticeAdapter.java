/*
 * Binds system notices with a title, a short description, a reformatted time and an unread marker.
 */
package com.alneto.app.ui.adapter;

import androidx.annotation.NonNull;

import app.util.DateUtils;

import com.alneto.app.R;
import com.alneto.app.http.response.SystemNoticeBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;

/**
 * 系统通知列表适配器
 */
public class NoticeAdapter extends BaseQuickAdapter<SystemNoticeBean, BaseViewHolder> {
    public NoticeAdapter(ArrayList<SystemNoticeBean> data) {
        super(R.layout.item_notice, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, SystemNoticeBean item) {
        // create_time is parsed with the dateTimeSeconds pattern and shown again with
        // monthDayTime, and the unread tip appears only when is_read is 0.
        helper.setText(R.id.tv_title, item.getTitle())
                .setText(R.id.tv_content, item.getShort_desc())
                .setText(R.id.tv_time, DateUtils.formatDate(DateUtils.parseDate(item.getCreate_time(), DateUtils.dateTimeSeconds), DateUtils.monthDayTime))
                .setVisible(R.id.tv_unread_tip, item.getIs_read() == 0);
    }
}
