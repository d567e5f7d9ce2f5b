/*
 * Shows each tag's name in a text view, with a white close icon drawn to the right of the text
 * when the adapter was built with showCloseIcon set to true.
 */
package com.alneto.app.ui.adapter;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.alneto.app.R;
import com.alneto.app.http.response.AddTagBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;

public class AddTagAdapter extends BaseQuickAdapter<AddTagBean, BaseViewHolder> {
    /**
     * Fixed for the adapter's lifetime: the constructor always overwrites this initial value, so
     * every row gets the same icon choice.
     */
    private boolean showCloseIcon = true;

    public AddTagAdapter(ArrayList<AddTagBean> data, boolean showCloseIcon) {
        super(R.layout.item_add_tag, data);
        this.showCloseIcon = showCloseIcon;

    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, AddTagBean item) {
        TextView tagName = helper.getView(R.id.tv_tag_name);
        tagName.setText(item.getName());
        if (showCloseIcon) {
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.close_white);
            // The bounds are set to the drawable's minimum width and height before it is attached.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tagName.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        } else {
            // Passing four nulls removes any compound drawable, so no close icon appears.
            tagName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }
}
