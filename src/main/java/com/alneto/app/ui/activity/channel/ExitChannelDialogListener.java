/*
 * Confirm handler for the exit dialog: on confirm it calls exitChannelAction, which sends the exit
 * request for the given activity's channel.
 */
package com.alneto.app.ui.activity.channel;

import com.hjq.base.BaseDialog;

import com.alneto.app.ui.dialog.MessageDialog;

public class ExitChannelDialogListener implements MessageDialog.OnListener {
    public final ChannelDetailInfoByIdActivity activity;

    public ExitChannelDialogListener(ChannelDetailInfoByIdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(BaseDialog dialog) {
        ChannelDetailInfoByIdActivity.exitChannelAction(activity);
    }
}
