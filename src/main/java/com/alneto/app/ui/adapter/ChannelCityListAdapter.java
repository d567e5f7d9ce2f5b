/*
 * Shows one text row per ChannelCityListBean in the item_channel_city layout, holding the bean's
 * name and nothing else.
 */
package com.alneto.app.ui.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alneto.app.R;
import com.alneto.app.http.response.ChannelCityListBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;

public class ChannelCityListAdapter extends BaseQuickAdapter<ChannelCityListBean, BaseViewHolder> {
    public ChannelCityListAdapter(ArrayList<ChannelCityListBean> data) {
        super(R.layout.item_channel_city, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, ChannelCityListBean item) {
        TextView tvName = helper.getView(R.id.tv_content);
        tvName.setText(item.getName());
    }
}
