/*
 * Shows selectable card background images. Each row loads its image URL with Glide. The choice
 * flag is shown only for items whose isChoice is true and hidden for all others, so a reused row
 * never keeps the mark of the item it showed before.
 */
package com.alneto.app.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.alneto.app.R;
import com.alneto.app.http.response.ChannelBgImageBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;

import com.alneto.app.http.glide.GlideApp;

import java.util.ArrayList;

public class ChannelCardBgAdapter extends BaseQuickAdapter<ChannelBgImageBean, BaseViewHolder> {
    public ChannelCardBgAdapter(ArrayList<ChannelBgImageBean> data) {
        super(R.layout.item_channel_card_bg, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, ChannelBgImageBean item) {
        RoundedImageView bgImage = helper.getView(R.id.card_bg_image);
        GlideApp.with(getContext()).load(item.getUrl()).into(bgImage);
        ImageView flag = helper.getView(R.id.card_choice_image_flag);
        // Both branches set visibility, so the flag always matches the bound item's current choice
        // state.
        if (item.isChoice()) {
            flag.setVisibility(View.VISIBLE);
        } else {
            flag.setVisibility(View.GONE);
        }

    }
}
