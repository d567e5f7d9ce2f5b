package com.alneto.app.ui.activity;

import android.view.View;

import app.util.UserManager;
import com.alneto.app.http.glide.GlideApp;
import com.alneto.app.ui.dialog.MessageDialog;

import com.hjq.base.BaseDialog;

/**
 * Runs after the user confirms removal. It clears the ID card from both the screen and
 * UserManager, so submitInfo will require a new upload.
 */
public class IdCardRemoveConfirmListener implements MessageDialog.OnListener {
    private final FillInUserInfoActivity activity;

    public IdCardRemoveConfirmListener(FillInUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(BaseDialog dialog) {
        // idCardPath is left set, but without a URL the card counts as missing until the next
        // upload succeeds.
        FillInUserInfoActivity.getCardImageView(activity).setVisibility(View.GONE);
        FillInUserInfoActivity.setIdCardUrl(activity,"");
        GlideApp.with(activity).load("").into( FillInUserInfoActivity.getCardImageView(activity));
        UserManager.setIdCardImageUrl("");
        FillInUserInfoActivity.getDeleteImageView(activity).setVisibility(View.GONE);
    }
}
