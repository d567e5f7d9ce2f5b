/*
 * Confirm handler for the end-vote dialog: on confirm it passes the poll's vote id to
 * PostDetailActivity.endVote, which sends the end request and then reloads the post detail.
 */
package com.alneto.app.ui.activity;

import com.alneto.app.ui.dialog.MessageDialog;

import com.alneto.app.http.response.PostPollBean;
import com.hjq.base.BaseDialog;

public class EndVoteDialogListener implements MessageDialog.OnListener {
    public final PostDetailActivity activity;
    public final PostPollBean pollBean;

    public EndVoteDialogListener(PostDetailActivity activity, PostPollBean pollBean) {
        this.activity = activity;
        this.pollBean = pollBean;
    }

    @Override
    public void onConfirm(BaseDialog dialog) {
        PostDetailActivity.endVote(activity, pollBean.getPost_vote_id());
    }
}
