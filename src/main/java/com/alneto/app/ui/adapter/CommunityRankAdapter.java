package com.alneto.app.ui.adapter;

import androidx.annotation.NonNull;

import base.common.app.helper.image.ImageLoader;

import com.alneto.app.R;
import com.alneto.app.http.response.CommunityBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

/**
 * Binds a ranked community row; only the first three positions show a rank badge.
 */
public class CommunityRankAdapter extends BaseQuickAdapter<CommunityBean, BaseViewHolder> {

    public CommunityRankAdapter(ArrayList<CommunityBean> data) {
        super(R.layout.item_community_rank, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, CommunityBean item) {
        RoundedImageView imageView = holder.c(R.id.iv_community_avatar);
        ImageLoader.with(getContext())
                .load(item.getImg_url())
                .into(imageView);

        // The badge is first made invisible so recycled rows past the third place show none.
        holder.n(R.id.tv_community_name, item.getName())
                .n(R.id.tv_community_desc, item.getDescription())
                .i(R.id.tv_rank, true);

        // Position is found by looking up the item, so equal items resolve to the first match.
        final int position = getItemPosition(item);
        if (position == 0) { // 第一位
            // The format gets position plus one, so position 0 shows as rank 1.
            holder.r(R.id.tv_rank, true)
                    .g(R.id.tv_rank, R.drawable.rank_1_bg)
                    .n(R.id.tv_rank, getContext().getString(R.string.top_rank_format, position+1));
        } else if (1 == position) { // 第二位
            holder.r(R.id.tv_rank, true)
                    .g(R.id.tv_rank, R.drawable.rank_2_bg)
                    .n(R.id.tv_rank, getContext().getString(R.string.top_rank_format, position+1));
        } else if (2 == position) { // 第三位
            holder.r(R.id.tv_rank, true)
                    .g(R.id.tv_rank, R.drawable.rank_3_bg)
                    .n(R.id.tv_rank, getContext().getString(R.string.top_rank_format, position+1));
        }
    }
}
