/*
 * Renders featured channels as cards. The cover image is loaded with Glide from the avatar URL,
 * and three text fields show the name, the title and a joined-user count.
 */
package com.alneto.app.ui.adapter;

import androidx.annotation.NonNull;

import com.alneto.app.R;
import com.alneto.app.http.response.ChannelBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

import com.alneto.app.http.glide.GlideApp;
import app.util.PhoneUtils;

public class SpecialChannelAdapter extends BaseQuickAdapter<ChannelBean, BaseViewHolder> {

    public SpecialChannelAdapter(ArrayList<ChannelBean> dataList) {
        super(R.layout.item_special_channel, dataList);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, ChannelBean item) {
        RoundedImageView iv_cover = helper.getView(R.id.iv_cover);
        // Glide's into() replaces any pending request on this recycled view, so a reused card does
        // not end up showing the previous channel's image.
        GlideApp.with(getContext()).load(item.getAvatar_url()).into(iv_cover);
        helper.setText(R.id.tv_cate, item.getName())
                .setText(R.id.tv_title, item.getTitle())
                .setText(R.id.tv_user_count, getContext().getString(R.string.joined_user_count_format, PhoneUtils.formatCount(item.getUser_count())));
    }

}
