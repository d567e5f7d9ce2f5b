/*
 * Binds the feed grid cells built by PostAdapter. Each cell loads its resource URL, and the cell
 * that PostAdapter flags as end shows a +N badge counting the images left out of the grid.
 */
package com.alneto.app.ui.adapter;

import androidx.annotation.NonNull;

import com.alneto.app.R;
import com.alneto.app.http.response.PostResourceBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

import com.alneto.app.http.glide.GlideApp;

public class PostResourceAdapter extends BaseQuickAdapter<PostResourceBean, BaseViewHolder> {

    /**
     * This is the count of images beyond the grid; PostAdapter passes 0 when it shows three or
     * fewer images.
     */
    private int remainingCount;

    public PostResourceAdapter(int remainingCount, ArrayList<PostResourceBean> data) {
        super(R.layout.item_post_resource, data);
        this.remainingCount = remainingCount;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, PostResourceBean item) {
        RoundedImageView mImageView = helper.getView(R.id.iv_image);

        GlideApp.with(getContext())
                .load(item.getUrl())
                .into(mImageView);

        // Only the flagged cell with a positive count shows the badge, for example +2 when 5
        // images exist; every other cell hides it so a reused cell drops an old badge.
        if (item.isEnd()) {
            if (remainingCount > 0) {
                helper.setVisible(R.id.tv_more_count, true);
                helper.setText(R.id.tv_more_count, "+" + remainingCount);
            } else {
                helper.setGone(R.id.tv_more_count, true);
            }
        } else {
            helper.setGone(R.id.tv_more_count, true);
        }
    }
}
