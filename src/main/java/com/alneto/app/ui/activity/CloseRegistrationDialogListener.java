package com.alneto.app.ui.activity;

import base.shared.app.ui.dialog.ConfirmDialog;

import com.alneto.app.http.response.PostEventBean;
import com.hjq.base.BaseDialog;

/**
 * Closes event registration by the activity id after confirmation.
 */
public class CloseRegistrationDialogListener implements ConfirmDialog.OnConfirmListener {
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
