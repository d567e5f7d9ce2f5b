/*
 * Binds ranked community rows with a cover image, a name and a description. The first three
 * positions get a numbered badge, each on its own background.
 */
package com.alneto.app.ui.adapter;

import androidx.annotation.NonNull;

import com.alneto.app.http.glide.GlideApp;

import com.alneto.app.R;
import com.alneto.app.http.response.CommunityBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public class CommunityRankAdapter extends BaseQuickAdapter<CommunityBean, BaseViewHolder> {

    public CommunityRankAdapter(ArrayList<CommunityBean> data) {
        super(R.layout.item_community_rank, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, CommunityBean item) {
        RoundedImageView imageView = holder.getView(R.id.iv_community_avatar);
        GlideApp.with(getContext())
                .load(item.getImg_url())
                .into(imageView);

        // The badge is first hidden (gone) so recycled rows past the third place show none.
        holder.setText(R.id.tv_community_name, item.getName())
                .setText(R.id.tv_community_desc, item.getDescription())
                .setGone(R.id.tv_rank, true);

        // Position 0 shows badge 1 on rank_1_bg, 1 shows 2 on rank_2_bg, and 2 shows 3 on
        // rank_3_bg. Position 3 and later keep the badge gone from the step above.
        final int position = getItemPosition(item);
        if (position == 0) { // 第一位
            holder.setVisible(R.id.tv_rank, true)
                    .setBackgroundResource(R.id.tv_rank, R.drawable.rank_1_bg)
                    .setText(R.id.tv_rank, getContext().getString(R.string.top_rank_format, position+1));
        } else if (1 == position) { // 第二位
            holder.setVisible(R.id.tv_rank, true)
                    .setBackgroundResource(R.id.tv_rank, R.drawable.rank_2_bg)
                    .setText(R.id.tv_rank, getContext().getString(R.string.top_rank_format, position+1));
        } else if (2 == position) { // 第三位
            holder.setVisible(R.id.tv_rank, true)
                    .setBackgroundResource(R.id.tv_rank, R.drawable.rank_3_bg)
                    .setText(R.id.tv_rank, getContext().getString(R.string.top_rank_format, position+1));
        }
    }
}
