/*
 * Binds travel guide rows: the cover loads from the item's image URL through Glide, and the item's
 * name fills the description text.
 */
package com.alneto.app.ui.adapter;

import androidx.annotation.NonNull;

import com.alneto.app.http.glide.GlideApp;

import com.alneto.app.R;
import com.alneto.app.http.response.CommunityTravelGuideBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public class CommunityTravelGuideAdapter extends BaseQuickAdapter<CommunityTravelGuideBean, BaseViewHolder> {

	public CommunityTravelGuideAdapter(ArrayList<CommunityTravelGuideBean> data) {
		super(R.layout.item_community_travel_guide, data);
	}

	@Override
	public void convert(@NonNull BaseViewHolder holder, CommunityTravelGuideBean item) {
		RoundedImageView imageView = holder.getView(R.id.iv_cover);
		GlideApp.with(getContext())
				.load(item.getImg_url())
				.into(imageView);

		// The name, not a separate description field, supplies the text of tv_desc.
		holder.setText(R.id.tv_desc, item.getName());
	}
}
