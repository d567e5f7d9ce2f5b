/*
 * Lists user tags as rows that show the tag name and reflect the tag's selected flag on their
 * container.
 */
package com.alneto.app.ui.adapter;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.alneto.app.R;
import com.alneto.app.http.response.UserTagBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;

public class ChannelUserTagsAdapter extends BaseQuickAdapter<UserTagBean, BaseViewHolder> {

    public ChannelUserTagsAdapter(ArrayList<UserTagBean> data) {
        super(R.layout.item_channel_tags, data);
    }


    @Override
    public void convert(@NonNull BaseViewHolder holder, UserTagBean item) {
        LinearLayout linearLayout = holder.getView(R.id.v_content);
        // ViewGroup.setSelected passes the state down to child views, so anything in the row that
        // reacts to selection follows the bean's flag. After isSelected changes, the row has to be
        // bound again to show it.
        linearLayout.setSelected(item.isSelected());

        holder.setText(R.id.tv_content, item.getName());
    }
}
