/*
 * Confirm handler for a chosen poll option: it takes the activity and poll from the click listener
 * that built it and submits the poll's vote id with this option's id through
 * PostDetailActivity.votePost.
 */
package com.alneto.app.ui.activity;

import com.alneto.app.ui.dialog.MessageDialog;

import com.alneto.app.http.response.PostPollOptionBean;
import com.hjq.base.BaseDialog;

public class PollOptionConfirmListener implements MessageDialog.OnListener {
    public final PollOptionClickListener listener;
    public final PostPollOptionBean option;

    public PollOptionConfirmListener(PollOptionClickListener listener, PostPollOptionBean option) {
        this.listener = listener;
        this.option = option;
    }

    @Override
    public void onConfirm(BaseDialog dialog) {
        PostDetailActivity.votePost(listener.activity, listener.pollBean.getPost_vote_id(), option.getPost_vote_opt_id());
    }
}
