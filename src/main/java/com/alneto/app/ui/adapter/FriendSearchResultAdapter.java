/*
 * Binds friend search results: the found user's avatar, status tag image and name, the user's
 * name, and an add-friend button whose label and enabled state follow the request state. The tag's
 * info view is shown only when the tag has a name.
 */
package com.alneto.app.ui.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alneto.app.http.glide.GlideApp;

import com.alneto.app.R;
import com.alneto.app.http.response.PartnerBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public class FriendSearchResultAdapter extends BaseQuickAdapter<PartnerBean, BaseViewHolder> {
    public FriendSearchResultAdapter(ArrayList<PartnerBean> data) {
        super(R.layout.item_friend_search_result, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, PartnerBean item) {
        RoundedImageView ivAvatar = helper.getView(R.id.iv_avatar);
        ImageView ivState = helper.getView(R.id.iv_state);
        GlideApp.with(getContext()).load(item.getFriend_avatar_url()).into(ivAvatar);
        GlideApp.with(getContext()).load(item.getFriend_state_tag_img_url()).into(ivState);
        helper.setText(R.id.tv_user_name, item.getFriend_name())
                .setText(R.id.tv_state, item.getFriend_state_tag_name());
        TextView tvAddFriend = helper.getView(R.id.tv_add_friend);
        int state = item.getState(); //添加好友状态（0=未申请；1=已申请；2已是好友）
        int msgId;
        // States 1 and 2 disable the button, so a sent request or an existing friendship can't be
        // requested again; 0 and any unknown value leave it enabled with the add label.
        if (1 == state) {
            tvAddFriend.setEnabled(false);
            msgId = R.string.has_been_sent;
        } else if (2 == state) {
            tvAddFriend.setEnabled(false);
            msgId = R.string.has_been_friend;
        } else {
            tvAddFriend.setEnabled(true);
            msgId = R.string.add_friends;
        }
        tvAddFriend.setText(msgId);

        // TextUtils.isEmpty treats both a null and an empty tag name as no tag, so the state info
        // view is hidden in either case.
        boolean hasState = !TextUtils.isEmpty(item.getFriend_state_tag_name());
        helper.setVisible(R.id.v_state_info, hasState);
    }
}
