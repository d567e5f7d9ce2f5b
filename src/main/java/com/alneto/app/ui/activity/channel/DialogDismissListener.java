/*
 * Returns focus and the keyboard to ChannelCreateActivity's content field once the link bottom
 * sheet closes, whatever closed it.
 */
package com.alneto.app.ui.activity.channel;

import android.content.DialogInterface;

public class DialogDismissListener implements DialogInterface.OnDismissListener {

    private final ChannelCreateActivity activity;

    public DialogDismissListener(ChannelCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        // Waits 200 ms, the same delay initData uses, and sets mode 2 before requesting focus.
        activity.contentEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.editMode = 2;
                activity.contentEdit.requestFocus();
                activity.showKeyboard(activity.contentEdit);
            }
        }, 200);
    }
}
