/*
 * Takes a photo or video through the system camera app and reports the outcome to a listener.
 * Calls to start pass through logging and a permission check before reaching launchCapture, which
 * picks an output file and starts this activity with it. This activity has no screen of its own:
 * initData hands off to the camera app with the file as EXTRA_OUTPUT, and handleCaptureResult
 * returns the camera's result code and finishes. launchCapture's callback then turns that code,
 * the file's presence and any error text into onCaptured, onCancel or onError.
 */
package com.alneto.app.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.alneto.app.R;
import com.alneto.app.app.AppActivity;
import com.hjq.base.BaseActivity;

import com.alneto.app.aop.Log;
import com.alneto.app.aop.Permissions;
import com.alneto.app.aop.JoinPoints;
import com.alneto.app.aop.LogAspect;
import com.alneto.app.aop.PermissionsAspect;
import app.launcher.CameraRestartCall;
import app.launcher.CameraOpenCall;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import app.common.main.storage.StorageCompat;

import com.hjq.permissions.XXPermissions;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 *    desc   : 相机拍摄界面
 */
public final class CameraActivity extends AppActivity {

    /**
     * Extra holding the output File, sent as a Serializable.
     */
    public static final String KEY_FILE = "file";
    public static final String KEY_VIDEO = "video";
    /**
     * Extra carrying an error message alongside result code -2.
     */
    public static final String KEY_ERROR = "error";


    @Override
    public int getLayoutId() {
        // No layout resource id is supplied; the activity only hands off to the camera app.
        return 0;
    }

    @Override
    public void initView() {

    }

    /**
     * 打开相机进行拍摄
     */
    @Log
    @Permissions({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA})
    public static void start(BaseActivity activity, boolean video, OnCameraListener listener) {
        // As woven by ajc: the log advice first, then the permission advice
        // (CameraRestartCall runs startWithPermission()).
        JoinPoint joinPoint = JoinPoints.make(CameraActivity.class, "start", Log.class, null, activity, video, listener);
        LogAspect.aspectOf().aroundJoinPoint(new CameraRestartCall(new Object[]{activity, Conversions.booleanObject(video), listener, joinPoint}).linkClosureAndJoinPoint(65536),
                JoinPoints.annotation(CameraActivity.class, "start", Log.class));
    }

    /**
     * The permission advice of start() (CameraRestartCall runs this): once the permissions of
     * start() are granted, the aspect runs CameraOpenCall, that is launchCapture().
     */
    public static void startWithPermission(BaseActivity activity, boolean video, OnCameraListener listener) {
        JoinPoint joinPoint = JoinPoints.make(CameraActivity.class, "start", Permissions.class, null, activity, video, listener);
        PermissionsAspect.aspectOf().aroundJoinPoint(new CameraOpenCall(new Object[]{activity, Conversions.booleanObject(video), listener, joinPoint}).linkClosureAndJoinPoint(65536),
                JoinPoints.annotation(CameraActivity.class, "start", Permissions.class));
    }

    /**
     * The output file is created here, before launch, so the callback checks the same File object.
     */
    public static void launchCapture(BaseActivity activity, boolean video, OnCameraListener listener) {
        File file = createOutputFile(video);
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra(KEY_FILE, file);
        intent.putExtra(KEY_VIDEO, video);
        activity.startActivityForResult(intent, (resultCode, data) -> {
            // With no listener, the result is ignored.
            if (listener == null) {
                return;
            }
            // -2 表示拍摄出错
            if (resultCode != -2) {
                if (resultCode != Activity.RESULT_OK) {
                    listener.onCancel();
                } else if (file.isFile()) {
                    listener.onCaptured(file);
                } else {
                    listener.onCancel();
                }
            } else {
                String details;
                // Uses the KEY_ERROR text set by initData when it is present; otherwise a generic
                // unknown-error string.
                if (data == null || (details = data.getStringExtra(KEY_ERROR)) == null) {
                    details = activity.getString(R.string.common_unknown_error);
                }
                listener.onError(details);
            }
        });
    }

    public interface OnCameraListener {

        /**
         * 拍摄成功
         */
        void onCaptured(File file);

        /**
         * 拍摄取消
         */
        default void onCancel() {}

        /**
         * 拍摄失败
         */
        default void onError(String details) {}
    }

    /**
     * 获取拍摄的图片
     */
    public static void start(BaseActivity activity, OnCameraListener listener) {
        // Photo-only shortcut. It calls the three-argument start, so the same logging and
        // permission path applies.
        start(activity, false, listener);
    }

    /**
     * 创建拍摄输出的文件
     *
     * @param video     拍摄视频
     */
    private static File createOutputFile(boolean video) {
        File cameraDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        // A plain file named Camera also fails this check; mkdirs then fails and the storage root
        // is used.
        if (!cameraDirectory.exists() || !cameraDirectory.isDirectory()) {
            if (!cameraDirectory.mkdirs()) {
                cameraDirectory = Environment.getExternalStorageDirectory();
            }
        }
        return new File(cameraDirectory,
                        (video ? "VID" : "IMG") +
                                "_" +
                                new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) +
                                (video ? ".mp4" : ".jpg"));
    }

    private void handleCaptureResult(File outputFile, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Asks the media scanner to index the new file so it shows up in media listings. No
            // completion callback is used.
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{outputFile.getPath()},
                                            null, null);
        }
        // Only the result code is passed back; launchCapture checks the File it created rather
        // than any returned data.
        setResult(resultCode);
        finish();
    }



    @Override
    public void initData() {
        Intent intent = new Intent();
        // KEY_VIDEO chooses between video and image capture.
        if (getBoolean(KEY_VIDEO)) {
            intent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
        } else {
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        }
        // Ends with -2 when no app handles the capture intent or any of the three permissions is
        // not granted at this point.
        if (intent.resolveActivity(getPackageManager()) == null || !XXPermissions.isGranted(this, Manifest.permission.READ_EXTERNAL_STORAGE,
                                                                                              Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                                                              Manifest.permission.CAMERA)) {
            setResult(-2, new Intent().putExtra(KEY_ERROR, getString(R.string.camera_launch_fail)));
            finish();
            return;
        }

        File outputFile = getSerializable(KEY_FILE);
        // A missing file extra also ends with -2, with a different message.
        if (outputFile == null) {
            setResult(-2, new Intent().putExtra(KEY_ERROR, getString(R.string.camera_image_error)));
            finish();
            return;
        }

        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, StorageCompat.getPackageName() + ".provider", outputFile);
        } else {
            uri = Uri.fromFile(outputFile);
        }

        // Grants the camera app read and write access to the URI so it can write the output.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, (resultCode, data1) ->
                handleCaptureResult(outputFile, resultCode, data1));
    }
}
