/*
 * Binds community search results into cards with a cover, name, up to three member avatars, a "+"
 * member count, up to four tags in a nested list, and a join button whose look follows is_join.
 * Each bind builds a new CardTagAdapter and FlexboxLayoutManager for the nested RecyclerView,
 * replacing whatever the reused holder held before. Every visibility change has a matching branch
 * that restores it, so recycled cards don't keep an earlier community's state.
 */
package com.alneto.app.ui.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alneto.app.http.glide.GlideApp;
import app.util.PhoneUtils;

import com.alneto.app.R;
import com.alneto.app.http.response.AddTagBean;
import com.alneto.app.http.response.CommunityCardBean;
import com.alneto.app.http.response.CommunityCardMemberBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class SearchCommunityAdapter extends BaseQuickAdapter<CommunityCardBean, BaseViewHolder> {

    public SearchCommunityAdapter(ArrayList<CommunityCardBean> data) {
        super(R.layout.item_search_community, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, CommunityCardBean community) {

        RoundedImageView iv_cover = holder.getView(R.id.iv_cover);
        GlideApp.with(getContext()).load(community.getImg_url()).into(iv_cover);

        holder.setText(R.id.tv_community_name, community.getName());

        List<CommunityCardMemberBean> user_arr = community.getUser_arr();
        if (user_arr == null || user_arr.size() == 0) {
            // With no members, the whole avatar group is removed from layout. The individual
            // avatar views are left as they were and are reset when a card with members is bound.
            holder.setGone(R.id.v_member_avatar, true);
        } else {
            holder.setVisible(R.id.v_member_avatar, true);

            // The member count decides how many of the three fixed avatar slots are shown and
            // loaded.
            int size = user_arr.size();
            RoundedImageView iv_avatar_1 = holder.getView(R.id.iv_avatar_1);
            RoundedImageView iv_avatar_2 = holder.getView(R.id.iv_avatar_2);
            RoundedImageView iv_avatar_3 = holder.getView(R.id.iv_avatar_3);

            // Slots beyond the member count are set gone so avatars from a previously bound card
            // do not remain visible.
            if (1 == size) {
                holder.setVisible(R.id.iv_avatar_1, true);
                holder.setGone(R.id.iv_avatar_2, true);
                holder.setGone(R.id.iv_avatar_3, true);

                GlideApp.with(getContext()).load(user_arr.get(0).getAvatar_url()).into(iv_avatar_1);
            } else if (2 == size) {
                holder.setVisible(R.id.iv_avatar_1, true);
                holder.setVisible(R.id.iv_avatar_2, true);
                holder.setGone(R.id.iv_avatar_3, true);

                GlideApp.with(getContext()).load(user_arr.get(0).getAvatar_url()).into(iv_avatar_1);
                GlideApp.with(getContext()).load(user_arr.get(1).getAvatar_url()).into(iv_avatar_2);
            } else {
                holder.setVisible(R.id.iv_avatar_1, true);
                holder.setVisible(R.id.iv_avatar_2, true);
                holder.setVisible(R.id.iv_avatar_3, true);

                GlideApp.with(getContext()).load(user_arr.get(0).getAvatar_url()).into(iv_avatar_1);
                GlideApp.with(getContext()).load(user_arr.get(1).getAvatar_url()).into(iv_avatar_2);
                GlideApp.with(getContext()).load(user_arr.get(2).getAvatar_url()).into(iv_avatar_3);
            }
        }

        // The user count is shaped by PhoneUtils.formatCount, and the "+" prefix is added here
        // rather than in a string resource.
        holder.setText(R.id.tv_community_member_count, "+" + PhoneUtils.formatCount(community.getUser_count()));

        List<AddTagBean> community_tag_arr = community.getCommunity_tag_arr();

        RecyclerView recycler_view_tag = holder.getView(R.id.recycler_view_tag);
        // A null or empty tag array hides the nested list. Otherwise, for example, six tags keep
        // indices 0 to 3, and three tags are used whole.
        if (null == community_tag_arr || community_tag_arr.size() == 0) {
            recycler_view_tag.setVisibility(View.GONE);
        } else {
            // At most four tags are shown
            List<AddTagBean> tagList = community_tag_arr.size() >= 4 ? community_tag_arr.subList(0, 4) : community_tag_arr;

            // Visibility is restored explicitly because a reused holder may have hidden the list
            // while it showed a card without tags.
            recycler_view_tag.setVisibility(View.VISIBLE);

            // subList is only a view over the source list; copying it gives CardTagAdapter its own
            // ArrayList, which its constructor requires.
            ArrayList<AddTagBean> list = new ArrayList<>(tagList);
            CardTagAdapter cardTagAdapter = new CardTagAdapter(list);

            FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getContext());
            // 0 is FlexboxLayoutManager's row direction and 0 its no-wrap mode, so the tags stay
            // on a single line.
            layoutManager.setFlexDirection(0);
            layoutManager.setFlexWrap(0);
            recycler_view_tag.setLayoutManager(layoutManager);
            recycler_view_tag.setAdapter(cardTagAdapter);
        }

        // Only is_join of 1 shows the joined state. Text, color resource and background are all
        // set in each branch so a reused card never mixes the joined and unjoined looks.
        if (1 == community.getIs_join()) {
            holder.setText(R.id.tv_join, R.string.joined);
            holder.setTextColorRes(R.id.tv_join, R.color.common_primary_color);
            holder.setBackgroundResource(R.id.tv_join, R.drawable.common_white_25r_bg);
        } else {
            holder.setText(R.id.tv_join, R.string.join);
            holder.setTextColorRes(R.id.tv_join, R.color.white_color);
            holder.setBackgroundResource(R.id.tv_join, R.drawable.common_primary_bg);
        }
    }
}
