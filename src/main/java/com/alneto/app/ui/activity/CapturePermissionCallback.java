/*
 * Reacts to the storage permission result for CaptureIDCardActivity. When all permissions are
 * granted, it captures a frame from the activity's camera view and writes the bytes to id_card.jpg
 * in the app storage directory. It then returns that path as the "image_path" extra with RESULT_OK
 * and finishes the activity. A partial grant does nothing, and a denial falls through to the
 * interface's default handling.
 */
package com.alneto.app.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.camerakit.CameraKitView;

import app.util.AppPaths;
import app.util.FileUtils;
import com.hjq.permissions.OnPermissionCallback;

import java.io.File;
import java.util.List;

public class CapturePermissionCallback implements OnPermissionCallback {

    public final CaptureIDCardActivity activity;

    public CapturePermissionCallback(CaptureIDCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted(List<String> list, boolean allGranted) {
        if (allGranted) {
             // Initialised here, before the capture, so the storage directory lookup inside
             // onImage runs after it.
             AppPaths.init(activity);

            CaptureIDCardActivity.getCameraView(activity).captureImage(new CameraKitView.ImageCallback() {
                @Override
                public void onImage(CameraKitView view, byte[] bytes) {
                    // The file name is fixed, so every capture targets the same path.
                    String imagePath = AppPaths.getStorageDir(activity).getAbsolutePath() + File.separatorChar + "id_card.jpg";
                    FileUtils.writeBytes(bytes, imagePath);

                    Intent resultData = new Intent();
                    resultData.putExtra("image_path", imagePath);

                    // The result must be set before finish for the launching screen to receive the
                    // path.
                    activity.setResult(Activity.RESULT_OK, resultData);

                    activity.finish();
                }
            });
        }
    }

    @Override
    public void onDenied(List<String> list, boolean permanently) {
        OnPermissionCallback.super.onDenied(list, permanently);
    }
}
