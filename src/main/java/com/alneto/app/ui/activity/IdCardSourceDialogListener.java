/*
 * Handles the camera-or-album menu shown for the ID card photo. Each branch that gets an image
 * stores its local path on the activity, shows it in the card view from that file, and then calls
 * triggerUpload. The camera branch reads the path from CaptureIDCardActivity's "image_path" extra.
 * The album branch takes paths from ImageSelectActivity and compresses them with Luban before
 * using the first file.
 */
package com.alneto.app.ui.activity;

import android.content.Intent;
import android.view.View;

import androidx.annotation.Nullable;

import com.alneto.app.http.glide.GlideApp;
import com.alneto.app.ui.dialog.MenuDialog;
import com.hjq.base.BaseActivity;
import com.hjq.base.BaseDialog;

import java.io.File;
import java.util.List;

import top.zibin.luban.Luban;

public class IdCardSourceDialogListener implements MenuDialog.OnListener {

    private final FillInUserInfoActivity activity;

    public IdCardSourceDialogListener(FillInUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelected(BaseDialog dialog, int position, Object object) {
        // Positions follow the list built in onClick, 0 for camera and 1 for album; any other
        // position does nothing.
        if (position==0){
            activity.startActivityForResult(CaptureIDCardActivity.class, new BaseActivity.OnActivityCallback() {
                @Override
                public void onActivityResult(int resultCode, @Nullable Intent data) {
                    // A null result intent changes nothing, so the previous photo and URL stay.
                    if (data != null){
                        FillInUserInfoActivity.setIdCardPath(activity,data.getStringExtra("image_path"));
                        FillInUserInfoActivity.getCardImageView(activity).setVisibility(View.VISIBLE);
                        GlideApp.with(activity).load(new File(FillInUserInfoActivity.getIdCardPath(activity))).into( FillInUserInfoActivity.getCardImageView(activity));
                        // The path is stored before the upload starts because requestStsAndUpload
                        // reads it from the activity.
                        FillInUserInfoActivity.triggerUpload(activity);
                    }
                }
            });
        }else if (1==position){
            ImageSelectActivity.start(activity, 1, new ImageSelectActivity.OnPhotoSelectListener() {
                @Override
                public void onSelected(@Nullable List<String> data) {
                    // A null or empty selection leaves everything unchanged.
                    if (data != null && data.size() > 0) {
                        try {
                            // The picked image is run through Luban and only the first resulting
                            // file is uploaded. An error here is only printed, and nothing is
                            // shown to the user.
                            List<File> fileList = Luban.with(activity).load(data).get();
                            // If Luban returns no files, nothing is shown and no upload starts.
                            if (fileList != null && fileList.size() > 0){
                                File backFile = fileList.get(0);
                                FillInUserInfoActivity.setIdCardPath(activity,backFile.getAbsolutePath());
                                FillInUserInfoActivity.getCardImageView(activity).setVisibility(View.VISIBLE);
                                GlideApp.with(activity).load(new File(FillInUserInfoActivity.getIdCardPath(activity))).into( FillInUserInfoActivity.getCardImageView(activity));
                                FillInUserInfoActivity.triggerUpload(activity);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            });

        }
    }
}
