/*
 * Lists major names, each with a divider under it except the last row.
 */
package com.alneto.app.ui.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alneto.app.R;
import com.alneto.app.http.response.MajorBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;

public class MajorListAdapter extends BaseQuickAdapter<MajorBean, BaseViewHolder> {
    public MajorListAdapter(@Nullable ArrayList<MajorBean> data) {
        super(R.layout.item_major_list, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, MajorBean item) {
        helper.setText(R.id.tv_major, item.getName());
        // The item's position is compared with the last index: for five majors only position 4
        // hides its divider, and every other row shows it again in case it was recycled from the
        // end.
        if (getItemPosition(item) == getData().size() - 1) {
            helper.setGone(R.id.v_divider, true);
        } else {
            helper.setVisible(R.id.v_divider, true);
        }
    }
}
