/*
 * Renders the image list of a post being composed, where each item is a path string. The item
 * equal to add, ignoring case, is drawn as the add tile instead of an image, and every other
 * string is loaded as an image with a delete icon.
 */
package com.alneto.app.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.alneto.app.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

import com.alneto.app.http.glide.GlideApp;

public class PublishPostImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public PublishPostImageAdapter(ArrayList<String> data) {
        super(R.layout.item_publish_post_image, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, String path) {
        RoundedImageView imageView = helper.getView(R.id.iv_image);
        LinearLayout layoutAdd = helper.getView(R.id.v_add);
        ImageView ivDelete = helper.getView(R.id.iv_delete);

        // For the add tile, the delete icon is made INVISIBLE, which keeps its layout space, while
        // the image view is removed with GONE.
        if ("add".equalsIgnoreCase(path)) {
            ivDelete.setVisibility(View.INVISIBLE);
            imageView.setVisibility(View.GONE);
            layoutAdd.setVisibility(View.VISIBLE);
        } else {
            // Every view is set in both branches, so a recycled cell switches cleanly between the
            // add tile and an image.
            ivDelete.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.VISIBLE);
            layoutAdd.setVisibility(View.GONE);
            GlideApp.with(getContext())
                    .load(path)
                    .into(imageView);
        }
    }
}
