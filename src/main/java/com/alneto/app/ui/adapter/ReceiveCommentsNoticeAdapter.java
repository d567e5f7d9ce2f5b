/*
 * Fills each row of a comment-notice list with the commenter's avatar, name and comment text, plus
 * a description built from the notice's creation time. The list library calls convert once for
 * each row it binds, passing a holder that may have shown another notice before.
 */
package com.alneto.app.ui.adapter;

import androidx.annotation.NonNull;

import com.alneto.app.http.glide.GlideApp;
import app.util.DateUtils;

import com.alneto.app.R;
import com.alneto.app.http.response.PostCommentNoticeBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public class ReceiveCommentsNoticeAdapter extends BaseQuickAdapter<PostCommentNoticeBean, BaseViewHolder> {

    public ReceiveCommentsNoticeAdapter(ArrayList<PostCommentNoticeBean> data) {
        super(R.layout.item_receive_comments_notice, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, PostCommentNoticeBean notice) {

        RoundedImageView iv_avatar = holder.getView(R.id.iv_avatar);
        GlideApp.with(getContext()).load(notice.getAvatar_url()).into(iv_avatar);

        // The creation time is parsed with the dateTimeSeconds pattern, then formatted again with
        // the monthDayTime pattern, and the result is inserted into the
        // receive_comments_desc_format string.
        holder.setText(R.id.tv_user_name, notice.getUser_name())
                .setText(R.id.tv_desc, getContext().getString(R.string.receive_comments_desc_format,
                        DateUtils.formatDate(DateUtils.parseDate(notice.getCreate_time(), DateUtils.dateTimeSeconds), DateUtils.monthDayTime)))
                .setText(R.id.tv_content, notice.getContent());

        // Only an is_read of exactly 0 shows the unread tip; any other value hides it. It is set
        // on every bind, so a reused holder never keeps a tip from an earlier notice.
        holder.setVisible(R.id.tv_unread_tip, 0 == notice.getIs_read());
    }
}
