/*
 * Shows one tag name per row in the second sub-tag layout; CommunityAdapter builds one of these
 * per community row with at most three tags.
 */
package com.alneto.app.ui.adapter;

import androidx.annotation.NonNull;

import com.alneto.app.R;
import com.alneto.app.http.response.AddTagBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;

public class CommunitySubTag2Adapter extends BaseQuickAdapter<AddTagBean, BaseViewHolder> {

    public CommunitySubTag2Adapter(ArrayList<AddTagBean> data) {
        super(R.layout.item_community_sub_tag_2, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, AddTagBean item) {
        holder.setText(R.id.tv_tag_name, item.getName());
    }
}
