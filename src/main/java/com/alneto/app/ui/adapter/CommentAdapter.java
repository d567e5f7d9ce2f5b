/*
 * Binds comment rows. The author's avatar loads through Glide, and the name and content are set
 * directly. A time line joins a relative time with the most specific place available, and a heart
 * icon above the like count shows whether the item is liked.
 */
package com.alneto.app.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.util.DateUtils;
import app.util.PhoneUtils;
import com.alneto.app.http.glide.GlideApp;

import com.alneto.app.R;
import com.alneto.app.http.response.CommentBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public class CommentAdapter extends BaseQuickAdapter<CommentBean, BaseViewHolder> {

    public CommentAdapter(ArrayList<CommentBean> data) {
        super(R.layout.item_comment, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, CommentBean item) {
        RoundedImageView userAvatar = holder.getView(R.id.iv_avatar);
        GlideApp.with(getContext())
                .load(item.getAvatar_url())
                .into(userAvatar);

        holder.setText(R.id.tv_user_name, item.getName())
                .setText(R.id.tv_comment, item.getContent());

        // Place precedence is location, then city, then country. An empty location with a set city
        // puts the city into the format, and with all three empty only the relative time is shown.
        String timeDesc;
        if (!TextUtils.isEmpty(item.getLocation())) {
            timeDesc =
                    getContext().getString(R.string.post_comment_time_desc_format,
                            DateUtils.formatTimeAgoFromString(item.getCreate_time(), true), item.getLocation());
        } else if (!TextUtils.isEmpty(item.getCity())) {
            timeDesc =
                    getContext().getString(R.string.post_comment_time_desc_format,
                            DateUtils.formatTimeAgoFromString(item.getCreate_time(), true), item.getCity());
        } else if (!TextUtils.isEmpty(item.getCountry())) {
            timeDesc =
                    getContext().getString(R.string.post_comment_time_desc_format,
                            DateUtils.formatTimeAgoFromString(item.getCreate_time(), true), item.getCountry());
        } else {
            timeDesc = DateUtils.formatTimeAgoFromString(item.getCreate_time(), true);
        }
        holder.setText(R.id.tv_time_desc, timeDesc);

        TextView tvHeartCount = holder.getView(R.id.tv_heart_count);
        tvHeartCount.setText(PhoneUtils.formatCount(item.getLike_count()));
        // An is_like of 1 picks the selected heart; any other value, including 0, uses the normal
        // heart.
        Drawable drawable =
                ContextCompat.getDrawable(getContext(), (1 == item.getIs_like() ?
                        R.drawable.heart_selected : R.drawable.heart_normal));
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // Puts the heart above the count text so the icon and the number sit in one view.
        tvHeartCount.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }
}
