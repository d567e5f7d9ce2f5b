/*
 * Binds channel member rows that show the member's name and avatar. A row's background is tinted
 * when its name equals the adapter's keyword exactly. The keyword is read when a row is bound, so
 * only rows bound after setKeyword see a new value.
 */
package com.alneto.app.ui.adapter;

import android.graphics.Color;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alneto.app.R;
import com.alneto.app.http.response.ChannelUserListBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;

import com.alneto.app.http.glide.GlideApp;

import java.util.ArrayList;

public class ChannelMemberAdapter extends BaseQuickAdapter<ChannelUserListBean, BaseViewHolder> {

    /**
     * Compared against the whole name with equals, so case matters. The empty default never
     * matches, because rows with empty names are excluded first.
     */
    public String keyword = "";

    public ChannelMemberAdapter(ArrayList<ChannelUserListBean> data) {
        super(R.layout.item_channel_member, data);
    }


    @Override
    public void convert(@NonNull BaseViewHolder holder, ChannelUserListBean item) {
        ((TextView) holder.getView(R.id.member_name)).setText(item.getName());
        RoundedImageView icon = holder.getView(R.id.member_image);
        GlideApp.with(getContext()).load(item.getAvatarUrl()).into(icon);

        // highlight the member whose name matches the keyword
        if (!item.getName().isEmpty() && keyword.equals(item.getName())){
            holder.getView(R.id.layout_item).setBackgroundColor(Color.parseColor("#e8e9fe"));
        }else{
            // Color 0 clears the tint. Holders are reused, so without this a row could keep the
            // highlight of an earlier member.
            holder.getView(R.id.layout_item).setBackgroundColor(0);
        }
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String key) {
        this.keyword = key;
    }
}
