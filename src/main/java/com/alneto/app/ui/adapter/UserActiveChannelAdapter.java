/*
 * Ranks a user's most active channels. Each row shows the channel avatar, its name, an interaction
 * count with the number highlighted, and a rank badge numbered from 1. The first three ranks get
 * their own badge colors, and the divider is hidden on the last row. Both the rank and the divider
 * come from the item's index in the data list, so the list order is the ranking.
 */
package com.alneto.app.ui.adapter;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.alneto.app.R;
import com.alneto.app.http.response.ChannelBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.shape.view.ShapeTextView;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

import com.alneto.app.http.glide.GlideApp;
import app.util.PhoneUtils;

public class UserActiveChannelAdapter extends BaseQuickAdapter<ChannelBean, BaseViewHolder> {
    public UserActiveChannelAdapter(ArrayList<ChannelBean> dataList) {
        super(R.layout.item_user_active_channel, dataList);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, ChannelBean item) {
        RoundedImageView iv_channel_avatar = helper.getView(R.id.iv_channel_avatar);

        // Glide loads the avatar into the recycled image view, replacing any earlier request on
        // that view.
        GlideApp.with(getContext())
                .load(item.getAvatar_url())
                .into(iv_channel_avatar);

        helper.setText(R.id.tv_channel_name, item.getName());

        int count = item.getCount();
        // The same formatted string is inserted into the template and passed as the text to
        // highlight, so the highlighted part matches what is displayed.
        String countStr = PhoneUtils.formatCount(count);

        helper.setText(R.id.tv_interactive_times,
                PhoneUtils.highlightNumber(
                        getContext().getString(R.string.interactive_times_format, countStr),
                        countStr
                ));

        ShapeTextView shapeTextView = helper.getView(R.id.tv_rank);

        // getItemPosition finds the item's index in the data list, and the rank is that index plus
        // 1. For example, index 0 shows "1".
        int position = getItemPosition(item);
        shapeTextView.setText(String.valueOf(position + 1));
        // Indexes 0, 1 and 2 each have their own badge color, and index 3 onward share one color.
        // Every branch sets a color, so a recycled badge never keeps an old one.
        if (position == 0) {
            shapeTextView.getShapeDrawableBuilder().setSolidColor(ContextCompat.getColor(getContext(), R.color.color_FF5C00)).intoBackground();
        } else if (1 == position) {
            shapeTextView.getShapeDrawableBuilder().setSolidColor(ContextCompat.getColor(getContext(), R.color.color_FFD600)).intoBackground();
        } else if (2 == position) {
            shapeTextView.getShapeDrawableBuilder().setSolidColor(ContextCompat.getColor(getContext(), R.color.color_BDFF00)).intoBackground();
        } else {
            shapeTextView.getShapeDrawableBuilder().setSolidColor(ContextCompat.getColor(getContext(), R.color.color_EBEBF2)).intoBackground();
        }
        // The divider is hidden only under the last item; with 5 items, that is the row at index
        // 4.
        if (position == getData().size() - 1) {
            helper.setGone(R.id.v_divider, true);
        } else {
            helper.setVisible(R.id.v_divider, true);
        }
    }

}
