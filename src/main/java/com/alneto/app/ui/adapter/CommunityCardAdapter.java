/*
 * Binds community cards. Each card has a cover image, the name, up to three member avatars, and a
 * member count prefixed with a plus sign. It also has up to four tags in a single-row flexbox
 * strip and a join button styled by membership. Every optional block is shown or hidden on every
 * bind, so recycled cards do not keep the previous item's avatars or tags.
 */
package com.alneto.app.ui.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.PhoneUtils;
import com.alneto.app.http.glide.GlideApp;
import app.util.log.LogMessageUtils;

import com.alneto.app.R;
import com.alneto.app.http.response.AddTagBean;
import com.alneto.app.http.response.CommunityCardBean;
import com.alneto.app.http.response.CommunityCardMemberBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class CommunityCardAdapter extends BaseQuickAdapter<CommunityCardBean, BaseViewHolder> {

    public CommunityCardAdapter(ArrayList<CommunityCardBean> data) {
        super(R.layout.item_community_card, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, CommunityCardBean item) {
        RoundedImageView imageView = holder.getView(R.id.iv_cover);
        GlideApp.with(getContext())
                .load(item.getImg_url())
                .into(imageView);

        holder.setText(R.id.tv_community_name, item.getName());

        final List<CommunityCardMemberBean> memberArr = item.getUser_arr();
        // A null or empty member list hides the whole avatar group; otherwise the member count
        // decides how many of the three avatar slots are visible and loaded.
        if (memberArr != null && memberArr.size() != 0) {
            holder.setVisible(R.id.v_member_avatar, true);
            // 最多只需要3个
            int size = memberArr.size();
            RoundedImageView avatar1 = holder.getView(R.id.iv_avatar_1);
            RoundedImageView avatar2 = holder.getView(R.id.iv_avatar_2);
            RoundedImageView avatar3 = holder.getView(R.id.iv_avatar_3);
            // With one member only the first slot shows, loaded from index 0.
            if (size == 1) {
                holder.setVisible(R.id.iv_avatar_1,true)
                        .setGone(R.id.iv_avatar_2, true)
                        .setGone(R.id.iv_avatar_3, true);
                GlideApp.with(getContext())
                        .load(memberArr.get(0).getAvatar_url())
                        .into(avatar1);
            } else { // 大于1
                holder.setVisible(R.id.iv_avatar_1, true)
                        .setVisible(R.id.iv_avatar_2, true);
                if (size == 2) {
                    // With exactly two members the third slot is gone, and indexes 0 and 1 fill
                    // the first two.
                    holder.setGone(R.id.iv_avatar_3, true);
                    GlideApp.with(getContext())
                            .load(memberArr.get(0).getAvatar_url())
                            .into(avatar1);
                    GlideApp.with(getContext())
                            .load(memberArr.get(1).getAvatar_url())
                            .into(avatar2);
                } else { // 大于2
                    // Three or more members fill all three slots; a list of ten still loads only
                    // indexes 0 to 2.
                    holder.setVisible(R.id.iv_avatar_3, true);
                    GlideApp.with(getContext())
                            .load(memberArr.get(0).getAvatar_url())
                            .into(avatar1);

                    GlideApp.with(getContext())
                            .load(memberArr.get(1).getAvatar_url())
                            .into(avatar2);

                    GlideApp.with(getContext())
                            .load(memberArr.get(2).getAvatar_url())
                            .into(avatar3);
                }
            }
        } else {
            holder.setGone(R.id.v_member_avatar, true);
        }

        // The text is a plus sign followed by PhoneUtils.formatCount of the user count.
        holder.setText(R.id.tv_community_member_count,
                LogMessageUtils.newBuilderString("+")
                .append(PhoneUtils.formatCount(item.getUser_count()))
                .toString());

        List<AddTagBean> communityTags = item.getCommunity_tag_arr();
        RecyclerView tagRecyclerView = holder.getView(R.id.recycler_view_tag);
        if (communityTags != null && communityTags.size() != 0) {
            int limitCount = 4;
            // Caps the strip at four tags: six tags yield indexes 0 to 3, and three tags yield all
            // three. The sublist is copied into a new list for CardTagAdapter.
            List<AddTagBean> subTags = (communityTags.size() >= limitCount ?
                    communityTags.subList(0, limitCount) : communityTags);
            tagRecyclerView.setVisibility(View.VISIBLE);
            CardTagAdapter cardTagAdapter = new CardTagAdapter(new ArrayList<>(subTags));
            FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getContext());
            flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
            // NOWRAP keeps every tag on one row instead of flowing onto further lines.
            flexboxLayoutManager.setFlexWrap(FlexWrap.NOWRAP);
            tagRecyclerView.setLayoutManager(flexboxLayoutManager);
            tagRecyclerView.setAdapter(cardTagAdapter);

        } else {
            tagRecyclerView.setVisibility(View.GONE);
        }

        int background;
        // An is_join of 1 shows the joined label in primary color on the white rounded background.
        // Any other value shows the join label in white on the primary background.
        if (1 == item.getIs_join()) {
            holder.setText(R.id.tv_join, R.string.joined);
            holder.setTextColorRes(R.id.tv_join, R.color.common_primary_color);
            background = R.drawable.common_white_25r_bg;
        } else {
            holder.setText(R.id.tv_join, R.string.join);
            holder.setTextColorRes(R.id.tv_join, R.color.white_color);
            background = R.drawable.common_primary_bg;
        }
        holder.setBackgroundResource(R.id.tv_join, background);
    }
}
