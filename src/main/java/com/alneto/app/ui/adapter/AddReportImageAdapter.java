/*
 * Renders a grid of report images from a list of strings. An entry equal to "add", in any letter
 * case, becomes the add tile. Every other entry is treated as an image source and loaded with
 * Glide.
 */
package com.alneto.app.ui.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.alneto.app.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;

import com.alneto.app.http.glide.GlideApp;

import java.util.ArrayList;

public class AddReportImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public AddReportImageAdapter(ArrayList<String> data) {
        super(R.layout.item_add_report_image, data);

    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, String item) {
        FrameLayout vAdd = helper.getView(R.id.v_add);
        RoundedImageView imageView = helper.getView(R.id.iv_image);
        ImageView ivDelete = helper.getView(R.id.iv_delete);
        // The sentinel row hides both the image and its delete badge, so only the add tile is
        // left. Each branch sets all three views because holders are reused between both kinds of
        // row.
        if ("add".equalsIgnoreCase(item)) {
            ivDelete.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
            vAdd.setVisibility(View.VISIBLE);
        } else {
            ivDelete.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.VISIBLE);
            vAdd.setVisibility(View.GONE);
            // The string itself is handed to Glide as the load source, so whatever the list holds
            // (path or URL) is what gets fetched.
            GlideApp.with(getContext()).load(item).into(imageView);
        }

    }
}
