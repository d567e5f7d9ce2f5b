/*
 * Binds state tags to rows with an image and a name, both read from the tag bean.
 * StateCategoryAdapter uses it for the nested grid in each category row.
 */
package com.alneto.app.ui.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.alneto.app.R;
import com.alneto.app.http.response.StateBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;

import com.alneto.app.http.glide.GlideApp;

public class StateAdapter extends BaseQuickAdapter<StateBean, BaseViewHolder> {
    public StateAdapter(ArrayList<StateBean> data) {
        super(R.layout.item_state, data);

    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, StateBean data) {
        ImageView imageView = holder.getView(R.id.iv_image);
        // Glide loads the tag image URL asynchronously into the image view.
        GlideApp.with(getContext())
                .load(data.getState_tag_img_url())
                .into(imageView);
        holder.setText(R.id.tv_state_name, data.getState_tag_name());

    }

}
