package com.alneto.app.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alneto.app.R;
import com.alneto.app.http.response.RecentContactBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.StickTopSessionInfo;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import com.alneto.app.http.glide.GlideApp;

import java.util.List;
import java.util.Objects;

/**
 * Recent chat sessions; pinned sessions get a highlighted background.
 */
public class AlneToChatAdapter extends BaseQuickAdapter<RecentContactBean, BaseViewHolder> {

    public AlneToChatAdapter(List<RecentContactBean> data) {
        super(R.layout.item_fragment_ban_qu_chat, data);
    }

    private void updateStickTopBackground(BaseViewHolder helper, RecentContactBean item) {
        boolean isStickTop = NIMClient.getService(MsgService.class).isStickTopSession(item.getRecentContact().getContactId(), item.getRecentContact().getSessionType());
        // Resource 0 clears the background, so recycled rows drop a stale pinned color.
        helper.getView(R.id.root_view).setBackgroundResource(isStickTop ? R.color.color_F7F8FA : 0);
    }

    /**
     * Payload 0 routes to the partial bind, which only refreshes the pinned background.
     */
    public void refreshItem(int position) {
        notifyItemChanged(position, 0);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, RecentContactBean item) {
        RecentContact recent = item.getRecentContact();
        UserInfo userInfo = item.getUserInfo();
        ImageView ivAvatar = helper.getView(R.id.iv_avatar);
        GlideApp.with(getContext()).load(userInfo.getAvatar()).into(ivAvatar);
        helper.setText(R.id.tv_name, userInfo.getName());
        TextView tvCount = helper.getView(R.id.tv_count);
        // With a null recent contact the count view keeps whatever visibility it last had. Counts
        // above 99 show as "99+".
        if (recent != null) {
            int i = recent.getUnreadCount();

            if (i > 0) {
                tvCount.setVisibility(View.VISIBLE);
                tvCount.setText(i > 99 ? "99+" : String.valueOf(i));
            } else {
                tvCount.setVisibility(View.GONE);
            }
        }
        updateStickTopBackground(helper,item);
    }
    @Override
    public void convert(@NonNull BaseViewHolder helper, RecentContactBean item, @NonNull List<?> payloads) {
        super.convert(helper, item, payloads);
        // Any non-empty payload only refreshes the pinned state; a full bind comes through the
        // other convert.
        if (payloads.size() > 0) {
            updateStickTopBackground(helper, item);
        }
    }

    /**
     * Moves the session matching info's id to the top. Removal uses oldPosition, not the found
     * item's index, so the caller must pass the matching position.
     */
    public void moveToTop(int oldPosition, StickTopSessionInfo info) {
        for (RecentContactBean b : getData()) {
            if (Objects.equals(b.getRecentContact().getContactId(), info.getSessionId())) {
                getData().remove(oldPosition);
                getData().add(0, b);
                notifyItemMoved(oldPosition, 0);
                // Rebinds every row with payload 0 so pinned backgrounds follow the new order.
                notifyItemRangeChanged(0, getData().size(), 0);
                if (getRecyclerViewOrNull() != null) {
                    getRecyclerViewOrNull().scrollToPosition(0);
                }
                // Stops after the first match; the list was modified, so iterating on would throw.
                break;
            }
        }
    }
}
