/*
 * Lists country calling codes, each row showing a country name and its code. Hot entries never
 * show a letter header. Other entries show their index letter unless the previous item in the data
 * list has the same letter, which groups them under one header.
 */
package com.alneto.app.ui.adapter;

import androidx.annotation.NonNull;

import com.alneto.app.R;
import com.alneto.app.http.response.AreaCodeBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;

public class SelectAreaCodeAdapter extends BaseQuickAdapter<AreaCodeBean, BaseViewHolder> {


    public SelectAreaCodeAdapter(ArrayList<AreaCodeBean> dataList) {
        super(R.layout.item_select_area_code, dataList);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, AreaCodeBean item) {
        // Hot entries hide the letter and skip the neighbour comparison entirely.
        if (item.isHot()) {
            helper.setGone(R.id.tv_letter, true);

            helper.setText(R.id.tv_country, item.getName()).setText(R.id.tv_country_code, item.getArea_code());
        } else {
            // The header starts out visible, so any row that skips the comparison below keeps it.
            helper.setVisible(R.id.tv_letter, true);
            // The index of this item in the data list. The comparison only runs when the index is
            // above 1, so items at index 0 and 1 always keep the header visible.
            int realPosition = getItemPosition(item);
            if (realPosition > 1) {
                AreaCodeBean preItem = getItem(realPosition - 1);
                if (preItem != null) {
                    // The comparison ignores case: "a" after "A" hides the header, while "B" after
                    // "A" shows it. getIndex_letter on this item must be non-null, or
                    // equalsIgnoreCase throws.
                    if (item.getIndex_letter().equalsIgnoreCase(preItem.getIndex_letter())) {
                        helper.setGone(R.id.tv_letter, true);
                    } else {
                        helper.setVisible(R.id.tv_letter, true);
                    }
                }
            }

            helper.setText(R.id.tv_country, item.getName()).setText(R.id.tv_letter, item.getIndex_letter()).setText(R.id.tv_country_code, item.getArea_code());
        }
    }
}
