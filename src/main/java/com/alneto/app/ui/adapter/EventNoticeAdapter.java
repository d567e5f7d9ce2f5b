/*
 * Binds event notice rows: the title, the content wrapped in the introduction format, the
 * participant count, the creation time and an unread marker.
 */
package com.alneto.app.ui.adapter;

import androidx.annotation.NonNull;

import app.util.DateUtils;
import app.util.PhoneUtils;

import com.alneto.app.R;
import com.alneto.app.http.response.EventNoticeBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;

public class EventNoticeAdapter extends BaseQuickAdapter<EventNoticeBean, BaseViewHolder> {

    public EventNoticeAdapter(ArrayList<EventNoticeBean> data) {
        super(R.layout.item_activity_registration_notice, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, EventNoticeBean item) {
        // The creation time is parsed with the dateTimeSeconds pattern and rewritten with the
        // monthDayTime pattern for display.
        holder.setText(R.id.tv_title, item.getTitle())
                .setText(R.id.tv_content, getContext().getString(R.string.event_introduction_format, item.getContent()))
                .setText(R.id.tv_event_user_count,
                        getContext().getString(R.string.participants_count_format,
                                PhoneUtils.formatCount(item.getUser_count())))
                .setText(R.id.tv_time,
                        DateUtils.formatDate(DateUtils.parseDate(item.getCreate_time(),
                                DateUtils.dateTimeSeconds), DateUtils.monthDayTime));

        // An is_read of 0 shows the unread tip; any other value hides it.
        holder.setVisible(R.id.tv_unread_tip, (0 == item.getIs_read()));// 0 未读
    }
}
