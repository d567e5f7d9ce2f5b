/*
 * Binds hobby items to tag rows that show only each hobby's name, in the simple hobby tag layout.
 */
package com.alneto.app.ui.adapter;

import androidx.annotation.NonNull;

import com.alneto.app.R;
import com.alneto.app.http.response.HobbyBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;

public class SimpleHobbyAdapter extends BaseQuickAdapter<HobbyBean, BaseViewHolder> {
    public SimpleHobbyAdapter(ArrayList<HobbyBean> data) {
        super(R.layout.item_simple_hobby_tag, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, HobbyBean data) {
        // No other field of the bean is read, so a tag shows nothing but the hobby name.
        holder.setText(R.id.tv_tag_name, data.getName());

    }

}
