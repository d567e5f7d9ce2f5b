/*
 * Shows suggested search keywords as item_search_find_keyword rows, binding each
 * SearchKeywordBean's content text.
 */
package com.alneto.app.ui.adapter;

import androidx.annotation.NonNull;

import com.alneto.app.R;
import com.alneto.app.http.response.SearchKeywordBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;

public class SearchFindKeywordAdapter extends BaseQuickAdapter<SearchKeywordBean, BaseViewHolder> {

    public SearchFindKeywordAdapter(ArrayList<SearchKeywordBean> dataList) {
        super(R.layout.item_search_find_keyword, dataList);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, SearchKeywordBean item) {
        // Binds the same content field as the history and autocomplete adapters, so only the row
        // layout differs between them.
        helper.setText(R.id.tv_keyword, item.getContent());
    }

}
