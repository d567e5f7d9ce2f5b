/*
 * Fills rows of a recommended-user list with the user's avatar, name, state tag name and icon, and
 * an add-friend action. The action's label and color follow whether a friend request was already
 * sent. The state block is shown only when a tag name exists.
 */
package com.alneto.app.ui.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.alneto.app.http.glide.GlideApp;

import com.alneto.app.R;
import com.alneto.app.http.response.RecommendUserBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public class RecommendUserAdapter extends BaseQuickAdapter<RecommendUserBean, BaseViewHolder> {
    public RecommendUserAdapter(ArrayList<RecommendUserBean> data) {
        super(R.layout.item_recommend_user, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, RecommendUserBean user) {

        RoundedImageView iv_avatar = holder.getView(R.id.iv_avatar);
        GlideApp.with(getContext()).load(user.getFriend_avatar_url()).into(iv_avatar);

        holder.setText(R.id.tv_user_name, user.getFriend_name())
                .setText(R.id.tv_state, user.getFriend_state_tag_name());

        ImageView iv_state = holder.getView(R.id.iv_state);
        // The state icon is loaded from the blue variant URL on every bind, even when no tag name
        // exists; its enclosing block is hidden separately below.
        GlideApp.with(getContext()).load(user.getFriend_state_tag_blue_img_url()).into(iv_state);

        // Once a request has been sent, the row shows the applied label in the disabled color;
        // otherwise it shows the add-friend label in the primary color. Both branches set both
        // text and color because holders are reused.
        if (user.isHasSendRequest()) {
            holder.setText(R.id.tv_apply, R.string.applied);
            holder.setTextColor(R.id.tv_apply, ContextCompat.getColor(getContext(), R.color.common_primary_disabled_color));
        } else {
            holder.setTextColor(R.id.tv_apply, ContextCompat.getColor(getContext(), R.color.common_primary_color));
            holder.setText(R.id.tv_apply, R.string.add_friends_sub);
        }

        // TextUtils.isEmpty treats null and an empty string alike, so either one hides the state
        // block. With setVisible and false, the block becomes invisible while keeping its layout
        // space.
        holder.setVisible(R.id.v_state_info, !TextUtils.isEmpty(user.getFriend_state_tag_name()));
    }
}
