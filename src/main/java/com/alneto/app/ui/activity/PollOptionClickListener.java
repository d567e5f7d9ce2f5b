package com.alneto.app.ui.activity;

import android.view.View;

import androidx.annotation.NonNull;

import base.shared.app.ui.dialog.ConfirmDialog;
import b.g.a.c.a.s.g_2;

import com.alneto.app.R;
import com.alneto.app.http.response.PostPollBean;
import com.alneto.app.http.response.PostPollOptionBean;
import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Opens a vote confirmation only when the user may vote and the poll state captured at bind time
 * is 1; otherwise taps are ignored.
 */
public class PollOptionClickListener implements g_2 {
    public final PostDetailActivity activity;
    public final PostPollBean pollBean;
    public final int pollState;

    public PollOptionClickListener(PostDetailActivity activity, PostPollBean pollBean, int pollState) {
        this.activity = activity;
        this.pollBean = pollBean;
        this.pollState = pollState;
    }

    @Override
    public void a(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        PostPollOptionBean option = (PostPollOptionBean) adapter.getItem(position);
        if (option == null) {
            return;
        }

        if (1 == pollBean.getCan_send() && 1 == pollState) {
            new ConfirmDialog.Builder(activity)
                    .setTitle(activity.getString(R.string.confirm_vote_option_format, option.getOpt_content()))
                    .setMessage(R.string.confirm_vote_option_content)
                    .setCancelText(R.string.think_again)
                    .setConfirmText(R.string.common_confirm)
                    .setListener(new PollOptionConfirmListener(this, option))
                    .d0();
        }
    }
}
