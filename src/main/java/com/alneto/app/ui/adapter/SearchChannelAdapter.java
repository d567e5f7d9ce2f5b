/*
 * Lists channels found by a search, one item_search_channel row per ChannelBean, showing the
 * channel name.
 */
package com.alneto.app.ui.adapter;

import androidx.annotation.NonNull;

import com.alneto.app.R;
import com.alneto.app.http.response.ChannelBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;

public class SearchChannelAdapter extends BaseQuickAdapter<ChannelBean, BaseViewHolder> {


    public SearchChannelAdapter(ArrayList<ChannelBean> dataList) {
        super(R.layout.item_search_channel, dataList);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, ChannelBean channelBean) {
        // The name is set as plain text. Unlike the tag search adapter, it gets no keyword
        // highlighting.
        helper.setText(R.id.tv_tag_name, channelBean.getName());
    }

}
