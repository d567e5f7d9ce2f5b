/*
 * Binds partner items to the same row layout as the recent-contact share picker. The avatar URL
 * and name are read straight from each partner bean, and the checkbox is set from its selected
 * flag. Selection is only displayed here; nothing in this adapter changes it.
 */
package com.alneto.app.ui.adapter;

import android.widget.CheckBox;

import androidx.annotation.NonNull;

import com.alneto.app.R;
import com.alneto.app.http.response.PartnerBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

import com.alneto.app.http.glide.GlideApp;

/**
 * describe: 选择好友分享到社群
 */
public class SelectFriendShareCommunityAdapter2 extends BaseQuickAdapter<PartnerBean, BaseViewHolder> {
    public SelectFriendShareCommunityAdapter2(ArrayList<PartnerBean> data) {
        super(R.layout.item_select_friend_share_community, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, PartnerBean data) {
        RoundedImageView imageView = holder.getView(R.id.iv_avatar);
        // Glide loads the avatar URL asynchronously into the rounded image view, tied to the
        // adapter's context.
        GlideApp.with(getContext())
                .load(data.getFriend_avatar_url())
                .into(imageView);
        holder.setText(R.id.tv_user_name, data.getFriend_name());

        CheckBox checkBox = holder.getView(R.id.cb_checked);
        checkBox.setChecked(data.isSelected());
    }

}
