/*
 * Binds comments to compact rows. One text line combines the commenter's name and the comment
 * content, and a heart icon shows whether the comment is liked.
 */
package com.alneto.app.ui.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.alneto.app.R;
import com.alneto.app.http.response.CommentBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;

import app.util.PhoneUtils;

/**
 * describe: 简单的评论
 */
public class SimpleCommentAdapter extends BaseQuickAdapter<CommentBean, BaseViewHolder> {
    public SimpleCommentAdapter(ArrayList<CommentBean> data) {
        super(R.layout.item_simple_comment, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, CommentBean data) {
        // The name and content are first merged through the comment_reply_format string.
        // PhoneUtils.highlightParts is then given both parts to mark inside that merged text.
        holder.setText(R.id.tv_user_name, PhoneUtils.highlightParts(getContext().getString(R.string.comment_reply_format, data.getName(), data.getContent()), data.getName(), data.getContent()));
        ImageView ivHeart = holder.getView(R.id.iv_heart);
        // Only an is_like value of exactly 1 shows the selected heart; 0 or any other value shows
        // the normal heart.
        if (1 == data.getIs_like()) {
            ivHeart.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.heart_selected));
        } else {
            ivHeart.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.heart_normal));
        }
    }

}
