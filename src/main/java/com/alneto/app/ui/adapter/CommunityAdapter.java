/*
 * Binds community list rows: a cover image through Glide, the name, and a member count formatted
 * into a string resource. Below them is a horizontal strip of tags. On each bind the strip gets a
 * fresh CommunitySubTag2Adapter and layout manager, fed at most the first three tags, and it is
 * hidden when the community has none.
 */
package com.alneto.app.ui.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.PhoneUtils;
import com.alneto.app.http.glide.GlideApp;

import com.alneto.app.R;
import com.alneto.app.http.response.AddTagBean;
import com.alneto.app.http.response.CommunityBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class CommunityAdapter extends BaseQuickAdapter<CommunityBean, BaseViewHolder> {

    public CommunityAdapter(ArrayList<CommunityBean> data) {
        super(R.layout.item_community, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, CommunityBean item) {
        RoundedImageView avatar = holder.getView(R.id.iv_community_avatar);
        GlideApp.with(getContext())
                .load(item.getImg_url())
                .into(avatar);

        holder.setText(R.id.tv_community_name, item.getName())
                .setText(R.id.tv_community_member_count,
                        getContext().getString(R.string.members_format, PhoneUtils.formatCount(item.getUser_count())));

        RecyclerView tagRecyclerView = holder.getView(R.id.recycler_view_tag);
        List<AddTagBean> communityTags = item.getCommunity_tag_arr();
        // A null tag list and an empty one both hide the strip, so a recycled row does not show an
        // earlier community's tags.
        if (communityTags != null && communityTags.size() > 0) {
            tagRecyclerView.setVisibility(View.VISIBLE);
            // 默认最多只取3个
            int limitCount = 3;
            ArrayList<AddTagBean> addTagBeans = new ArrayList<>();
            // Five tags yield the first three, and two tags yield both. The subList view is copied
            // into addTagBeans so the child adapter gets its own list.
            List<AddTagBean> sub =
                    (communityTags.size() >= limitCount ? communityTags.subList(0, limitCount) : communityTags);
            addTagBeans.addAll(sub);
            CommunitySubTag2Adapter communitySubTagAdapter = new CommunitySubTag2Adapter(addTagBeans);
            tagRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            tagRecyclerView.setAdapter(communitySubTagAdapter);
        } else {
            tagRecyclerView.setVisibility(View.GONE);
        }
    }
}
