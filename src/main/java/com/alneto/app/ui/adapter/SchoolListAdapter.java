/*
 * Fills a school list with each school's image and name, and draws a divider under every row
 * except the last. The divider check uses the item's place in the adapter's current data list.
 */
package com.alneto.app.ui.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alneto.app.http.glide.GlideApp;

import com.alneto.app.R;
import com.alneto.app.http.response.SchoolBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public class SchoolListAdapter extends BaseQuickAdapter<SchoolBean, BaseViewHolder> {

    public SchoolListAdapter(@Nullable ArrayList<SchoolBean> data) {
        super(R.layout.item_school_list, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, SchoolBean school) {

        RoundedImageView iv_school_img = holder.getView(R.id.iv_school_img);
        GlideApp.with(getContext()).load(school.getImg_url()).into(iv_school_img);

        holder.setText(R.id.tv_school_name, school.getName());

        // No divider below the last item
        if (this.getItemPosition(school) == this.getData().size() - 1) {
            // The position is looked up from the item itself rather than from the holder. With
            // three schools, the one at index 2 equals size 3 minus 1, so its divider is removed.
            holder.setGone(R.id.v_divider, true);
        } else {
            // Every other row shows the divider again, because a reused holder may have had it
            // removed while it showed the last item.
            holder.setVisible(R.id.v_divider, true);
        }
    }
}
