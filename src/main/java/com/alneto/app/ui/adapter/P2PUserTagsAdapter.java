/*
 * Binds each UserTagBean to an item_p2p_tags row, showing the tag name and copying the bean's
 * selected flag onto the row's container view.
 */
package com.alneto.app.ui.adapter;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.alneto.app.R;
import com.alneto.app.http.response.UserTagBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;

public class P2PUserTagsAdapter extends BaseQuickAdapter<UserTagBean, BaseViewHolder> {

    public P2PUserTagsAdapter(ArrayList<UserTagBean> dataList) {
        super(R.layout.item_p2p_tags, dataList);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, UserTagBean item) {
        LinearLayout v_content = helper.getView(R.id.v_content);
        // The container's selected state lets its layout style selected tags differently. The flag
        // is only read here, so a change on the bean shows only after the row is rebound.
        v_content.setSelected(item.isSelected());
        helper.setText(R.id.tv_content, item.getName());
    }

}
