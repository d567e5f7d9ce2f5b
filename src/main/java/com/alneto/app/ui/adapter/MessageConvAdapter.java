/*
 * Binds recent chat conversations by pairing a NIM RecentContact with the peer's UserInfo. The
 * contact supplies the unread badge, message preview, time and pinned background. The user info
 * supplies the avatar and name, and it drives the online dot through the partner list given to
 * setPartnerList. When either half is null, the views it would set are left as they are.
 */
package com.alneto.app.ui.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.nim.attachment.CommunityAttachment;
import com.alneto.app.http.glide.GlideApp;
import app.util.DateUtils;

import com.alneto.app.R;
import com.alneto.app.http.response.PartnerBean;
import com.alneto.app.http.response.RecentContactBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;

public class MessageConvAdapter extends BaseQuickAdapter<RecentContactBean, BaseViewHolder> {

    /**
     * Friends checked against each conversation's account to decide whether the online dot is
     * shown.
     */
    private ArrayList<PartnerBean> partnerList;

    public MessageConvAdapter(ArrayList<RecentContactBean> data) {
        super(R.layout.item_message_conv, data);
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, RecentContactBean item) {
        LinearLayout vItemView = helper.getView(R.id.v_item_view);

        RecentContact recentContact = item.getRecentContact();
        UserInfo userInfo = item.getUserInfo();
        //未读
        TextView tvUnreadCount = helper.getView(R.id.tv_unread_count);
        if (null != recentContact) {
            int unReadCount = recentContact.getUnreadCount();
            if (unReadCount > 0) {
                tvUnreadCount.setVisibility(View.VISIBLE);
                // Counts above 99 are capped at the text "99", so 150 unread shows 99; counts from
                // 1 to 99 show as they are, and 0 hides the badge.
                tvUnreadCount.setText(unReadCount > 99 ? "99" : String.valueOf(unReadCount));
            } else {
                tvUnreadCount.setVisibility(View.GONE);
            }
            String content;
            // Custom messages have no plain text, so the preview becomes a fixed label: one for
            // community attachments and another for every other custom attachment.
            if (recentContact.getMsgType() == MsgTypeEnum.custom) {
                if (recentContact.getAttachment() instanceof CommunityAttachment) {
                    content = "[社区分享]";
                } else {
                    content = "[未知消息]";
                }
            } else {
                content = recentContact.getContent();
            }
            helper.setText(R.id.tv_msg_content, content)
                    .setText(R.id.tv_time, DateUtils.formatSmartTime(recentContact.getTime()));

            //是否为置顶消息
            boolean sessionTop = NIMClient.getService(MsgService.class).isStickTopSession(recentContact.getContactId(), recentContact.getSessionType());
            // Pinned conversations get a grey background; 0 clears it, so a row recycled from a
            // pinned conversation doesn't stay grey.
            vItemView.setBackgroundResource(sessionTop ? R.color.color_F6F6F6 : 0);
        }
        if (null != userInfo) {
            RoundedImageView ivAvatar = helper.getView(R.id.iv_avatar);
            GlideApp.with(getContext()).load(userInfo.getAvatar()).into(ivAvatar);
            helper.setText(R.id.tv_user_name, userInfo.getName());
            // When the partner list is null or empty, this bind leaves the online dot's visibility
            // unchanged.
            if (null != partnerList && partnerList.size() > 0) {
                boolean online = false;
                for (PartnerBean partner : partnerList) {
                    String yxAccid = partner.getFriend_yx_accid();
                    // Accounts are compared without regard to case, and the loop stops at the
                    // first match.
                    if (yxAccid.equalsIgnoreCase(userInfo.getAccount())) {
                        online = true;
                        break;
                    }
                }
                if (online) {
                    helper.setVisible(R.id.iv_online_dot, true);
                } else {
                    helper.setGone(R.id.iv_online_dot, true);
                }
            }

        }

    }

    /**
     * Stores the reference as given; rows pick it up on their next bind, and rows already on
     * screen keep their dot until they are bound again.
     */
    public void setPartnerList(ArrayList<PartnerBean> partnerList) {
        this.partnerList = partnerList;
    }
}
