/*
 * Binds channel rows, each with avatar, name, pinned background and read-state styling, and
 * supports partial rebinds. An Integer payload of 0 refreshes only the pinned background; any
 * other Integer refreshes only the name color. updateTopState changes a row's pinned flag, moves
 * the row to the top of the data list, notifies the RecyclerView so the move animates, then
 * rebinds every row. LoadMoreModule lets the library's load-more support attach to this adapter.
 */
package com.alneto.app.ui.adapter;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.alneto.app.R;
import com.alneto.app.http.response.ChannelBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import com.alneto.app.http.glide.GlideApp;

import com.chad.library.adapter.base.module.LoadMoreModule;

import java.util.List;

public class AlneToChildAdapter extends BaseQuickAdapter<ChannelBean, BaseViewHolder> implements LoadMoreModule {
    public AlneToChildAdapter() {
        super(R.layout.item_fragment_ban_qu_child);
    }

    /**
     * Pinned rows (is_top == 1) get color_F7F8FA and all others white. The name is set again here
     * too, so a background-only payload rebind still shows the current name.
     */
    private void bindTopBackground(BaseViewHolder helper, ChannelBean item) {
        helper.setText(R.id.tv_channel_name, item.getName());
        View rootView = helper.getView(R.id.ll_channel_container);
        if (item.getIs_top() == 1) {
            rootView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_F7F8FA));
        } else {
            rootView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        }
    }

    /**
     * Read channels use color_4E5969 and unread ones black; this is called both on full binds and
     * on non-zero payload rebinds.
     */
    private void bindNameColor(BaseViewHolder helper, ChannelBean item) {
        //设置频道名称字体颜色
        helper.setTextColor(R.id.tv_channel_name, item.isRead() ? ContextCompat.getColor(getContext(), R.color.color_4E5969) : ContextCompat.getColor(getContext(), R.color.black));
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, ChannelBean item) {
        ImageView ivAvatar = helper.getView(R.id.iv_channel_icon);
        GlideApp.with(getContext()).load(item.getAvatar_url()).into(ivAvatar);
        helper.setText(R.id.tv_channel_name, item.getName());
        // Read channels get fake bold on the name's Paint. The else branch resets it because a
        // reused holder may still carry bold from an earlier row.
        if (item.isRead()) {
            Log.i("xxcc", item.isRead() + "===" + item.getName());
            ((TextView) helper.getView(R.id.tv_channel_name)).getPaint().setFakeBoldText(true);
        } else {
            ((TextView) helper.getView(R.id.tv_channel_name)).getPaint().setFakeBoldText(false);
        }
        bindTopBackground(helper, item);
        bindNameColor(helper, item);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, ChannelBean item, @NonNull List<?> payloads) {
        super.convert(helper, item, payloads);
        // An empty payload list means a full bind, which the two-argument convert handles. Here
        // only the first payload counts, and it must be an Integer, or the cast throws.
        if (payloads.size() > 0) {
            int type = (int) payloads.get(0);
            if (type == 0)
                bindTopBackground(helper, item);
            else
                bindNameColor(helper, item);
        }
    }

    /**
     * Sets the pinned flag and moves the row, in the list and on screen, to position 0.
     */
    public void updateTopState(int position, int isTop) {
        getData().get(position).setIs_top(isTop);
        // Payload 0 makes the partial convert refresh just the background of the row before it
        // moves.
        notifyItemChanged(position, 0);
        // remove returns the element, which is then reinserted at index 0. For example, moving
        // position 4 in [A,B,C,D,E] gives [E,A,B,C,D].
        getData().add(0, getData().remove(position));
        notifyItemMoved(position, 0);
        // No payload is passed, so every row from 0 onward gets a full rebind, refreshing rows
        // whose index shifted by one.
        notifyItemRangeChanged(0, getItemCount());
    }


}
