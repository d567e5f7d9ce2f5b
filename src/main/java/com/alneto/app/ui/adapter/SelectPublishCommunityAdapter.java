/*
 * Binds the communities a post can be published to. Each row loads the community image and shows
 * the name, a formatted member count and a selection checkbox, then builds a nested list of the
 * community's tags. Every bind creates a fresh CommunitySubTagAdapter and Flexbox layout manager
 * for that nested list, fed from a copy of the tags.
 */
package com.alneto.app.ui.adapter;

import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alneto.app.R;
import com.alneto.app.http.response.CommunityBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import com.alneto.app.http.glide.GlideApp;
import app.util.PhoneUtils;

/**
 * describe:  选择要发布到的社群
 */
public class SelectPublishCommunityAdapter extends BaseQuickAdapter<CommunityBean, BaseViewHolder> {
    public SelectPublishCommunityAdapter(ArrayList<CommunityBean> data) {
        super(R.layout.item_select_publish_community, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, CommunityBean data) {
        RoundedImageView imageView = holder.getView(R.id.iv_community_avatar);
        GlideApp.with(getContext())
                .load(data.getImg_url())
                .into(imageView);
        // The member count goes through PhoneUtils.formatCount before it fills the members_format
        // string resource.
        holder.setText(R.id.tv_community_name, data.getName())
                .setText(R.id.tv_community_member_count, getContext().getString(R.string.members_format, PhoneUtils.formatCount(data.getUser_count())));
        CheckBox checkBox = holder.getView(R.id.cb_checked);
        checkBox.setChecked(data.isSelected());
        RecyclerView recyclerView = holder.getView(R.id.recycler_view_tag);
        List tags = data.getCommunity_tag_arr();
        // A null or empty tag list hides the nested list with GONE, so it takes no space in the
        // row.
        if (tags == null || tags.size() <= 0) {
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            // A new ArrayList copies the tags, so the nested adapter does not hold the bean's own
            // list.
            CommunitySubTagAdapter baseQuickAdapter = new CommunitySubTagAdapter(new ArrayList<>(tags));
            FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getContext());
            // In Flexbox, direction 0 is row and wrap 0 is no-wrap, so the tags lie on a single
            // horizontal line.
            flexboxLayoutManager.setFlexDirection(0);
            flexboxLayoutManager.setFlexWrap(0);
            recyclerView.setLayoutManager(flexboxLayoutManager);
            recyclerView.setAdapter(baseQuickAdapter);
        }

    }

}
