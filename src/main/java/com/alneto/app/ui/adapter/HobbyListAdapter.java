/*
 * Binds hobby choices: an item whose name is "add" in any letter case becomes the add entry, and
 * every other item shows its name, logo and selected state.
 */
package com.alneto.app.ui.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.alneto.app.http.glide.GlideApp;

import com.alneto.app.R;
import com.alneto.app.http.response.HobbyBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;

public class HobbyListAdapter extends BaseQuickAdapter<HobbyBean, BaseViewHolder> {
    public HobbyListAdapter(ArrayList<HobbyBean> data) {
        super(R.layout.item_select_hobby, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, HobbyBean item) {
        // Each branch sets the visibility of both views, so a recycled row that switches between
        // the add entry and a hobby shows only one of them.
        if ("add".equalsIgnoreCase(item.getName())) {
            helper.setVisible(R.id.tv_add, true);
            helper.setGone(R.id.v_content, true);
        } else {
            helper.setGone(R.id.tv_add, true);
            helper.setVisible(R.id.v_content, true);

            LinearLayout vContent = helper.getView(R.id.v_content);
            vContent.setSelected(item.isSelected());
            helper.setText(R.id.tv_content, item.getName());

            ImageView ivLogo = helper.getView(R.id.iv_logo);
            GlideApp.with(getContext()).load(item.getImg_url()).into(ivLogo);
        }
    }
}
