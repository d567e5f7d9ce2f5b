/*
 * Shows tag names, each on one of four background drawables chosen from the tag's position in the
 * list.
 */
package com.alneto.app.ui.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alneto.app.R;
import com.alneto.app.http.response.AddTagBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;

public class CommunityDetailTagAdapter extends BaseQuickAdapter<AddTagBean, BaseViewHolder> {

    public CommunityDetailTagAdapter(ArrayList<AddTagBean> data) {
        super(R.layout.item_community_detail_tag, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, AddTagBean item) {
        final int position = getItemPosition(item);
        TextView tags = holder.getView(R.id.tv_tag_name);
        tags.setText(item.getName());
        // The checks run in order and the first match wins. Positions 0, 4 and 8 get bg_1,
        // positions 1, 5 and 10 get bg_2, positions 2 and 6 get bg_3, and positions 3 and 7 get
        // bg_4. Position 12 takes bg_1 because 12 % 4 is tested before 12 % 6.
        if (position % 4 == 0) {
            tags.setBackgroundResource(R.drawable.community_tag_bg_1);
        } else if (position == 1 || position % 5 == 0) {
            tags.setBackgroundResource(R.drawable.community_tag_bg_2);
        } else if (position == 2 || position % 6 == 0) {
            tags.setBackgroundResource(R.drawable.community_tag_bg_3);
        } else if (position == 3 || position % 7 == 0) {
            tags.setBackgroundResource(R.drawable.community_tag_bg_4);
        }
    }
}
