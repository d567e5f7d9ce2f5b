/*
 * Collects a legal name, an ID card photo, a school, a degree and a major, and prefills each of
 * them from UserManager in initData. For the photo, IdCardSourceDialogListener stores a local path
 * through the static accessors and calls triggerUpload. requestStsAndUpload then caches the OSS
 * credentials, and uploadFile puts the file to OSS, setting idCardUrl only once the upload
 * succeeds. School and major return through the activity-result callbacks, and degree comes from a
 * server list shown in a picker; all three are written to UserManager when chosen. submitInfo
 * checks everything and saves the name and card URL before opening the hobbies screen, while
 * EventBus events can clear or reload the education fields.
 */
package com.alneto.app.ui.activity;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.http.EasyHttp;
import widget.picker.OnItemPickedListener;
import widget.picker.PickerConfig;
import widget.picker.PickerDialogs;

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
import app.util.OssManager;
import app.util.PhoneUtils;
import timber.log.Timber;
import app.util.UserManager;
import app.util.event.Event;
import com.alneto.app.http.api.GetDegreeListApi;
import com.alneto.app.http.api.GetSTSApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.DegreeBean;
import com.alneto.app.http.response.MajorBean;
import com.alneto.app.http.response.OSSAccessBean;
import com.alneto.app.http.response.SchoolBean;
import com.alneto.app.http.glide.GlideApp;
import com.alneto.app.manager.InputTextManager;
import com.alneto.app.ui.dialog.MessageDialog;
import com.alneto.app.ui.dialog.MenuDialog;
import com.hjq.bar.TitleBar;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen where the user enters a legal name, uploads an ID card photo and picks school, degree and
 * major; it reads from and writes back to UserManager so the entries survive leaving the screen.
 */
public class FillInUserInfoActivity extends AppActivity {

    private TitleBar titleBar;
    private FrameLayout uploadCardLayout;
    private RoundedImageView cardImageView;
    private EditText legalNameEdit;
    private TextView schoolNameText;
    private TextView degreeText;
    private TextView majorText;
    private TextView continueText;
    private TextView legalNameCheckText;
    private FrameLayout example1Layout;
    private FrameLayout example2Layout;
    private ImageView deleteImageView;
    /**
     * Written only by validateLegalName and read by submitInfo; it stays false until a validation
     * runs, so a screen opened with no saved name cannot pass submitInfo untouched.
     */
    private boolean legalNameValid;
    /**
     * Preloaded from UserManager to prefill the field, then overwritten with the raw edit text on
     * each validation.
     */
    private String legalName;
    /**
     * 专业数据
     */
    private MajorBean major;

    /**
     * 学位
     */
    private DegreeBean degree;

    /**
     * Null until chosen in SelectSchoolActivity or loaded from UserManager; submitInfo refuses to
     * continue while it, degree or major is null.
     */
    private SchoolBean school;

    /**
     * 阿里云上传的key
     */
    private String uploadKey="";

    /**
     * 身份证上传后的url路径
     */
    private String idCardUrl="";
    /**
     * 相机回调的图片本地地址
     */
    private String idCardPath;

    @Override
    public int getLayoutId() {
        return R.layout.activity_fill_in_user_info;
    }

    /**
     * Binds the views and sends every clickable one, including the delete icon and Continue, to
     * onClick.
     */
    @Override
    public void initView() {
        titleBar = findViewById(R.id.title_bar);
        uploadCardLayout = findViewById(R.id.v_upload_card);
        cardImageView = findViewById(R.id.iv_card);
        legalNameEdit = findViewById(R.id.et_legal_name);
        schoolNameText = findViewById(R.id.tv_school_name);
        degreeText = findViewById(R.id.tv_degree);
        majorText = findViewById(R.id.tv_major);
        continueText = findViewById(R.id.tv_continue);
        legalNameCheckText = findViewById(R.id.tv_legal_name_check_result);
        example1Layout = findViewById(R.id.v_example1);
        example2Layout = findViewById(R.id.v_example2);
        deleteImageView = findViewById(R.id.iv_del);
        ImmersionBar.setTitleBar(this, titleBar);
        setOnClickListener(uploadCardLayout,cardImageView,degreeText,example1Layout,example2Layout,schoolNameText,majorText,deleteImageView,continueText);
    }

    /**
     * Saved values are loaded before the listeners are attached, and the views are filled after.
     * Setting the saved name therefore fires the TextWatcher, which runs validateLegalName and
     * gives legalNameValid a real value for prefilled text.
     */
    @Override
    public void initData() {
        legalName = UserManager.getUserLegalName();
        idCardUrl = UserManager.getIdCardImageUrl();
        major = UserManager.getMajor();
        degree = UserManager.getDegree();
        school = UserManager.getSchool();
        // Validation also runs on focus loss, in addition to every edit through the TextWatcher.
        legalNameEdit.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                validateLegalName();
            }
        });
        legalNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                validateLegalName();
            }
        });
        // Continue is enabled by InputTextManager from the four text fields only; the ID card image is
        // checked separately in submitInfo.
        InputTextManager.with(this)
                .addView(legalNameEdit)
                .addView(schoolNameText)
                .addView(majorText)
                .addView(degreeText)
                .setMain(continueText)
                .build();
        // An empty saved name is not written, so no validation runs and legalNameValid stays
        // false.
        if (!TextUtils.isEmpty(legalName)) {
            legalNameEdit.setText(legalName);
        }
        // A saved URL is shown straight away, and because idCardUrl is already non-empty,
        // submitInfo's card check passes without a new upload.
        if (!TextUtils.isEmpty(idCardUrl)){
            cardImageView.setVisibility(View.VISIBLE);
            GlideApp.with(this).load(idCardUrl).into(cardImageView);
        }
        // Each null choice leaves its text empty, which keeps InputTextManager from enabling
        // Continue.
        if (school!=null){
            schoolNameText.setText(school.getName());
        }
        if (degree!=null){
            degreeText.setText(degree.getName());
        }
        if (major!=null){
            majorText.setText(major.getName());
        }
    }

    /**
     * There are three outcomes. Empty text is invalid but shows no hint and keeps the normal
     * background, so the prompt only appears from submitInfo. Text rejected by
     * PhoneUtils.isChinese is invalid and shows the red hint and red border. Accepted text is
     * valid and clears the hint.
     */
    private void validateLegalName() {
        // Keeps legalName in step with the field on every call.
        legalName = legalNameEdit.getText().toString();
        if (TextUtils.isEmpty(legalName)) {
            legalNameValid = false;
            legalNameCheckText.setText("");
            legalNameCheckText.setTextColor(ContextCompat.getColor(this, R.color.color_BFBFBF));
            legalNameEdit.setBackgroundResource(R.drawable.common_edit_bg);
        } else {
            if (!PhoneUtils.isChinese(legalName)) {
                legalNameValid = false;
                legalNameCheckText.setText(R.string.please_enter_chinese_name);
                legalNameCheckText.setTextColor(ContextCompat.getColor(this, R.color.color_FD7A7A));
                legalNameEdit.setBackgroundResource(R.drawable.common_red_line_bg);
            } else {
                legalNameValid = true;
                legalNameCheckText.setText("");
                legalNameCheckText.setTextColor(ContextCompat.getColor(this, R.color.color_BFBFBF));
                legalNameEdit.setBackgroundResource(R.drawable.common_edit_bg);
            }
        }
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // The upload area and the card image both open the same source menu, so tapping an
        // existing photo replaces it.
        if (v.getId() == R.id.v_upload_card || v.getId() == R.id.iv_card) {
             // Camera is at position 0 and album at position 1; IdCardSourceDialogListener depends
             // on this order.
             ArrayList<String> cameraEvents = new ArrayList<>();
             cameraEvents.add(getString(R.string.take_from_camera));
             cameraEvents.add(getString(R.string.select_from_album));
            new MenuDialog.Builder(this).setList(cameraEvents).setCancel(null).setListener(new IdCardSourceDialogListener(this)).show();
        } else if (v.getId()==R.id.v_example1||v.getId()==R.id.v_example2){
            ArrayList<String> imgArray = new ArrayList<>();
            imgArray.add("drawable://" + R.drawable.id_card_example_1);
            imgArray.add("drawable://" + R.drawable.id_card_example_2);
            ImagePreviewActivity.start(this,imgArray);
        }else if (v.getId()==R.id.tv_school_name){
            // The result is handled by SchoolSelectCallback, which also stores the school in
            // UserManager.
            startActivityForResult(SelectSchoolActivity.class, new SchoolSelectCallback(FillInUserInfoActivity.this));
        }else if (v.getId()==R.id.tv_major){
            // MajorSelectCallback sets the field, the label and UserManager from the result.
            startActivityForResult(SelectMajorActivity.class,new MajorSelectCallback(FillInUserInfoActivity.this));
        }else if (v.getId()==R.id.tv_degree){
            // The degree list is requested from the server on every tap, with no caching.
            requestDegreeList();
        }else if (v.getId()==R.id.tv_continue){
            submitInfo();
        }else if (v==deleteImageView){
            // Nothing is removed until the user confirms in IdCardRemoveConfirmListener.
            new MessageDialog.Builder(FillInUserInfoActivity.this)
                    .setTitle(R.string.tip)
                    .setMessage(R.string.remove_id_card_tip)
                    .setListener(new IdCardRemoveConfirmListener(FillInUserInfoActivity.this)).show();
        }
    }

    /**
     * 请求学历数据
     */
    private void requestDegreeList(){
        // A loading dialog is shown first; the picker opens only when both the response and its
        // data list are non-null.
        showDialog();
        (EasyHttp.post(this).api(new GetDegreeListApi())).request(new com.hjq.http.listener.HttpCallback<HttpData<List<DegreeBean>>>(this){
            @Override
            public void onSucceed(HttpData<List<DegreeBean>> data) {
                super.onSucceed(data);
                if (data!=null&&data.getData()!=null){
                    List<DegreeBean> degreeBeanList = data.getData();
                    showDegreePicker(degreeBeanList);
                }
            }

            @Override
            public void onFail(Exception e) {
                // A failure adds nothing beyond the base callback's handling, and no picker is
                // shown.
                super.onFail(e);
            }
        });
    }

    /**
     * 获取上传的STS
     */
    private void requestStsAndUpload(){
        // Fetches temporary OSS credentials and stores them in UserManager before uploading,
        // because uploadFile reads the bucket from the cache.
        showDialog();
        (EasyHttp.post(this).api(new GetSTSApi())).request(new com.hjq.http.listener.HttpCallback<HttpData<OSSAccessBean>>(this){
            @Override
            public void onSucceed(HttpData<OSSAccessBean> data) {
                super.onSucceed(data);
                // With a null body or null data, no credentials are cached and no upload starts.
                if (data!=null&&data.getData()!=null){
                    OSSAccessBean ossAccessBean = data.getData();
                    UserManager.setOssAccessBean(ossAccessBean);
                    UserManager.setBucket(ossAccessBean.getBucket());
                    UserManager.setEndPoint(ossAccessBean.getEndpoint());
                    // The key is built from the current time in milliseconds, so 1700000000000
                    // gives "alneto-android/1700000000000.jpg". It is stored in the field because
                    // the success callback builds the URL from this.uploadKey.
                    uploadKey = "alneto-android/" + System.currentTimeMillis() + ".jpg";
                    // idCardPath was set by IdCardSourceDialogListener before it called
                    // triggerUpload.
                    uploadFile(uploadKey, idCardPath);
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }


    /**
     * 确认身份信息
     */
    private void submitInfo(){
        // idCardUrl is set only by a successful upload or from saved data. A photo that is still
        // uploading, or whose upload failed, therefore counts as missing even though its preview
        // is visible.
        if (TextUtils.isEmpty(idCardUrl)){
            toast(R.string.please_upload_id_card);
            return;
        }
        // An invalid name updates the hint and stops the save, as do a missing school, degree
        // or major.
        if (legalNameValid){
            // Removes any stale red hint from an earlier failed attempt.
            legalNameCheckText.setText("");
            legalNameCheckText.setTextColor(ContextCompat.getColor(this,R.color.color_BFBFBF));
        }else{
            legalNameCheckText.setText(R.string.please_enter_chinese_name);
            legalNameCheckText.setTextColor(ContextCompat.getColor(this,R.color.color_FD7A7A));
            return;
        }
        if (school==null){
            toast(R.string.please_fill_in_your_school);
            return;
        }
        if (degree==null){
            toast(R.string.please_select_your_degree);
            return;
        }
        if (major==null){
            toast(R.string.please_fill_in_your_major);
            return;
        }
        // The saved name is trimmed, but validation checked the untrimmed text.
        UserManager.setUserLegalName(legalNameEdit.getText().toString().trim());
        // School, degree and major were already saved when chosen, so only the name and card URL
        // are stored here.
        UserManager.setIdCardImageUrl(idCardUrl);
        toast(R.string.content_saved);
        /** 跳转选择爱好 */
        startActivity(SelectHobbiesActivity.class);
    }



    /**
     * 显示学位列表
     */
    private void showDegreePicker(List<DegreeBean> degreeBeanList){
        // Only sets the picker's look and its title and button texts; the selection logic is in
        // the listener below.
        PickerConfig pickerConfig = new PickerConfig.Builder()
                .setVisibleItems(7)
                .setSelectedTextColor(ContextCompat.getColor(this, R.color.common_text_color))
                .setDividerColor(0)
                .setTextColor(getResources().getColor(R.color.common_text_color))
                .setTextSize(getResources().getDimensionPixelSize(R.dimen.dp_14))
                .setVerticalPadding(getResources().getDimensionPixelSize(R.dimen.dp_10))
                .setFontSize(1)
                .setFontScale(0.5f)
                .setSelectedScale(0.8f)
                .setItemHeightRatio(0.7f)
                .setItemPadding(getResources().getDimensionPixelSize(R.dimen.dp_15))
                .setBackgroundColor(Color.WHITE)
                .setCancelTextColor(0x7F000000)
                .setConfirmTextColor(0xFF4563F8)
                .setTitleTextColor(0xD9000000)
                .setTitleBackground(ContextCompat.getDrawable(this, R.drawable.common_white_top_bg))
                .setCancelText(getString(R.string.cancel))
                .setConfirmText(getString(R.string.common_step_complete))
                .setTitle(getString(R.string.select_degree))
                .setTitleHeight(getResources().getDimensionPixelOffset(R.dimen.dp_50))
                .build();

        // The current degree is passed along with the list, and it is null when nothing has been
        // chosen yet.
        PickerDialogs.showSinglePicker(this, degree, degreeBeanList, pickerConfig, new OnItemPickedListener<DegreeBean>() {
            @Override
            public void onPicked(int indexOne, String optionOne, DegreeBean itemB) {
                // The field, UserManager and the label are updated together, so the choice
                // survives leaving the screen.
                degree = itemB;
                UserManager.setDegree(degree);
                degreeText.setText(itemB.getName());
            }
        });
    }


    /**
     * Uploads the local file under the given key into the bucket cached by requestStsAndUpload.
     * The call is asynchronous, so the method returns before the outcome is known.
     */
    private void uploadFile(String uploadKey, String filePath) {
        showDialog();
        OSS oss = OssManager.getOssClient();
        String uploadBucket = UserManager.getBucket();
        PutObjectRequest put = new PutObjectRequest(uploadBucket, uploadKey, filePath);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // Progress is only logged. The percent is 100 times current over total, so 512 of
                // 2048 bytes logs 25.
                Timber.e("PutObjectcurrentSize: " + currentSize + " totalSize: " + totalSize);
                Timber.e("-------------->>>>>>>>>>"+(int) (100 * ((double) currentSize / totalSize)));
            }
        });
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Timber.e("PutObject" + "---->>>>>>>UploadSuccess");
                hideDialog();
                // The URL and view updates are posted rather than applied directly inside the OSS
                // callback.
                post(() -> {
                    // Uses the field uploadKey, which holds the same key that was passed in. The
                    // resulting URL is the value submitInfo requires.
                    idCardUrl = PhoneUtils.getOssUrl(FillInUserInfoActivity.this.uploadKey);
                    GlideApp.with(FillInUserInfoActivity.this).load(idCardUrl).into(cardImageView);
                    deleteImageView.setVisibility(View.VISIBLE);
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // On failure, idCardUrl keeps its previous value, so submitInfo still blocks a
                // first upload. The local preview stays on screen.
                Timber.e("getBucketName" + "---->>>>>>>" + request.getBucketName());
                Timber.e("getObjectKey" + "---->>>>>>>" + request.getObjectKey());
                Timber.e("getUploadFilePath" + "---->>>>>>>" + request.getUploadFilePath());
                Timber.e("request" + "---->>>>>>>" + request.toString());
                toast(R.string.upload_failed);
                hideDialog();
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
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


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusProcess(Event eventMessage) {
        // Tags other than CLEAR_EDUCATION and CHANGE_EDUCATION are ignored.
        switch (eventMessage.getTag()) {
            // Clears only the fields and the text on this screen; UserManager is not cleared
            // here.
            case CLEAR_EDUCATION:
                major = null;
                degree = null;
                school = null;
                schoolNameText.setText("");
                degreeText.setText("");
                majorText.setText("");
                break;
            case CHANGE_EDUCATION:
                // Reloads all three choices from UserManager.
                educationInfoProcess();
                break;
        }
    }

    /**
     * A null stored value sets the field to null but leaves the old label text, because only
     * non-null values are written to the views.
     */
    private void educationInfoProcess() {
        major = UserManager.getMajor();
        degree = UserManager.getDegree();
        school = UserManager.getSchool();
        if (school!=null){
            schoolNameText.setText(school.getName());
        }
        if (degree!=null){
            degreeText.setText(degree.getName());
        }
        if (major!=null){
            majorText.setText(major.getName());
        }
    }

    // Accessors for the dialog and activity-result callbacks in this package.

    static void setIdCardPath(FillInUserInfoActivity activity, String idCardPath) {
        // Must be set before triggerUpload, because requestStsAndUpload passes it to uploadFile.
        activity.idCardPath = idCardPath;
    }

    static String getIdCardPath(FillInUserInfoActivity activity) {
        return activity.idCardPath;
    }

    static RoundedImageView getCardImageView(FillInUserInfoActivity activity) {
        return activity.cardImageView;
    }

    static ImageView getDeleteImageView(FillInUserInfoActivity activity) {
        return activity.deleteImageView;
    }

    /**
     * Starts the credential fetch and the upload of idCardPath.
     */
    static void triggerUpload(FillInUserInfoActivity activity) {
        activity.requestStsAndUpload();
    }

    /**
     * IdCardRemoveConfirmListener passes an empty string here, which makes submitInfo ask for a
     * new upload.
     */
    static void setIdCardUrl(FillInUserInfoActivity activity, String idCardUrl) {
        activity.idCardUrl = idCardUrl;
    }

    static void setSchool(FillInUserInfoActivity activity, SchoolBean school) {
        activity.school = school;
    }

    static SchoolBean getSchool(FillInUserInfoActivity activity) {
        return activity.school;
    }

    static TextView getSchoolNameText(FillInUserInfoActivity activity) {
        return activity.schoolNameText;
    }

    static void setMajor(FillInUserInfoActivity activity, MajorBean major) {
        activity.major = major;
    }

    static MajorBean getMajor(FillInUserInfoActivity activity) {
        return activity.major;
    }

    static TextView getMajorText(FillInUserInfoActivity activity) {
        return activity.majorText;
    }

}
