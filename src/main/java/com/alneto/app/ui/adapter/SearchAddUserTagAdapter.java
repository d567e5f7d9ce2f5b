/*
 * Lists tag search results and highlights the current keyword inside each tag name in the primary
 * color. The keyword is mutable adapter state, so a caller changes it with setKeyword and then
 * refreshes the rows to re-highlight them.
 */
package com.alneto.app.ui.adapter;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alneto.app.R;
import com.alneto.app.http.response.UserTagBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;

import app.util.PhoneUtils;

public class SearchAddUserTagAdapter extends BaseQuickAdapter<UserTagBean, BaseViewHolder> {
    /**
     * The current search text. When it is null or empty, names are shown without highlighting.
     */
    private String keyword;

    public SearchAddUserTagAdapter(ArrayList<UserTagBean> dataList, String keyword) {
        super(R.layout.item_search_add_user_tag, dataList);
        this.keyword = keyword;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, UserTagBean item) {
        // TextUtils.isEmpty is true for both null and "", so highlightText is only called when
        // there is a keyword.
        if (TextUtils.isEmpty(keyword)) {
            helper.setText(R.id.tv_tag_name, item.getName());
        } else {
            helper.setText(R.id.tv_tag_name, PhoneUtils.highlightText(R.color.common_primary_color, item.getName(), keyword));
        }
    }

    /**
     * Only stores the new keyword. Rows that are already bound keep their old highlighting until
     * they are rebound.
     */
    public void setKeyword(String keywordStr) {
        this.keyword = keywordStr;
    }
}
