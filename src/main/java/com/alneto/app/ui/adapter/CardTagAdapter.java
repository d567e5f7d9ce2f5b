/*
 * Shows each tag's name in a single text field; CommunityCardAdapter feeds it at most four tags
 * per card.
 */
package com.alneto.app.ui.adapter;

import androidx.annotation.NonNull;

import com.alneto.app.R;
import com.alneto.app.http.response.AddTagBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;

public class CardTagAdapter extends BaseQuickAdapter<AddTagBean, BaseViewHolder> {

    public CardTagAdapter(ArrayList<AddTagBean> data) {
        super(R.layout.item_card_tag, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, AddTagBean item) {
        holder.setText(R.id.tv_tag_name, item.getName());
    }
}
