/*
 * Lets the user upload a student card image for identity verification and then submit it. initData
 * reads the stored user's verify state and card URL to set the tip banner, the delete icon and the
 * preview. A tap on the card area opens a camera or album menu unless the state is 1 or 2. A
 * chosen image is first previewed from its local file. fetchUploadToken then gets STS credentials,
 * uploadFile puts the image to OSS under a timestamped key, and a successful upload enables Save.
 * Save posts the URL to the server, and contentChanged, set by an upload or a removal, makes back
 * ask before leaving.
 */
package com.alneto.app.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alneto.app.R;
import com.alneto.app.aop.SingleClick;
import com.alneto.app.app.AppActivity;
import com.alneto.app.http.api.GetSTSApi;
import com.alneto.app.http.api.SetStudentCardApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.OSSAccessBean;
import com.alneto.app.http.response.UserBean;
import app.util.UserManager;
import app.util.OssManager;
import app.util.PhoneUtils;
import app.util.event.Event;
import app.util.event.EventTag;
import com.alneto.app.ui.dialog.MenuDialog;
import com.alneto.app.ui.dialog.MessageDialog;
import com.alneto.app.http.glide.GlideApp;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.TitleBar;
import com.hjq.base.BaseActivity;
import com.hjq.base.BaseDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.makeramen.roundedimageview.RoundedImageView;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;
import top.zibin.luban.Luban;

/**
 * 身份认证
 */
public class IdentityAuthenticationActivity extends AppActivity {

    private TitleBar titleBar;
    private RelativeLayout authTipLayout;
    private TextView authTipText;
    private ImageView closeIcon;
    private TextView uploadCardTitle;
    private FrameLayout example1Layout;
    private FrameLayout example2Layout;
    private FrameLayout uploadCardLayout;
    private RoundedImageView cardImageView;
    private ImageView deleteIcon;
    private TextView saveButton;

    /**
     * OSS key of the latest upload, built in fetchUploadToken; uploadFile's success handler turns
     * it into studentCardImageUrl.
     */
    private String objectKey = "";
    /**
     * Local path of the image chosen from the camera or album, set by UploadOptionListener just
     * before fetchUploadToken runs.
     */
    private String cardImagePath;
    /**
     * The URL that Save sends. It starts as the stored user's URL, is replaced after each
     * successful upload and is set to an empty string by removal.
     */
    private String studentCardImageUrl = "";
    /**
     * Set true by a successful upload or a confirmed removal and never reset here, so once set,
     * back always shows the exit confirmation.
     */
    private boolean contentChanged = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_identity_authentication;
    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.title_bar);
        authTipLayout = findViewById(R.id.v_auth_tip);
        authTipText = findViewById(R.id.tv_auth_tip);
        closeIcon = findViewById(R.id.iv_close);
        uploadCardTitle = findViewById(R.id.tv_upload_card_title);
        example1Layout = findViewById(R.id.v_example1);
        example2Layout = findViewById(R.id.v_example2);
        uploadCardLayout = findViewById(R.id.v_upload_card);
        cardImageView = findViewById(R.id.iv_card);
        deleteIcon = findViewById(R.id.iv_del);
        saveButton = findViewById(R.id.tv_save);

        // ImmersionBar adjusts the title bar so it sits correctly below the status bar.
        ImmersionBar.setTitleBar(this, titleBar);
        // All seven views route to onClick, which tells them apart either by id or by view
        // reference.
        setOnClickListener(uploadCardLayout, cardImageView, example1Layout, example2Layout, deleteIcon, saveButton, closeIcon);
    }

    @Override
    public void initData() {
        // With no stored user, the tip, the delete icon and the preview stay as the layout defines
        // them, and only Save is disabled.
        UserBean userBean = UserManager.getUserBean();
        if (userBean != null) {
            studentCardImageUrl = userBean.getStudent_card_img_url();

            // State 1 shows the pending tip in amber and hides delete. State 2 hides both the tip
            // and delete. State -2 shows the failure tip in red and offers delete so the card can
            // be replaced. Any other value changes neither the tip nor the delete icon.
            int auth = userBean.getVerify_state();
            if (1 == auth) {
                authTipLayout.setVisibility(View.VISIBLE);
                authTipText.setText(R.string.authing_tip);
                authTipLayout.setBackgroundColor(ContextCompat.getColor(IdentityAuthenticationActivity.this, R.color.color_33FFB829));
                authTipText.setTextColor(ContextCompat.getColor(IdentityAuthenticationActivity.this, R.color.color_D17304));
                closeIcon.setImageResource(R.drawable.close_i);

                deleteIcon.setVisibility(View.GONE);
            } else if (2 == auth) {
                authTipLayout.setVisibility(View.GONE);
                deleteIcon.setVisibility(View.GONE);
            } else if (-2 == auth) {
                authTipLayout.setVisibility(View.VISIBLE);
                authTipText.setText(R.string.auth_failed_tip);
                authTipLayout.setBackgroundColor(ContextCompat.getColor(IdentityAuthenticationActivity.this, R.color.color_10FF4040));
                authTipText.setTextColor(ContextCompat.getColor(IdentityAuthenticationActivity.this, R.color.color_F14C1F));
                closeIcon.setImageResource(R.drawable.close_f);

                deleteIcon.setVisibility(View.VISIBLE);
            }

            // An existing card is loaded from its remote URL. A null or empty URL leaves the
            // preview as the layout sets it.
            if (!TextUtils.isEmpty(studentCardImageUrl)) {
                cardImageView.setVisibility(View.VISIBLE);
                GlideApp.with(this).load(studentCardImageUrl).into(cardImageView);
            }
        }

        // Save starts disabled whatever the state; only uploadFile's success handler enables it.
        saveButton.setEnabled(false);
    }

    @Override
    public void onBackPressed() {
        // With unsaved changes, back asks first. Confirming finishes without submitting, and
        // cancelling keeps the screen open.
        if (contentChanged) {
            new MessageDialog.Builder(this)
                    .setTitle(R.string.tip)
                    .setMessage(R.string.exit_without_saved_content)
                    .setCancel(R.string.common_cancel)
                    .setConfirm(R.string.exit)
                    .setListener(new MessageDialog.OnListener() {

                        @Override
                        public void onConfirm(BaseDialog dialog) {
                            IdentityAuthenticationActivity.this.finish();
                        }

                        @Override
                        public void onCancel(BaseDialog dialog) {
                            MessageDialog.OnListener.super.onCancel(dialog);
                        }
                    }).show();
        } else {
            super.onBackPressed();
        }
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // The state is read again from UserManager on each tap rather than cached from initData, so a
        // state stored since the screen opened also blocks editing. With no stored user, editing
        // is allowed.
        if (R.id.v_upload_card == v.getId() || R.id.iv_card == v.getId()) {
            UserBean userBean = UserManager.getUserBean();
            if (userBean != null) {
                int auth = userBean.getVerify_state();
                //认证中或已通过时不可修改
                if (1 == auth || 2 == auth) {
                    return;
                }
            }

            // The menu order matters: UploadOptionListener treats position 0 as the camera and
            // position 1 as the album.
            ArrayList<String> menuList = new ArrayList<>();
            menuList.add(getString(R.string.take_from_camera));
            menuList.add(getString(R.string.select_from_album));

            new MenuDialog.Builder(this).setList(menuList).setCancel(null).setListener(new UploadOptionListener(this)).show();
        } else if (R.id.v_example1 == v.getId()) {
            // Both example tiles open the same two-image preview. They differ only in the starting
            // index, 0 here and 1 for the second tile.
            ArrayList<String> images = new ArrayList<>();
            images.add("drawable://" + R.drawable.id_card_example_1);
            images.add("drawable://" + R.drawable.id_card_example_2);
            ImagePreviewActivity.start(this, images, 0);
        } else if (R.id.v_example2 == v.getId()) {
            ArrayList<String> images = new ArrayList<>();
            images.add("drawable://" + R.drawable.id_card_example_1);
            images.add("drawable://" + R.drawable.id_card_example_2);
            ImagePreviewActivity.start(this, images, 1);
        } else if (deleteIcon == v) {//删除证件
            // The actual clearing happens in RemoveCardConfirmListener.onConfirm, and only after
            // the user confirms.
            new MessageDialog.Builder(this)
                    .setTitle(R.string.tip)
                    .setMessage(R.string.remove_id_card_tip)
                    .setListener(new RemoveCardConfirmListener(this))
                    .show();
        } else if (saveButton == v) {
            submitIdentity();
        } else if (closeIcon == v) {
            // Closing hides the banner only for this screen instance; initData shows it again on
            // the next open if the state calls for it.
            authTipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Submits whatever studentCardImageUrl holds at that moment, which may be an empty string
     * after a removal.
     */
    private void submitIdentity() {
        showDialog();
        EasyHttp.post(this).api(new SetStudentCardApi()
                .setStudentCardImgUrl(studentCardImageUrl)).request(new HttpCallback<HttpData>(this) {

            @Override
            public void onSucceed(HttpData result) {
                super.onSucceed(result);
                // Posts UPDATE_USER_SUCCESS to EventBus subscribers before finishing. On failure
                // the screen stays open with the same URL and Save still enabled.
                EventBus.getDefault().post(new Event<>(EventTag.UPDATE_USER_SUCCESS));
                toast(R.string.saved);
                finish();
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }

    /**
     * Each upload fetches a fresh STS token first and stores bucket and endpoint in UserManager, which
     * uploadFile and OssManager then read. The upload starts only once the token arrives.
     */
    private void fetchUploadToken() {
        showDialog();
        EasyHttp.post(this).api(new GetSTSApi()).request(new HttpCallback<HttpData<OSSAccessBean>>(this) {

            @Override
            public void onSucceed(HttpData<OSSAccessBean> result) {
                super.onSucceed(result);
                // Without data in the response nothing is uploaded, and the picked image stays
                // only as a local preview.
                if (result != null && result.getData() != null) {
                    OSSAccessBean ossAccessBean = result.getData();
                    UserManager.setOssAccessBean(ossAccessBean);
                    UserManager.setBucket(ossAccessBean.getBucket());
                    UserManager.setEndPoint(ossAccessBean.getEndpoint());
                    // The key is the fixed prefix plus the current time in milliseconds; for
                    // example, 1234 gives demoapp-android/1234.jpg. Uploads made at different
                    // milliseconds therefore land in distinct objects.
                    StringBuilder builder = new StringBuilder();
                    builder.append("demoapp-android/")
                            .append(System.currentTimeMillis())
                            .append(".jpg");
                    objectKey = builder.toString();

                    // cardImagePath is the file that UploadOptionListener stored just before the
                    // token request started.
                    uploadFile(objectKey, cardImagePath);
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }

    /**
     * file is the OSS object key and path is the local image. The bucket comes from UserManager,
     * which fetchUploadToken filled just before this call.
     */
    private void uploadFile(String file, String path) {
        showDialog();
        OSS oss = OssManager.getOssClient();
        PutObjectRequest request = new PutObjectRequest(UserManager.getBucket(), file, path);
        request.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // Progress is only logged. For example, 512 of 2048 bytes logs 25: the ratio times
                // 100, truncated to an int.
                Timber.e("PutObjectcurrentSize: " + currentSize + " totalSize: " + totalSize);
                Timber.e("-------------->>>>>>>>>>" + (int) ((double) currentSize / totalSize * 100));
            }
        });

        oss.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Timber.e("PutObject---->>>>>>>UploadSuccess");
                hideDialog();
                // These updates are wrapped in post rather than run directly in the OSS callback.
                // The new URL comes from objectKey through PhoneUtils.getOssUrl, and the delete
                // icon reappears so the fresh card can be removed again.
                post(new Runnable() {
                    @Override
                    public void run() {
                        studentCardImageUrl = PhoneUtils.getOssUrl(objectKey);
                        GlideApp.with(IdentityAuthenticationActivity.this)
                                .load(studentCardImageUrl)
                                .into(cardImageView);
                        deleteIcon.setVisibility(View.VISIBLE);
                        saveButton.setEnabled(true);
                        contentChanged = true;
                    }
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepiton, ServiceException serviceException) {
                Timber.e("getBucketName---->>>>>>>" + request.getBucketName());
                Timber.e("getObjectKey---->>>>>>>" + request.getObjectKey());
                Timber.e("getUploadFilePath---->>>>>>>" + request.getUploadFilePath());
                Timber.e("request---->>>>>>>" + request.toString());
                // On failure the local preview stays visible, but studentCardImageUrl, Save and
                // contentChanged are unchanged, so the failed image cannot be submitted.
                toast(R.string.upload_failed);
                hideDialog();

                // 请求异常
                if (clientExcepiton != null) {
                    // 本地异常，如网络异常等
                    clientExcepiton.printStackTrace();
                }
                // Service errors carry the server's error code, request id and host id, all of
                // which are logged through Timber.
                if (serviceException != null) {
                    // 服务异常

                    Timber.e("ErrorCode" + serviceException.getErrorCode());
                    Timber.e("RequestId" + serviceException.getRequestId());
                    Timber.e("HostId" + serviceException.getHostId());
                    Timber.e("RawMessage" + serviceException.getRawMessage());
                }
            }
        });
    }

    /**
     * Handles the upload menu. It is a static class that holds the activity explicitly and reads
     * and writes its private fields directly, which Java allows for nested classes.
     */
    static final class UploadOptionListener implements MenuDialog.OnListener {

        final IdentityAuthenticationActivity activity;

        UploadOptionListener(IdentityAuthenticationActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSelected(BaseDialog dialog, int position, Object object) {
            // Camera: CaptureIDCardActivity returns the image path in the image_path extra. A null
            // Intent changes nothing. Otherwise the local file is previewed and the token fetch
            // and upload start.
            if (position == 0) {
                activity.startActivityForResult(CaptureIDCardActivity.class, new BaseActivity.OnActivityCallback() {
                    @Override
                    public void onActivityResult(int resultCode, @Nullable Intent data) {
                    if (data != null) {
                        activity.cardImagePath = data.getStringExtra("image_path");
                        activity.cardImageView.setVisibility(View.VISIBLE);
                        GlideApp.with(activity).load(new File(activity.cardImagePath)).into(activity.cardImageView);
                        activity.fetchUploadToken();
                    }
                    }
                });
            } else if (position == 1) {
                // Album: the picker is started with 1, and only the first file that Luban returns
                // is used.
                ImageSelectActivity.start(activity, 1, new ImageSelectActivity.OnPhotoSelectListener() {
                    @Override
                    public void onSelected(List<String> data) {
                        if (data != null && data.size() > 0) {
                            try {
                                // Luban's get() compresses the selected images and returns the
                                // resulting files. Any exception is only printed, so no preview or
                                // upload follows.
                                List<File> list = Luban.with(activity)
                                        .load(data)
                                        .get();
                                if (list != null && list.size() > 0) {
                                    File selectFile = list.get(0);
                                    activity.cardImagePath = selectFile.getAbsolutePath();
                                    activity.cardImageView.setVisibility(View.VISIBLE);
                                    GlideApp.with(activity).load(new File(activity.cardImagePath)).into(activity.cardImageView);
                                    activity.fetchUploadToken();
                                }
                            } catch (Exception e) {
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

        }

        @Override
        public void onCancel(BaseDialog dialog) {
            MenuDialog.OnListener.super.onCancel(dialog);
        }
    }

    /**
     * Removing only clears the local URL and the UserManager copy. The server keeps the old card until
     * Save submits the empty URL, and Save is still enabled only if an upload succeeded earlier.
     */
    static final class RemoveCardConfirmListener implements MessageDialog.OnListener {

        final IdentityAuthenticationActivity activity;

        RemoveCardConfirmListener(IdentityAuthenticationActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onConfirm(BaseDialog dialog) {
            // Hiding the preview and the delete icon leaves the card area showing only the upload
            // prompt, so the card can be picked again.
            activity.cardImageView.setVisibility(View.GONE);
            activity.studentCardImageUrl = "";
            GlideApp.with(activity).load(activity.studentCardImageUrl).into(activity.cardImageView);
            UserManager.setIdCardImageUrl(activity.studentCardImageUrl);
            activity.deleteIcon.setVisibility(View.GONE);
            // Marking the change makes back ask before leaving, because the removal has not been
            // sent to the server.
            activity.contentChanged = true;
        }

        @Override
        public void onCancel(BaseDialog dialog) {
            MessageDialog.OnListener.super.onCancel(dialog);
        }
    }
}
