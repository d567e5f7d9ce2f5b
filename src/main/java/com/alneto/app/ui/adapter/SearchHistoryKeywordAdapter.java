/*
 * Shows past search keywords as item_search_history_keyword rows, each bound to its
 * SearchKeywordBean's content.
 */
package com.alneto.app.ui.adapter;

import androidx.annotation.NonNull;

import com.alneto.app.R;
import com.alneto.app.http.response.SearchKeywordBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;

public class SearchHistoryKeywordAdapter extends BaseQuickAdapter<SearchKeywordBean, BaseViewHolder> {

    public SearchHistoryKeywordAdapter(ArrayList<SearchKeywordBean> dataList) {
        super(R.layout.item_search_history_keyword, dataList);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, SearchKeywordBean item) {
        // Only content is bound. Removing or reordering history entries changes the base adapter's
        // data list and then needs a refresh.
        helper.setText(R.id.tv_keyword, item.getContent());
    }
}
