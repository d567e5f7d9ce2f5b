/*
 * Connects the account-deletion confirm dialog to its activity. Confirming starts the request
 * through CancellationAccountActivity.cancelAccount; cancelling does nothing further.
 */
package com.alneto.app.ui.activity;

import com.hjq.base.BaseDialog;

import com.alneto.app.ui.dialog.MessageDialog;

/**
 * 确认注销账号对话框的监听
 */
public class ConfirmDialogListener implements MessageDialog.OnListener {

    public final CancellationAccountActivity activity;

    public ConfirmDialogListener(CancellationAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(BaseDialog dialog) {
        CancellationAccountActivity.cancelAccount(activity);
    }

    @Override
    public void onCancel(BaseDialog dialog) {

    }
}
