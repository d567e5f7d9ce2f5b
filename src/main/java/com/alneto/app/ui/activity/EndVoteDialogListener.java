package com.alneto.app.ui.activity;

import base.shared.app.ui.dialog.ConfirmDialog;

import com.alneto.app.http.response.PostPollBean;
import com.hjq.base.BaseDialog;

/**
 * Ends the poll by its vote id after the author confirms.
 */
public class EndVoteDialogListener implements ConfirmDialog.OnConfirmListener {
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
