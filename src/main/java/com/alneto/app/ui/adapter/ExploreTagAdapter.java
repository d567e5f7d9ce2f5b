/*
 * Binds each tag into an item_explore_tag row, showing its name and mirroring its selected flag on
 * the label.
 */
package com.alneto.app.ui.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alneto.app.R;
import com.alneto.app.http.response.AddTagBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;

public class ExploreTagAdapter extends BaseQuickAdapter<AddTagBean, BaseViewHolder> {
    public ExploreTagAdapter(ArrayList<AddTagBean> data) {
        super(R.layout.item_explore_tag, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, AddTagBean item) {
        TextView tvTagName = helper.getView(R.id.tv_tag_name);
        tvTagName.setText(item.getName());
        // Selection is set on every bind, so styling that depends on the selected state follows
        // the item and a recycled row drops a highlight left from its last tag.
        tvTagName.setSelected(item.isSelected());
    }
}
