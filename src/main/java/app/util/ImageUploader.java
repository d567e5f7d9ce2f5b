/*
 * Lets the user pick one image, compresses it with Luban, optionally crops it to a square, then
 * uploads it to OSS and reports the public URL or a failure through UploadCallback. Control runs
 * from pickImage to cropThenUpload or uploadFile, then to putObjectToOss. uploadFile first fetches
 * temporary OSS access data from the server and stores it in UserManager, and OssManager and
 * putObjectToOss read the endpoint and bucket back from there, so that request must succeed before
 * any upload starts. The generated object key is kept in a field so the success callback can build
 * the URL.
 */
package app.util;

import android.net.Uri;
import android.os.Build;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alneto.app.R;
import com.alneto.app.app.AppActivity;
import com.alneto.app.http.api.GetSTSApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.OSSAccessBean;
import com.alneto.app.ui.activity.ImageCropActivity;
import com.alneto.app.ui.activity.ImageSelectActivity;
import com.hjq.http.EasyHttp;
import com.hjq.http.model.FileContentResolver;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import app.util.log.LogMessageUtils;
import top.zibin.luban.Luban;

public class ImageUploader {
    /**
     * Host activity, used to launch the picker and crop screens, show and hide the loading dialog,
     * show a toast, and post the success callback.
     */
    public AppActivity activity;
    /**
     * Handed down the chain as the path argument of cropThenUpload and uploadFile.
     */
    public String targetName;
    public boolean cropEnabled;
    public UploadCallback listener;

    /**
     * Key of the latest upload, set when the access data arrives and read when the OSS upload
     * succeeds; starting a second upload before the first finishes replaces it.
     */
    private String objectKey;


    /**
     * Implemented by the caller. onUploadSuccess is delivered through activity.post, and
     * onUploadFailed is called directly from the HTTP or OSS failure callback.
     */
    public interface UploadCallback {
        void onUploadSuccess(String url);

        void onUploadFailed();
    }

    /**
     * Defaults to no cropping.
     */
    public ImageUploader(AppActivity activity, String target, UploadCallback listener) {
        this(activity, target, false, listener);
    }

    public ImageUploader(AppActivity activity, String target, boolean crop, UploadCallback
            listener) {
        this.activity = activity;
        this.cropEnabled = crop;
        this.targetName = target;
        this.listener = listener;
    }

    public UploadCallback getListener() {
        return listener;
    }

    public void setListener(UploadCallback listener) {
        this.listener = listener;
    }

    public void pickImage() {
        // The 1 limits the selection to a single image.
        ImageSelectActivity.start(activity, 1, new ImageSelectActivity.OnPhotoSelectListener() {
            @Override
            public void onSelected(List<String> data) {
                // A null or empty selection does nothing, and no callback fires.
                if (data != null && data.size() > 0) {
                    File file = null;
                    try {
                        // 先压缩选中的图片
                        List<File> compressFiles = Luban.with(activity)
                                .load(data)
                                .get();
                        // Only the first compressed file is used, which matches the selection
                        // limit of 1; Luban's get() compresses synchronously and can throw.
                        file = compressFiles.get(0);
                        if (cropEnabled) cropThenUpload(file, targetName);
                        else uploadFile(file, targetName);
                    } catch (Exception e) {
                        // A compression or launch failure is only printed; the listener is not
                        // told.
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onCancel() {
                ImageSelectActivity.OnPhotoSelectListener.super.onCancel();
            }
        });
    }

    private void cropThenUpload(File file, String path) {
        // Opens the crop screen with a 1:1 aspect ratio.
        ImageCropActivity.start(activity,
                file, 1, 1, new ImageCropActivity.OnCropListener() {

                    @Override
                    public void onSucceed(Uri uri, String str) {
                        File cropFile;
                        // From Android 10 (API 29) on, the crop result is wrapped as a
                        // FileContentResolver built from the content URI and name. Earlier
                        // versions turn the URI string into a File, falling back to the raw string
                        // as a path when it is not a valid URI.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            cropFile = new FileContentResolver(activity, uri, str);
                        } else {
                            try {
                                cropFile = new File(new URI(uri.toString()));
                            } catch (URISyntaxException e) {
                                e.printStackTrace();
                                cropFile = new File(uri.toString());
                            }
                        }
                        Uri outUri;
                        if (cropFile instanceof FileContentResolver) {
                            FileContentResolver uriFile = (FileContentResolver) cropFile;
                            outUri = uriFile.getContentUri();
                        } else {
                            outUri = Uri.fromFile(cropFile);
                        }
                        String filePath = "file".equals(outUri.getScheme()) ? outUri.getPath() : FileUtils.getPathFromUri(activity, outUri);
                        File newFile = new File(filePath);
                        uploadFile(newFile, path);

                    }

                    @Override
                    public void onError(String details) {
                        // If cropping fails, the uncropped compressed file is uploaded instead.
                        uploadFile(file, path);
                    }

                    @Override
                    public void onCancel() {
                        // Falls back to the interface default; nothing is uploaded and the
                        // listener is not called.
                        ImageCropActivity.OnCropListener.super.onCancel();
                    }
                });
    }

    private void uploadFile(File file, String path) {
        // Shown before the access-data request; putObjectToOss calls showDialog again and hides
        // the dialog when the OSS upload ends.
        activity.showDialog();
        (EasyHttp.post(activity)
                .api(new GetSTSApi()))
                .request(new com.hjq.http.listener.HttpCallback<HttpData<OSSAccessBean>>(activity) {
                    @Override
                    public void onSucceed(HttpData<OSSAccessBean> result) {
                        super.onSucceed(result);
                        // A null result or message stops the chain without notice: nothing is
                        // uploaded and no callback fires.
                        if (result != null && result.getMsg() != null) {
                            OSSAccessBean data = result.getMsg();
                            // The access data, bucket and endpoint are stored first, because
                            // OssManager builds the client from the stored endpoint and
                            // putObjectToOss reads the stored bucket.
                            UserManager.setOssAccessBean(data);
                            UserManager.setBucket(data.getBucket());
                            UserManager.setEndPoint(data.getEndpoint());
                            // The key is a fixed folder prefix, the current time in milliseconds
                            // and .jpg, so a clock value of 1234 gives the prefix followed by
                            // 1234.jpg; two uploads in the same millisecond would get the same
                            // key.
                            objectKey = LogMessageUtils.newBuilderString("demoapp-android/").append(System.currentTimeMillis()).append(".jpg").toString();
                            putObjectToOss(objectKey, file.getAbsolutePath(),path);
                        }

                    }

                    @Override
                    public void onFail(Exception e) {
                        // Runs the base callback's own failure handling first, then tells the
                        // caller.
                        super.onFail(e);
                        if (listener != null) {
                            listener.onUploadFailed();
                        }
                    }
                });
    }

    private void putObjectToOss(String objectKey, String absolutePath, String objectPath) {
        activity.showDialog();
        // A new client is built for each upload, using the endpoint stored just before.
        OSS oss = OssManager.getOssClient();

        // Uploads the local file at absolutePath to the stored bucket under objectKey.
        PutObjectRequest put = new PutObjectRequest(UserManager.getBucket(), objectKey, absolutePath);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {

            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // Logs the sizes and a whole-number percentage: 512 of 2048 bytes gives
                // (512/2048)*100 = 25. With 0 of 0 the division is NaN, which the int cast turns
                // into 0.
                timber.log.Timber.e(LogMessageUtils.logAndNewBuilder(LogMessageUtils.newBuilderWithValue("PutObjectcurrentSize: ", currentSize, " totalSize: ").append(totalSize).toString(), new Object[0], "-------------->>>>>>>>>>").append((int) (((double) currentSize / totalSize) * 100)).toString());
            }
        });

        // Runs asynchronously; the success result reaches the listener through activity.post
        // rather than directly from the SDK callback.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                timber.log.Timber.e("PutObject---->>>>>>>UploadSuccess");
                activity.hideDialog();
                activity.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            // Reads the field rather than the request, so the URL is built from
                            // the most recently generated key.
                            String url = PhoneUtils.getOssUrl(ImageUploader.this.objectKey);
                            listener.onUploadSuccess(url);
                        }
                    }
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                timber.log.Timber.e(LogMessageUtils.logAndNewBuilder(LogMessageUtils.logAndNewBuilder(LogMessageUtils.logAndNewBuilder(LogMessageUtils.newBuilderString("getBucketName---->>>>>>>")
                        .append(request.getBucketName()).toString(), new Object[0], "getObjectKey---->>>>>>>")
                        .append(request.getObjectKey()).toString(), new Object[0], "getUploadFilePath---->>>>>>>")
                        .append(request.getUploadFilePath()).toString(), new Object[0], "request---->>>>>>>")
                        .append(request.toString()).toString());
                // 请求异常。
                activity.toast(R.string.upload_failed);
                // Hides the dialog after the toast; the caller still gets onUploadFailed at the
                // end, whichever exception was set.
                activity.hideDialog();
                if (clientException != null) {
                    // 本地异常，如网络异常等。
                    clientException.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常。
                    timber.log.Timber.e(LogMessageUtils.logAndNewBuilder(LogMessageUtils.logAndNewBuilder(LogMessageUtils.logAndNewBuilder(LogMessageUtils.newBuilderString("ErrorCode")
                            .append(serviceException.getErrorCode()).toString(), new Object[0], "RequestId")
                            .append(serviceException.getRequestId()).toString(), new Object[0], "HostId")
                            .append(serviceException.getHostId()).toString(), new Object[0], "RawMessage")
                            .append(serviceException.getRawMessage()).toString());
                }

                if (listener != null) {
                    listener.onUploadFailed();
                }
            }
        });
    }
}
