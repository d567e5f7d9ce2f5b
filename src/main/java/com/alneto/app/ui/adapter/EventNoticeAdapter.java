package com.alneto.app.ui.adapter;

import androidx.annotation.NonNull;

import base.common.app.util.DateHelper;
import base.common.app.util.TextHelper;

import com.alneto.app.R;
import com.alneto.app.http.response.EventNoticeBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;

/**
 * Binds an event notice with title, introduction, participant count, date and unread mark.
 */
public class EventNoticeAdapter extends BaseQuickAdapter<EventNoticeBean, BaseViewHolder> {

    public EventNoticeAdapter(ArrayList<EventNoticeBean> data) {
        super(R.layout.item_activity_registration_notice, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, EventNoticeBean item) {
        holder.n(R.id.tv_title, item.getTitle())
                .n(R.id.tv_content, getContext().getString(R.string.event_introduction_format, item.getContent()))
                .n(R.id.tv_event_user_count,
                        getContext().getString(R.string.participants_count_format,
                                TextHelper.formatCount(item.getUser_count())))
                .n(R.id.tv_time,
                        DateHelper.formatDate(DateHelper.parseTime(item.getCreate_time(),
                                DateHelper.SOURCE_PATTERN), DateHelper.TARGET_PATTERN));

        // The unread tip shows only when is_read is 0; any other value hides it.
        holder.r(R.id.tv_unread_tip, (0 == item.getIs_read()));// 0 未读
    }
}
