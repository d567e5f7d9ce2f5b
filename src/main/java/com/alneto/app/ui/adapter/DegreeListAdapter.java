/*
 * Lists degrees by name, one text field per row; the constructor takes a list marked as nullable
 * and passes it to BaseQuickAdapter unchanged.
 */
package com.alneto.app.ui.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alneto.app.R;
import com.alneto.app.http.response.DegreeBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;

public class DegreeListAdapter extends BaseQuickAdapter<DegreeBean, BaseViewHolder> {

    public DegreeListAdapter(@Nullable ArrayList<DegreeBean> data) {
        super(R.layout.item_degree_list, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, DegreeBean item) {
        holder.setText(R.id.tv_degree, item.getName());
    }
}
