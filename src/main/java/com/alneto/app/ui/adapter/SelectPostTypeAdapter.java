/*
 * Binds post-type items to rows that show each type's description, with a marker image visible
 * only for the selected type.
 */
package com.alneto.app.ui.adapter;

import androidx.annotation.NonNull;

import com.alneto.app.R;
import com.alneto.app.http.response.PostTypeBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;

public class SelectPostTypeAdapter extends BaseQuickAdapter<PostTypeBean, BaseViewHolder> {
    public SelectPostTypeAdapter(ArrayList<PostTypeBean> data) {
        super(R.layout.item_select_post_type, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, PostTypeBean data) {
        // setVisible with false makes the marker invisible but keeps its space, so selected and
        // unselected rows keep the same layout.
        holder.setVisible(R.id.iv_selected, data.isSelected());
        holder.setText(R.id.tv_post_type, data.getDesc());
    }
}
