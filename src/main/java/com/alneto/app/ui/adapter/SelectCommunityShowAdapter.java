/*
 * Binds community items to list rows, showing each community's name and a checkbox for its
 * selected flag. The checkbox is read from the bean on every bind, so a change to the bean shows
 * only after the row is rebound.
 */
package com.alneto.app.ui.adapter;

import android.widget.CheckBox;

import androidx.annotation.NonNull;

import com.alneto.app.R;
import com.alneto.app.http.response.CommunityBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;

public class SelectCommunityShowAdapter extends BaseQuickAdapter<CommunityBean, BaseViewHolder> {
    public SelectCommunityShowAdapter(ArrayList<CommunityBean> data) {
        super(R.layout.item_select_community_show, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, CommunityBean data) {
        CheckBox checkBox = holder.getView(R.id.cb_selected);
        // The checked state is set on every bind so a recycled row never keeps the checkbox state
        // of the item it showed before.
        checkBox.setChecked(data.isSelected());
        holder.setText(R.id.tv_community_name, data.getName());
    }

}
