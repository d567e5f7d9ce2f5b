/*
 * Confirm handler for the close-registration dialog: on confirm it passes the event bean's post
 * activity id to PostDetailActivity.endEvent, which ends the event and then reloads the post.
 */
package com.alneto.app.ui.activity;

import com.alneto.app.ui.dialog.MessageDialog;

import com.alneto.app.http.response.PostEventBean;
import com.hjq.base.BaseDialog;

public class CloseRegistrationDialogListener implements MessageDialog.OnListener {
    public final PostDetailActivity activity;
    public final PostEventBean eventBean;

    public CloseRegistrationDialogListener(PostDetailActivity activity, PostEventBean eventBean) {
        this.activity = activity;
        this.eventBean = eventBean;
    }

    @Override
    public void onConfirm(BaseDialog dialog) {
        PostDetailActivity.endEvent(activity, eventBean.getPost_activity_id());
    }
}
