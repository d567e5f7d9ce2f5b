/*
 * Binds search results over one-to-one IM messages, reusing the row layout of the channel message
 * search. Each row shows the sender's avatar, looked up through UserInfoManager, the nickname and
 * time from the message, and the content with the keyword highlighted by SearTextView. The keyword
 * is read at bind time, so rows bound after setKeyword pick up the new value.
 */
package com.alneto.app.ui.adapter;

import android.graphics.Color;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alneto.app.R;
import com.alneto.app.widget.channel.SearTextView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import app.contact.UserInfoManager;
import com.alneto.app.http.glide.GlideApp;
import app.util.DateUtils;

import java.util.List;

public class P2PSearchContentAdapter extends BaseQuickAdapter<IMMessage, BaseViewHolder> {

    private String keyword = "";

    public P2PSearchContentAdapter(@Nullable List<IMMessage> data) {
        super(R.layout.item_channel_message_string_search, data);
    }

    private void bindMessageInfo(BaseViewHolder holder, final IMMessage item) {
        RoundedImageView roundedImageView = holder.getView(R.id.message_avatar_image);
        // The avatar comes from the cached user info for the sender's account. The result is
        // dereferenced directly, so that info must be available for each sender shown.
        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo(item.getFromAccount());
        GlideApp.with(getContext()).load(userInfo.getAvatar()).into(roundedImageView);
        TextView nickName = holder.getView(R.id.message_name_text);
        nickName.setText(item.getFromNick());
        TextView time = holder.getView(R.id.message_time_text);
        // The time is formatted the same way as in the channel search: millis with the
        // dateTimeMinutes pattern.
        String timeStr = DateUtils.formatMillis(item.getTime(), DateUtils.dateTimeMinutes);
        time.setText(timeStr);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, IMMessage item) {
        bindMessageInfo(helper, item);
        SearTextView contentText = helper.getView(R.id.tv_content);
        // Prefixing "" turns the content into a String, so a null content becomes the text "null"
        // instead of a null argument.
        contentText.highlightText(""+item.getContent(),keyword, Color.parseColor("#0076ff"));
    }

    public String getKeyword() {
        return keyword;
    }

    /**
     * Rows on screen keep their old highlighting until they are bound again.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
