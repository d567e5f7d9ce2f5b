/*
 * Binds skill items to plain tag rows that show each skill's name in the simple skill tag layout,
 * without an image or selection state.
 */
package com.alneto.app.ui.adapter;

import androidx.annotation.NonNull;

import com.alneto.app.R;
import com.alneto.app.http.response.SkillBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;

/**
 * describe:  标签 for 技能
 */
public class SimpleSkillAdapter extends BaseQuickAdapter<SkillBean, BaseViewHolder> {
    public SimpleSkillAdapter(ArrayList<SkillBean> data) {
        super(R.layout.item_simple_skill_tag, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, SkillBean data) {
        // Only the name is bound; the bean's other fields are not used here.
        holder.setText(R.id.tv_tag_name, data.getName());

    }

}
