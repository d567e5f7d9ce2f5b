/*
 * Shows tag names in the item_explore_tag_2 layout. ExploreGuessLikeAdapter creates one of these
 * for each card as the adapter of its horizontal tag list.
 */
package com.alneto.app.ui.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alneto.app.R;
import com.alneto.app.http.response.UserTagBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;

public class ExploreTagAdapter2 extends BaseQuickAdapter<UserTagBean, BaseViewHolder> {

    public ExploreTagAdapter2(ArrayList<UserTagBean> data) {
        super(R.layout.item_explore_tag_2, data);
    }


    @Override
    public void convert(@NonNull BaseViewHolder holder, UserTagBean item) {
        TextView textView = holder.getView(R.id.tv_name);
        textView.setText(item.getName());
    }
}
