/*
 * Lists user tags, one row per tag showing only the tag name, using the item_channel_city layout.
 */
package com.alneto.app.ui.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alneto.app.R;
import com.alneto.app.http.response.UserTagBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;

public class ChannelTagAdapter extends BaseQuickAdapter<UserTagBean, BaseViewHolder> {

    public ChannelTagAdapter(ArrayList<UserTagBean> data) {
        super(R.layout.item_channel_city, data);
    }


    /**
     * Only the name is bound; this adapter shows no selection state.
     */
    @Override
    public void convert(@NonNull BaseViewHolder holder, UserTagBean item) {
        ((TextView) holder.getView(R.id.tv_content)).setText(item.getName());
    }
}
