/*
 * A capture screen that shows a live camera preview and a capture button. Tapping the button
 * requests external storage read and write permissions through XXPermissions. The result goes to a
 * CapturePermissionCallback, which takes the picture and ends the screen. The activity forwards
 * its start, resume, pause and stop calls, and the permission results, to the CameraKitView, so
 * the camera follows the screen's lifecycle. The static getCameraView accessor is how that
 * separate callback class reaches the private camera view.
 */
package com.alneto.app.ui.activity;

import android.view.View;
import android.widget.ImageView;

import com.alneto.app.R;
import com.alneto.app.app.AppActivity;
import com.camerakit.CameraKitView;
import com.hjq.bar.TitleBar;

import com.alneto.app.aop.SingleClick;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.permissions.XXPermissions;

/**
 * 拍照获取证件图片，例如拍摄身份证
 *
 */
public class CaptureIDCardActivity extends AppActivity {
    private TitleBar titleBar;
    private CameraKitView cameraView;

    private ImageView captureButton;

    private ImageView previewView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_capture_id_card;
    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.title_bar);
        cameraView = findViewById(R.id.camera_view);
        captureButton = findViewById(R.id.iv_capture);
        previewView = findViewById(R.id.preview);

        ImmersionBar.setTitleBar(this, titleBar);

        setOnClickListener(captureButton);
    }

    @Override
    public void initData() {

    }

    @SingleClick
    @Override
    public void onClick(View view) {
        if (R.id.iv_capture == view.getId()) {
            // The callback keeps this activity and captures only when every requested permission
            // is granted, so a tap with a partial grant takes no picture.
            XXPermissions.with(this).permission("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE").request(new CapturePermissionCallback(this));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The camera is resumed after the activity's own resume handling, and onPause below undoes
        // this in the reverse order.
        cameraView.onResume();
    }

    @Override
    public void onPause() {

        // The camera is paused before super.onPause, mirroring onResume, where it starts last; it
        // is therefore the first thing released.
        cameraView.onPause();
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Same ordering as onResume: the activity starts first, then the camera view.
        cameraView.onStart();
    }

    @Override
    public void onStop() {
        cameraView.onStop();
        super.onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The results are passed on so the camera view also learns the outcome of permission
        // requests delivered to this activity.
        cameraView.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Static because CapturePermissionCallback is a separate class and cannot read the private
     * field directly.
     */
    public static CameraKitView getCameraView(CaptureIDCardActivity activity) {
        return activity.cameraView;

    }
}
