/*
 * Shows each user tag's name in a text view. When showCloseIcon was true at construction, a white
 * close icon is added to the right of the text; otherwise every compound drawable is cleared.
 */
package com.alneto.app.ui.adapter;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.alneto.app.R;
import com.alneto.app.http.response.UserTagBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;

public class ChannelAddTagAdapter extends BaseQuickAdapter<UserTagBean, BaseViewHolder> {
    /**
     * Set once by the constructor, which always replaces this initial value, so all rows share the
     * same choice.
     */
    private boolean showCloseIcon = true;

    public ChannelAddTagAdapter(ArrayList<UserTagBean> data, boolean showCloseIcon) {
        super(R.layout.item_channel_add_tag, data);
        this.showCloseIcon = showCloseIcon;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, UserTagBean item) {
        TextView tvName = helper.getView(R.id.tv_add_community);
        tvName.setText(item.getName());
        if (showCloseIcon) {
            // The drawable's bounds are sized to its minimum width and height before it is
            // attached to the text view's right side.
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.close_white);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvName.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        } else
            tvName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }
}
