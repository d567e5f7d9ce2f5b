/*
 * Handles the result of an avatar upload for ChannelSettingActivity: on success it stores the
 * returned URL in the activity, which the next save sends, and loads that image into the avatar
 * view; a failed upload changes nothing.
 */
package com.alneto.app.ui.activity.channel;

import com.alneto.app.http.glide.GlideApp;
import app.util.ImageUploader;

/**
 * 头像选择监听器
 */
public class AvatarPickListener implements ImageUploader.UploadCallback {
    private final ChannelSettingActivity activity;

    public AvatarPickListener(ChannelSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUploadSuccess(String downloadUrl) {
        activity.setHeadUrl(downloadUrl);
        GlideApp.with(activity)
                .load(downloadUrl)
                .into(activity.getHeadImage());
    }

    @Override
    public void onUploadFailed() {

    }
}
