/*
 * Lists a user's active tags, showing each tag's name and a count line built from the count_format
 * string with its number highlighted.
 */
package com.alneto.app.ui.adapter;

import androidx.annotation.NonNull;

import com.alneto.app.R;
import com.alneto.app.http.response.UserTagBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;

import app.util.PhoneUtils;

public class UserActiveTagAdapter extends BaseQuickAdapter<UserTagBean, BaseViewHolder> {
    public UserActiveTagAdapter(ArrayList<UserTagBean> dataList) {
        super(R.layout.item_user_active_tag, dataList);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, UserTagBean item) {
        // The highlighted version set in the next statement replaces this plain count text, so
        // tv_count ends up showing the highlighted one.
        helper.setText(R.id.tv_name, item.getName())
                .setText(R.id.tv_count, getContext().getString(R.string.count_format, item.getCount()));
        // getCount() is both inserted into the template and passed as the part to highlight.
        helper.setText(R.id.tv_count, PhoneUtils.highlightNumber(
                getContext().getString(R.string.count_format, item.getCount()),
                item.getCount()));
    }

}
