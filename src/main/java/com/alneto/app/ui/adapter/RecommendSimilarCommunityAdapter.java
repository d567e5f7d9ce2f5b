/*
 * Binds similar-community suggestions into rows with an avatar, name, formatted member count and a
 * join button. The button's text, text color and background all depend on the item's is_join
 * value. Each bind sets all three, so a reused holder never mixes the look of two communities.
 */
package com.alneto.app.ui.adapter;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.alneto.app.http.glide.GlideApp;
import app.util.PhoneUtils;

import com.alneto.app.R;
import com.alneto.app.http.response.CommunityBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public class RecommendSimilarCommunityAdapter extends BaseQuickAdapter<CommunityBean, BaseViewHolder> {

    public RecommendSimilarCommunityAdapter(ArrayList<CommunityBean> data) {
        super(R.layout.item_recommend_similar_community, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, CommunityBean community) {

        RoundedImageView iv_community_avatar = holder.getView(R.id.iv_community_avatar);
        GlideApp.with(getContext()).load(community.getImg_url()).into(iv_community_avatar);

        // The raw user count goes through PhoneUtils.formatCount before it fills the
        // member_count_format string, so the display form depends on that helper, not on this
        // adapter.
        holder.setText(R.id.tv_community_name, community.getName())
                .setText(R.id.tv_community_member_count, getContext().getString(R.string.member_count_format, PhoneUtils.formatCount(community.getUser_count())));


        // Only is_join equal to 1 counts as joined, and that shows an outlined button in the
        // primary color. A 0, or any other value, shows the filled join button with white text.
        if (1 == community.getIs_join()) {
            holder.setText(R.id.tv_join_community, R.string.joined);
            holder.setTextColor(R.id.tv_join_community, ContextCompat.getColor(getContext(), R.color.common_primary_color));
            holder.setBackgroundResource(R.id.tv_join_community, R.drawable.common_primary_line_bg);
        } else {
            holder.setText(R.id.tv_join_community, R.string.join);
            holder.setTextColor(R.id.tv_join_community, ContextCompat.getColor(getContext(), R.color.white));
            holder.setBackgroundResource(R.id.tv_join_community, R.drawable.common_primary_5r_bg);
        }
    }
}
