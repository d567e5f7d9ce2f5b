/*
 * Binds skills to selectable rows. An item named add, in any letter case, becomes an add button
 * instead of a skill entry. Each bind switches both the add view and the content view, since
 * recycled rows can move between the two kinds.
 */
package com.alneto.app.ui.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.alneto.app.R;
import com.alneto.app.http.response.SkillBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;

import com.alneto.app.http.glide.GlideApp;

/**
 * describe:   技能列表
 */
public class SkillListAdapter extends BaseQuickAdapter<SkillBean, BaseViewHolder> {
    public SkillListAdapter(ArrayList<SkillBean> data) {
        super(R.layout.item_select_skills, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, SkillBean data) {
        // 名称为 add 的项显示为添加按钮
        if ("add".equalsIgnoreCase(data.getName())) {
            holder.setVisible(R.id.tv_add, true);
            // setGone removes the content view from the layout, so the add button alone fills the
            // row.
            holder.setGone(R.id.v_content, true);
        } else {
            holder.setGone(R.id.tv_add, true);
            holder.setVisible(R.id.v_content, true);
            LinearLayout linearLayout = holder.getView(R.id.v_content);
            // Selection is shown as the container's View selected state rather than through a
            // checkbox; the flag comes from the bean.
            linearLayout.setSelected(data.isSelected());
            holder.setText(R.id.tv_content, data.getName());
            ImageView ivLogo = holder.getView(R.id.iv_logo);
            GlideApp.with(getContext())
                    .load(data.getImg_url())
                    .into(ivLogo);
        }

    }

}
