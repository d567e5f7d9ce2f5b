/*
 * Binds post resources to item_post_detail_resource cells. Each cell loads its URL into the image,
 * and a cell flagged isEnd shows a +N badge, where N is the remaining count given to the
 * constructor. The caller decides which items carry the end flag.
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

public class PostDetailResourceAdapter extends BaseQuickAdapter<PostResourceBean, BaseViewHolder> {

    /**
     * This is the number shown in the badge; zero or a negative value hides the badge.
     */
    private int remainingCount;

    public PostDetailResourceAdapter(int remainingCount, ArrayList<PostResourceBean> data) {
        super(R.layout.item_post_detail_resource, data);
        this.remainingCount = remainingCount;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, PostResourceBean item) {
        RoundedImageView ivImage = helper.getView(R.id.iv_image);

        GlideApp.with(getContext())
                .load(item.getUrl())
                .into(ivImage);

        // The badge shows only on a flagged cell with a positive count; for example,
        // remainingCount 4 gives +4. Every other cell hides it, so recycled cells don't keep an
        // old badge.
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
