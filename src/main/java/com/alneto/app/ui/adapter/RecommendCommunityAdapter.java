/*
 * Fills rows of a recommended-community list with a cover image, name and description, plus a join
 * label. The label's text and color follow the item's selected flag, which this adapter only reads
 * and never changes.
 */
package com.alneto.app.ui.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.alneto.app.http.glide.GlideApp;

import com.alneto.app.R;
import com.alneto.app.http.response.CommunityBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public class RecommendCommunityAdapter extends BaseQuickAdapter<CommunityBean, BaseViewHolder> {

    public RecommendCommunityAdapter(ArrayList<CommunityBean> data) {
        super(R.layout.item_recommend_community, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, CommunityBean community) {

        RoundedImageView iv_cover = holder.getView(R.id.iv_cover);
        GlideApp.with(getContext()).load(community.getImg_url()).into(iv_cover);

        holder.setText(R.id.tv_community_name, community.getName())
                .setText(R.id.tv_desc, community.getDescription());

        Context context;
        int colorRes;
        // Both branches set the label text because holders are reused across rows. Without the
        // else branch, a holder last bound to a selected community would keep showing the joined
        // label.
        if (community.isSelected()) {
            holder.setText(R.id.tv_join, R.string.joined);
            context = getContext();
            colorRes = R.color.common_primary_disabled_color;
        } else {
            holder.setText(R.id.tv_join, R.string.join_the_community);
            context = getContext();
            colorRes = R.color.common_primary_color;
        }
        // The color is resolved once after the branch from the context and resource it chose.
        // Selected items get the disabled primary color and all others get the primary color, so
        // the joined state looks inactive.
        holder.setTextColor(R.id.tv_join, ContextCompat.getColor(context, colorRes));
    }
}
