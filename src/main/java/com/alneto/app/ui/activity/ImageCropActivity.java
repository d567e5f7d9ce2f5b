/*
 * Crops an image file by handing it to a system crop activity and returning the cropped JPEG to
 * the caller. start runs through the log aspect, which ends in launchCrop; launchCrop packs the
 * source path and ratio into an Intent and maps this activity's result onto OnCropListener.
 * initData checks the source file, names a timestamped output file, turns both files into Uris the
 * crop app can read and write, and launches the crop intent. The crop result becomes RESULT_OK
 * with the file Uri and name, RESULT_ERROR with a message, or RESULT_CANCELED.
 */
package com.alneto.app.ui.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.alneto.app.R;
import com.alneto.app.aop.JoinPoints;
import com.alneto.app.aop.Log;
import com.alneto.app.aop.LogAspect;
import app.launcher.ImageCropCall;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import com.alneto.app.app.AppActivity;
import com.hjq.base.BaseActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.common.main.storage.StorageCompat;

/**
 *    desc   : 图片裁剪：交给系统裁剪界面按 x:y 比例裁剪，结果写入应用的图片目录
 */
public final class ImageCropActivity extends AppActivity {

    /**
     * The IN keys are written by launchCrop and read in initData; the OUT keys are written into
     * this activity's result and read back in launchCrop's callback, so both sides depend on the
     * same names.
     */
    private static final String INTENT_KEY_IN_SOURCE_IMAGE_PATH = "imagePath";
    private static final String INTENT_KEY_IN_CROP_RATIO_X = "cropRatioX";
    private static final String INTENT_KEY_IN_CROP_RATIO_Y = "cropRatioY";
    private static final String INTENT_KEY_OUT_FILE_URI = "fileUri";
    private static final String INTENT_KEY_OUT_FILE_NAME = "fileName";
    private static final String INTENT_KEY_OUT_ERROR = "error";

    /** 裁剪出错的结果码 */
    public static final int RESULT_ERROR = -2;

    @Log
    public static void start(BaseActivity activity, File file, int cropRatioX, int cropRatioY, OnCropListener listener) {
        // As woven by ajc: the log advice runs ImageCropCall, that is launchCrop().
        JoinPoint joinPoint = JoinPoints.make(ImageCropActivity.class, "start", Log.class, null, activity, file, cropRatioX, cropRatioY, listener);
        // The int ratios are boxed so they fit, with the other arguments and the join point, into
        // the Object array passed to the log aspect.
        LogAspect.aspectOf().aroundJoinPoint(new ImageCropCall(new Object[]{activity, file, Conversions.intObject(cropRatioX),
                Conversions.intObject(cropRatioY), listener, joinPoint}).linkClosureAndJoinPoint(65536),
                JoinPoints.annotation(ImageCropActivity.class, "start", Log.class));
    }

    public static void launchCrop(BaseActivity activity, File file, int cropRatioX, int cropRatioY, OnCropListener listener) {
        Intent intent = new Intent(activity, ImageCropActivity.class);
        intent.putExtra(INTENT_KEY_IN_SOURCE_IMAGE_PATH, file.toString());
        intent.putExtra(INTENT_KEY_IN_CROP_RATIO_X, cropRatioX);
        intent.putExtra(INTENT_KEY_IN_CROP_RATIO_Y, cropRatioY);
        activity.startActivityForResult(intent, (resultCode, data) -> {
            if (listener == null) {
                return;
            }
            // RESULT_OK without a file Uri in the data is reported as a cancel, not as a success.
            if (resultCode == Activity.RESULT_OK) {
                Uri fileUri = data != null ? data.getParcelableExtra(INTENT_KEY_OUT_FILE_URI) : null;
                if (fileUri != null) {
                    listener.onSucceed(fileUri, data.getStringExtra(INTENT_KEY_OUT_FILE_NAME));
                } else {
                    listener.onCancel();
                }
            } else if (resultCode == RESULT_ERROR) {
                // An error result with no message falls back to the generic unknown-error string,
                // so onError always receives some text.
                String details = data != null ? data.getStringExtra(INTENT_KEY_OUT_ERROR) : null;
                if (details == null) {
                    details = activity.getString(R.string.common_unknown_error);
                }
                listener.onError(details);
            } else {
                // Every other result code, including RESULT_CANCELED, is reported as a cancel.
                listener.onCancel();
            }
        });
    }

    @Override
    public int getLayoutId() {
        // No layout resource is given; the screen only launches the crop intent and relays its
        // result.
        return 0;
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        String path = getString(INTENT_KEY_IN_SOURCE_IMAGE_PATH);
        File sourceFile = path != null ? new File(path) : null;
        // A missing path extra or a path that is not a regular file ends with RESULT_ERROR and the
        // not-supported message before anything is launched.
        if (sourceFile == null || !sourceFile.isFile()) {
            setResult(RESULT_ERROR, new Intent().putExtra(INTENT_KEY_OUT_ERROR, getString(R.string.image_crop_error_not_support)));
            finish();
            return;
        }

        // The name is CROP_ plus the local date and time to the second; for example, a crop at
        // 14:05:09 ends in _140509.jpg. The same name is returned to the caller with the Uri.
        String fileName = "CROP_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + ".jpg";
        File outputDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "CropImage");
        // If the app's pictures folder neither exists nor can be created, the output file goes
        // into the cache directory instead.
        if (!outputDir.isDirectory() && !outputDir.mkdirs()) {
            outputDir = getCacheDir();
        }
        File outputFile = new File(outputDir, fileName);
        Uri sourceUri;
        Uri outputUri;
        try {
            // Both Uris are built before the crop app is launched, so a file outside the
            // provider's paths fails here rather than inside the crop app.
            sourceUri = toShareableUri(sourceFile);
            outputUri = toShareableUri(outputFile);
        } catch (IllegalArgumentException e) {
            // 文件不在 FileProvider 可共享的目录中
            setResult(RESULT_ERROR, new Intent().putExtra(INTENT_KEY_OUT_ERROR, getString(R.string.image_crop_error_not_support)));
            finish();
            return;
        }

        int cropRatioX = getInt(INTENT_KEY_IN_CROP_RATIO_X);
        int cropRatioY = getInt(INTENT_KEY_IN_CROP_RATIO_Y);

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(sourceUri, "image/*");
        // The grant flags apply to the data Uri and to the Uris in ClipData, so putting outputUri
        // in ClipData lets the crop app write the output file as well as read the source.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setClipData(ClipData.newRawUri(null, outputUri));
        intent.putExtra("crop", String.valueOf(true));
        intent.putExtra("scale", true);
        // The aspect extras are sent only when both ratios are positive; a 0 or negative value
        // leaves the ratio to the crop app.
        if (cropRatioX > 0 && cropRatioY > 0) {
            intent.putExtra("aspectX", cropRatioX);
            intent.putExtra("aspectY", cropRatioY);
        }
        // Asks for the image to be written to EXTRA_OUTPUT rather than returned as a bitmap in the
        // result data.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, outputUri);

        if (intent.resolveActivity(getPackageManager()) == null) {
            // 没有可用的裁剪界面
            setResult(RESULT_ERROR, new Intent().putExtra(INTENT_KEY_OUT_ERROR, getString(R.string.image_crop_error_not_support)));
            finish();
            return;
        }

        startActivityForResult(intent, (resultCode, data) -> {
            // Success needs both RESULT_OK and an output file that exists. The Uri handed back is
            // a plain file Uri of the output, not the provider Uri given to the crop app.
            if (resultCode == RESULT_OK && outputFile.isFile()) {
                setResult(RESULT_OK, new Intent()
                        .putExtra(INTENT_KEY_OUT_FILE_URI, Uri.fromFile(outputFile))
                        .putExtra(INTENT_KEY_OUT_FILE_NAME, fileName));
            } else if (resultCode == RESULT_OK) {
                // RESULT_OK with no output file is reported as an error, not as a cancel.
                setResult(RESULT_ERROR, new Intent().putExtra(INTENT_KEY_OUT_ERROR, getString(R.string.common_unknown_error)));
            } else {
                setResult(RESULT_CANCELED);
            }
            finish();
        });
    }

    /**
     * 系统裁剪界面需要能读写的 Uri：Android 7.0 起用 FileProvider，之前直接用文件 Uri
     */
    private Uri toShareableUri(File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority is the package name plus .provider, and it has to match the
            // FileProvider declared for the app or getUriForFile fails.
            return FileProvider.getUriForFile(this, StorageCompat.getPackageName() + ".provider", file);
        }
        return Uri.fromFile(file);
    }

    /**
     * 裁剪结果监听
     */
    public interface OnCropListener {

        /**
         * 裁剪成功
         *
         * @param fileUri  裁剪后的图片
         * @param fileName 文件名
         */
        void onSucceed(Uri fileUri, String fileName);

        /**
         * 裁剪出错
         */
        default void onError(String details) {}

        /**
         * 取消裁剪
         */
        default void onCancel() {}
    }
}
