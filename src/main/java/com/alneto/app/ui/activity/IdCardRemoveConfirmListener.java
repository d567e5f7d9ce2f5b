package com.alneto.app.ui.activity;

import android.view.View;

import com.alneto.app.helper.UserInfoCache;
import com.alneto.app.image.loader.ImageLoader;
import com.alneto.app.ui.dialog.ConfirmDialog;

import com.hjq.base.BaseDialog;

/**
 * Runs after the user confirms removal. It clears the ID card from both the screen and
 * UserInfoCache, so submitInfo will require a new upload.
 */
public class IdCardRemoveConfirmListener implements ConfirmDialog.Listener {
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
        ImageLoader.with(activity).load("").into( FillInUserInfoActivity.getCardImageView(activity));
        UserInfoCache.setIdCardUrl("");
        FillInUserInfoActivity.getDeleteImageView(activity).setVisibility(View.GONE);
    }
}
