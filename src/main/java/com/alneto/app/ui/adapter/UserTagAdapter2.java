/*
 * Binds only the tag name, like UserTagAdapter, but uses the item_user_tag_2 layout, so the two
 * differ only in appearance.
 */
package com.alneto.app.ui.adapter;

import androidx.annotation.NonNull;

import com.alneto.app.R;
import com.alneto.app.http.response.UserTagBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;

public class UserTagAdapter2 extends BaseQuickAdapter<UserTagBean, BaseViewHolder> {

    public UserTagAdapter2(ArrayList<UserTagBean> dataList) {
        super(R.layout.item_user_tag_2, dataList);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, UserTagBean item) {
        // The name is the only field of the bean read here.
        helper.setText(R.id.tv_content, item.getName());
    }

}
