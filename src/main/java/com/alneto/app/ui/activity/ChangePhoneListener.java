/*
 * Handles the buttons of the change-phone dialog shown by AccountSafeActivity, keeping that
 * activity as the context from which verification starts.
 */
package com.alneto.app.ui.activity;

import com.hjq.base.BaseDialog;

import com.alneto.app.ui.dialog.MessageDialog;
import app.util.AppConstants;

public class ChangePhoneListener implements MessageDialog.OnListener {

    /**
     * Kept for as long as the dialog holds this listener.
     */
    private final AccountSafeActivity activity;

    public ChangePhoneListener(AccountSafeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(BaseDialog dialog) {
        // Confirming starts phone verification with AppConstants.VERIFY_TYPE_CURRENT_PHONE; cancelling keeps
        // the default dialog behaviour.
        PhoneNumberVerificationActivity.start(activity, AppConstants.VERIFY_TYPE_CURRENT_PHONE);
    }

    @Override
    public void onCancel(BaseDialog dialog) {
        MessageDialog.OnListener.super.onCancel(dialog);
    }
}
