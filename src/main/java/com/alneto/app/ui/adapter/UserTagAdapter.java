/*
 * Shows user tags as item_user_tag rows, binding only each UserTagBean's name. Unlike the P2P tag
 * adapter, it shows no selection state.
 */
package com.alneto.app.ui.adapter;

import androidx.annotation.NonNull;

import com.alneto.app.R;
import com.alneto.app.http.response.UserTagBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;

public class UserTagAdapter extends BaseQuickAdapter<UserTagBean, BaseViewHolder> {

    public UserTagAdapter(ArrayList<UserTagBean> dataList) {
        super(R.layout.item_user_tag, dataList);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, UserTagBean item) {
        // The name is the only field of the bean read here.
        helper.setText(R.id.tv_content, item.getName());
    }

}
