/*
 * Binds recent-contact items to rows of a share picker: the avatar and name come from the
 * contact's user info, and a checkbox shows the item's selected flag. Each bind reads the bean
 * afresh, so a selection change appears only after the row is rebound.
 */
package com.alneto.app.ui.adapter;

import android.widget.CheckBox;

import androidx.annotation.NonNull;

import com.alneto.app.R;
import com.alneto.app.http.response.RecentContactBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.ArrayList;

import com.alneto.app.http.glide.GlideApp;

public class SelectFriendShareCommunityAdapter extends BaseQuickAdapter<RecentContactBean, BaseViewHolder> {
    public SelectFriendShareCommunityAdapter(ArrayList<RecentContactBean> data) {
        super(R.layout.item_select_friend_share_community, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, RecentContactBean data) {
        UserInfo userInfo = data.getUserInfo();
        // With no user info, the avatar and name views are not set on this bind and only the
        // checkbox below is updated.
        if (userInfo != null) {
            RoundedImageView imageView = holder.getView(R.id.iv_avatar);
            GlideApp.with(getContext())
                    .load(userInfo.getAvatar())
                    .into(imageView);
            holder.setText(R.id.tv_user_name, userInfo.getName());
        }
        CheckBox checkBox = holder.getView(R.id.cb_checked);
        // The checkbox is set outside the null check, so its state follows the item whether or not
        // user info is present.
        checkBox.setChecked(data.isSelected());


    }

}
