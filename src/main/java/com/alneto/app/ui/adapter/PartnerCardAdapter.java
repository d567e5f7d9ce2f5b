/*
 * Binds partner cards with an avatar, a cover image, the name, up to four tags in a single flex
 * row, and an action button styled by the friend state. Each bind builds a new tag adapter and
 * layout manager for the nested tag list.
 */
package com.alneto.app.ui.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alneto.app.http.glide.GlideApp;

import com.alneto.app.R;
import com.alneto.app.http.response.AddTagBean;
import com.alneto.app.http.response.PartnerCardBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class PartnerCardAdapter extends BaseQuickAdapter<PartnerCardBean, BaseViewHolder> {
    public PartnerCardAdapter(ArrayList<PartnerCardBean> data) {
        super(R.layout.item_partner_card, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, PartnerCardBean item) {
        RoundedImageView ivAvatar = helper.getView(R.id.iv_avatar);
        GlideApp.with(getContext()).load(item.getAvatar_url()).into(ivAvatar);
        RoundedImageView ivCover = helper.getView(R.id.iv_cover);
        GlideApp.with(getContext()).load(item.getBg_img_url()).into(ivCover);

        helper.setText(R.id.tv_user_name, item.getName());
        List<AddTagBean> friend_tag_arr = item.getFriend_tag_arr();
        RecyclerView recyclerView = helper.getView(R.id.recycler_view_tag);
        // A null or empty tag list hides the nested list completely.
        if (null == friend_tag_arr || friend_tag_arr.size() == 0) {
            recyclerView.setVisibility(View.GONE);
        } else {
            // Longer lists are cut to the first four: six tags show tags 0 to 3, and three tags
            // pass through unchanged.
            if (friend_tag_arr.size() >= 4) {
                friend_tag_arr = friend_tag_arr.subList(0, 4);
            }
            recyclerView.setVisibility(View.VISIBLE);
            // subList returns a view backed by the bean's list, so it is copied into a new
            // ArrayList before the tag adapter receives it.
            CardTagAdapter tagAdapter = new CardTagAdapter(new ArrayList<>(friend_tag_arr));
            FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getContext());
            //设置主轴排列方式
            layoutManager.setFlexDirection(FlexDirection.ROW);
            //设置是否换行
            layoutManager.setFlexWrap(FlexWrap.NOWRAP);
            // With NOWRAP the tags stay on one line instead of wrapping onto a second one.
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(tagAdapter);
        }

        //添加好友状态（0=未申请；1=已申请；2已是好友）
        int state = item.getState();
        int msgId;
        // State 1 styles the button as sent, with primary-colored text on a white background, and
        // returns early. State 2, state 0 and any unknown value fall through to white text on the
        // primary background and differ only in their label.
        if (2 == state) {
            msgId = R.string.go_chat;
        } else if (1 == state) {
            msgId = R.string.has_been_sent;
            helper.setText(R.id.tv_add_friend, msgId);
            helper.setTextColorRes(R.id.tv_add_friend, R.color.common_primary_color);
            helper.setBackgroundResource(R.id.tv_add_friend, R.drawable.common_white_25r_bg);
            return;
        } else {
            msgId = R.string.add_friends;
        }
        helper.setText(R.id.tv_add_friend, msgId);
        helper.setTextColorRes(R.id.tv_add_friend, R.color.white_color);
        helper.setBackgroundResource(R.id.tv_add_friend, R.drawable.common_primary_bg);
    }
}
