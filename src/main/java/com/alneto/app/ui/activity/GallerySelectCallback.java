/*
 * Takes the photos picked from the gallery and compresses them with Luban, then forwards the first
 * compressed file. Avatars go to square cropping; other types go straight to upload.
 */
package com.alneto.app.ui.activity;

import java.io.File;
import java.util.List;

import top.zibin.luban.Luban;

public class GallerySelectCallback implements ImageSelectActivity.OnPhotoSelectListener {

    private final AvatarSourceListener sourceListener;

    public GallerySelectCallback(AvatarSourceListener sourceListener) {
        this.sourceListener = sourceListener;
    }

    @Override
    public void onSelected(List<String> list) {
        // A null or empty selection does nothing.
        if (list != null && list.size() > 0) {
            try {
                // Every selected path is compressed, but only the first output is used. Failures
                // are printed and the pick is abandoned with no message to the user.
                File compressedFile = Luban.with(sourceListener.activity).load(list).get().get(0);
                if ("avatar".equalsIgnoreCase(sourceListener.uploadType)) {
                    EditProfileActivity.cropImageFile(sourceListener.activity, compressedFile, sourceListener.uploadType);
                } else {
                    EditProfileActivity.uploadImageFile(sourceListener.activity, compressedFile, sourceListener.uploadType);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
