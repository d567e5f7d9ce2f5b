/*
 * Shows one tag name per row using the sub-tag item layout, binding nothing else from the tag.
 */
package com.alneto.app.ui.adapter;

import androidx.annotation.NonNull;

import com.alneto.app.R;
import com.alneto.app.http.response.AddTagBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;

public class CommunitySubTagAdapter extends BaseQuickAdapter<AddTagBean, BaseViewHolder> {

    public CommunitySubTagAdapter(ArrayList<AddTagBean> data) {
        super(R.layout.item_community_sub_tag, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, AddTagBean item) {
        // Only the name field of the tag reaches the view.
        holder.setText(R.id.tv_tag_name, item.getName());
    }
}
