/*
 * Handles taps on poll option rows. When the poll accepts votes, it asks for confirmation in a
 * message dialog titled with the option text. A confirm hands off to PollOptionConfirmListener,
 * which submits the vote through the activity.
 */
package com.alneto.app.ui.activity;

import android.view.View;

import androidx.annotation.NonNull;

import com.alneto.app.ui.dialog.MessageDialog;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import com.alneto.app.R;
import com.alneto.app.http.response.PostPollBean;
import com.alneto.app.http.response.PostPollOptionBean;
import com.chad.library.adapter.base.BaseQuickAdapter;

public class PollOptionClickListener implements OnItemClickListener {
    public final PostDetailActivity activity;
    public final PostPollBean pollBean;
    /**
     * Poll state captured when the options were bound; the activity installs a new listener on
     * every rebind, so this reflects the most recently loaded post.
     */
    public final int pollState;

    public PollOptionClickListener(PostDetailActivity activity, PostPollBean pollBean, int pollState) {
        this.activity = activity;
        this.pollBean = pollBean;
        this.pollState = pollState;
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        PostPollOptionBean option = (PostPollOptionBean) adapter.getItem(position);
        // A position with no item in the adapter is ignored.
        if (option == null) {
            return;
        }

        // Both can_send and the captured state must equal 1; otherwise the tap does nothing and no
        // dialog is shown.
        if (1 == pollBean.getCan_send() && 1 == pollState) {
            new MessageDialog.Builder(activity)
                    .setTitle(activity.getString(R.string.confirm_vote_option_format, option.getOpt_content()))
                    .setMessage(R.string.confirm_vote_option_content)
                    .setCancel(R.string.think_again)
                    .setConfirm(R.string.common_confirm)
                    .setListener(new PollOptionConfirmListener(this, option))
                    .show();
        }
    }
}
