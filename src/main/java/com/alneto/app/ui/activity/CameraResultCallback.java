/*
 * Receives a captured photo and compresses it with Luban, then passes it on. Avatars go through
 * square cropping before upload; every other type is uploaded directly.
 */
package com.alneto.app.ui.activity;

import java.io.File;

import top.zibin.luban.Luban;

public class CameraResultCallback implements CameraActivity.OnCameraListener {

    private final AvatarSourceListener sourceListener;

    public CameraResultCallback(AvatarSourceListener sourceListener) {
        this.sourceListener = sourceListener;
    }

    @Override
    public void onCaptured(File file) {
        try {
            // get() runs the compression synchronously, and only the first result is used. Any
            // exception from compression or from the hand-off is printed, and the photo goes no
            // further.
            File newFile = Luban.with(sourceListener.activity).load(file).get().get(0);
            if ("avatar".equalsIgnoreCase(sourceListener.uploadType)) {
                EditProfileActivity.cropImageFile(sourceListener.activity, newFile, sourceListener.uploadType);
            } else {
                EditProfileActivity.uploadImageFile(sourceListener.activity, newFile, sourceListener.uploadType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String message) {
        // Camera errors only show their message; no upload is attempted.
        sourceListener.activity.toast(message);
    }
}
