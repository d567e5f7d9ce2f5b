/*
 * Renders autocomplete suggestions as item_search_auto_complete_tip rows, binding each
 * SearchKeywordBean's content text into tv_keyword.
 */
package com.alneto.app.ui.adapter;

import androidx.annotation.NonNull;

import com.alneto.app.R;
import com.alneto.app.http.response.SearchKeywordBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;

public class SearchAutoCompleteTipAdapter extends BaseQuickAdapter<SearchKeywordBean, BaseViewHolder> {


    public SearchAutoCompleteTipAdapter(ArrayList<SearchKeywordBean> dataList) {
        super(R.layout.item_search_auto_complete_tip, dataList);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, SearchKeywordBean searchKeywordBean) {
        // Only the content text is shown. No other field of the bean is read during binding.
        helper.setText(R.id.tv_keyword, searchKeywordBean.getContent());
    }
}
