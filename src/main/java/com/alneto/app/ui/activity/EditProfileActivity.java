/*
 * Edits the signed-in user's profile: it loads the user from the server into the form, lets the
 * user replace the avatar and cover images, pick a region and open the tag editor, and saves name,
 * description and image URLs. An image change passes through the helper listeners in this package:
 * a source menu, Luban compression, an optional square crop for avatars, a request for temporary
 * storage credentials, and then an OSS put whose success writes the new URL into avatarUrl or
 * bgImgUrl. Those URLs reach the server only when the title bar's right button runs submitProfile.
 * The static accessors let those helpers reach private fields and methods.
 */
package com.alneto.app.ui.activity;

import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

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
import com.alneto.app.http.api.GetMyAllTagApi;
import com.alneto.app.http.api.GetSTSApi;
import com.alneto.app.http.api.GetUserInfoApi;
import com.alneto.app.http.api.SetUserInfoApi;
import com.alneto.app.http.api.SetUserLocationApi;
import com.alneto.app.http.glide.GlideApp;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.OSSAccessBean;
import com.alneto.app.http.response.UserBean;
import com.alneto.app.http.response.UserTagBean;
import app.contact.UserInfoManager;
import com.alneto.app.ui.adapter.UserTagAdapter2;
import com.alneto.app.ui.dialog.AddressDialog;
import com.alneto.app.ui.dialog.MenuDialog;
import app.util.FileUtils;
import app.util.OssManager;
import app.util.PhoneUtils;
import app.util.UserManager;
import app.util.event.Event;
import app.util.event.EventTag;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.model.FileContentResolver;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class EditProfileActivity extends AppActivity {

    private RoundedImageView coverImage;
    private TextView coverUploadText;
    private EditText userNameInput;
    private TextView descCountText;
    private RelativeLayout descLayout;
    private EditText descInput;
    private TextView locationTitleText;
    private TextView locationText;
    private RelativeLayout certLayout;
    private TextView certStatusText;
    private LinearLayout userTagLayout;
    private RecyclerView tagRecyclerView;
    private RoundedImageView avatarImage;
    private TitleBar titleBar;

    /**
     * Filled only by submitProfile, from the trimmed input, just before sending.
     */
    private String userName;
    /**
     * Rewritten by the text watcher on every edit, by bindUserInfo from the server, and again by
     * submitProfile.
     */
    private String description;
    /**
     * avatarUrl and bgImgUrl start as the server's values and are replaced after a successful
     * upload; submitProfile sends whatever they hold at that moment.
     */
    private String avatarUrl;
    private String bgImgUrl;

    /**
     * Object key of the latest upload. requestStsAndUpload sets it just before calling
     * uploadToOss, and the success handler builds the public URL from this field rather than from
     * its key argument. It starts empty.
     */
    private String uploadKey = "";

    /**
     * Null until loadUserTags succeeds. After that it holds only tags of type 1 or 2, and it is
     * the list handed to the tag editor.
     */
    private ArrayList<UserTagBean> tagList;

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_profile;
    }

    @Override
    public void initView() {
        coverImage = findViewById(R.id.iv_cover);
        coverUploadText = findViewById(R.id.iv_upload_cover);
        userNameInput = findViewById(R.id.et_user_name);
        descCountText = findViewById(R.id.tv_desc_count);
        descLayout = findViewById(R.id.v_edit_desc);
        descInput = findViewById(R.id.et_desc);
        locationTitleText = findViewById(R.id.tv_location_title);
        locationText = findViewById(R.id.tv_location);
        certLayout = findViewById(R.id.v_cert);
        certStatusText = findViewById(R.id.tv_cert_status);
        userTagLayout = findViewById(R.id.v_user_tag);
        tagRecyclerView = findViewById(R.id.recycler_view_tag);
        avatarImage = findViewById(R.id.iv_avatar);
        titleBar = findViewById(R.id.title_bar);
        ImmersionBar.setTitleBar(this, titleBar);
        setOnClickListener(coverImage, coverUploadText, avatarImage, locationText, certLayout, userTagLayout);

        descInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The text is trimmed before it is measured, so leading and trailing spaces never
                // count toward the limit.
                description = descInput.getText().toString().trim();
                // Length comes from PhoneUtils.getLength, not String.length(), so the counter
                // and the submit check must use the same measure.
                int length = PhoneUtils.getLength(description);
                // The 100 here is the same cap that submitProfile enforces. For example, a
                // measured length of 37 is shown through the format string against 100.
                descCountText.setText(getString(R.string.length_limit_format, length, 100));
            }
        });

        descInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Focus only swaps the border drawable: the primary-colored line while editing,
                // the gray line otherwise.
                descLayout.setBackgroundResource(b ? R.drawable.common_primary_line_bound_bg : R.drawable.common_gray_line_bound_bg);
            }
        });


        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View view) {
                finish();
            }

            @Override
            public void onTitleClick(View view) {
            }

            @Override
            public void onRightClick(View view) {
                // The right title-bar button is the only path from this screen to saving the
                // profile.
                submitProfile();
            }
        });

    }

    @SingleClick
    @Override
    public void onClick(View view) {
        // Views are compared by identity. The avatar and the cover pass the type string that later
        // decides between crop and direct upload, and which URL field the upload fills.
        if (avatarImage == view) {
            showImageSourceDialog("avatar");
        } else if (coverImage == view || coverUploadText == view) {
            showImageSourceDialog("cover");
        } else if (locationText == view) {
            new AddressDialog.Builder(this).setListener(new LocationPickListener(this)).show();
        } else if (certLayout == view) {
            startActivity(IdentityAuthenticationActivity.class);
        } else if (userTagLayout == view) {
            // tagList can still be null here if the tag request has not returned yet.
            EditUserTagActivity.start(EditProfileActivity.this, tagList);
        }
    }

    @Override
    public void initData() {
        // Starts the chain: the user request, then bindUserInfo, which in turn requests the tags.
        loadUserInfo();
    }

    /**
     * Builds a two-item menu whose order matters: AvatarSourceListener maps index 0 to the camera
     * and index 1 to the album.
     */
    private void showImageSourceDialog(String type) {
        final List<String> listData = new ArrayList<>();
        listData.add(getString(R.string.take_from_camera));
        listData.add(getString(R.string.select_from_album));
        new MenuDialog.Builder(this)
                .setList(listData)
                .setCancel(null)
                .setListener(new AvatarSourceListener(this, type)).show();
    }

    /**
     * Puts the file at filePath into the stored bucket under key while a dialog is shown. On
     * success the matching URL field and image view are updated for the given uploadType; on
     * failure the old URLs stay, so a later submit sends the previous images.
     */
    private void uploadToOss(final String key, String filePath, final String uploadType) {
        showDialog();
        OSS oss = OssManager.getOssClient();
        // The bucket comes from UserManager, where requestStsAndUpload stores it before calling
        // this method.
        PutObjectRequest put = new PutObjectRequest(UserManager.getBucket(), key, filePath);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Timber.e("PutObject" + "currentSize: " + currentSize + " totalSize: " + totalSize);
                // The percentage is currentSize over totalSize times 100, cut to an int; for
                // example, 512 of 2048 bytes logs 25.
                Timber.e("-------------->>>>>>>>>>" + (int) (100 * ((double) currentSize / totalSize)));
            }
        });
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Timber.e("PutObject---->>>>>>>" + "UploadSuccess");
                hideDialog();

                // The field and image updates are posted through post instead of running inline in
                // the SDK callback.
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Only "cover" and "avatar" change anything. Any other type still uploads,
                        // but no field or view is updated.
                        if ("cover".equalsIgnoreCase(uploadType)) {
                            bgImgUrl = PhoneUtils.getOssUrl(uploadKey);
                            GlideApp.with(EditProfileActivity.this).load(bgImgUrl).into(coverImage);
                        } else if ("avatar".equalsIgnoreCase(uploadType)) {
                            avatarUrl = PhoneUtils.getOssUrl(uploadKey);
                            GlideApp.with(EditProfileActivity.this).load(avatarUrl).into(avatarImage);
                        }
                    }
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                Timber.e("getBucketName---->>>>>>>" + request.getBucketName());
                Timber.e("getObjectKey---->>>>>>>" + request.getObjectKey());
                Timber.e("getUploadFilePath---->>>>>>>" + request.getUploadFilePath());
                Timber.e("request---->>>>>>>" + request.toString());

                toast(R.string.upload_failed);
                hideDialog();
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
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

    /**
     * Opens the crop screen at a 1:1 ratio. On success it turns the crop result back into a file
     * path and uploads that file; on a crop error it uploads the uncropped file instead.
     */
    private void cropAndUploadImage(File file, String type) {
        ImageCropActivity.start(EditProfileActivity.this, file, 1, 1, new ImageCropActivity.OnCropListener() {
            @Override
            public void onSucceed(Uri resultUri, String crop) {
                File avatarFile;
                // From Android Q on, the result is wrapped as a FileContentResolver around the
                // content Uri. Older versions convert the file URI to a File, and if the URI
                // cannot be parsed they use the raw string as a path.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    avatarFile = new FileContentResolver(getActivity(), resultUri, crop);
                } else {
                    try {
                        avatarFile = new File(new URI(resultUri.toString()));
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                        avatarFile = new File(resultUri.toString());
                    }
                }

                Uri uri;
                if (avatarFile instanceof FileContentResolver) {
                    uri = ((FileContentResolver) avatarFile).getContentUri();
                } else {
                    uri = Uri.fromFile(avatarFile);
                }

                // Both branches are turned back into a Uri and resolved to a filesystem path, and
                // the upload goes by that path.
                String imagePath = FileUtils.getPathFromUri(EditProfileActivity.this, uri);
                File newFile = new File(imagePath);
                uploadImageFile(EditProfileActivity.this, newFile, type);
            }

            @Override
            public void onError(String msg) {
                uploadImageFile(EditProfileActivity.this, file, type);
            }
        });
    }

    /**
     * Asks the server for temporary storage credentials, stores them, and only then starts the OSS
     * upload under a fresh key. With null data, no upload is started.
     */
    private void requestStsAndUpload(final File file, final String uploadType) {
        showDialog();
        EasyHttp.post(this)
                .api(new GetSTSApi())
                .request(new HttpCallback<HttpData<OSSAccessBean>>(EditProfileActivity.this) {

                    @Override
                    public void onSucceed(HttpData<OSSAccessBean> result) {
                        super.onSucceed(result);
                        if (result != null && result.getData() != null) {
                            OSSAccessBean ossAccessBean = result.getData();
                            // Credentials, bucket and endpoint are saved in UserManager before the
                            // put, because uploadToOss reads the bucket from there.
                            UserManager.setOssAccessBean(ossAccessBean);
                            UserManager.setBucket(ossAccessBean.getBucket());
                            UserManager.setEndPoint(ossAccessBean.getEndpoint());
                            // The key is a fixed folder prefix plus the current milliseconds and
                            // ".jpg"; for example, 12345 ms gives ".../12345.jpg". Two uploads in
                            // the same millisecond would share a key.
                            uploadKey = "alneto-android/" + System.currentTimeMillis() + ".jpg";
                            uploadToOss(uploadKey, file.getAbsolutePath(), uploadType);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    /**
     * Fetches the current user and caches it in UserManager and UserInfoManager. It then posts
     * QUERY_USER_SUCCESS and calls bindUserInfo directly. eventBusProcess also binds on that
     * event, so if this activity receives its own event, binding and the tag request run a second
     * time.
     */
    private void loadUserInfo() {
        EasyHttp.post(this)
                .api(new GetUserInfoApi())
                .request(new HttpCallback<HttpData<UserBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<UserBean> response) {
                        super.onSucceed(response);
                        if (response != null && response.getData() != null) {
                            UserBean user = response.getData();
                            UserManager.setUserBean(user);
                            UserInfoManager.getInstance().updateUserInfo(user);
                            EventBus.getDefault().post(new Event<>(EventTag.QUERY_USER_SUCCESS));
                            bindUserInfo();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    /**
     * Fetches all of the user's tags, keeps those of type 1 or 2, and installs a new adapter and
     * flexbox layout manager on every success.
     */
    private void loadUserTags() {
        EasyHttp.post(this)
                .api(new GetMyAllTagApi())
                .request(new HttpCallback<HttpData<List<UserTagBean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<UserTagBean>> response) {
                        super.onSucceed(response);
                        // tagList is replaced with a fresh list on every success, so an empty or
                        // null response leaves an empty list and an empty tag view.
                        tagList = new ArrayList<>();
                        if (response != null && response.getData() != null) {
                            List<UserTagBean> list = response.getData();
                            if (list != null && list.size() > 0) {
                                for (UserTagBean tag : list) {
                                    // Filtering keeps types 1 and 2 only; for example, types [1,
                                    // 3, 2] leave two tags.
                                    if (tag.getType() == 1 || tag.getType() == 2) {
                                        tagList.add(tag);
                                    }
                                }
                            }
                        }
                        UserTagAdapter2 adapter = new UserTagAdapter2(tagList);
                        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getContext());
                        layoutManager.setFlexDirection(0);
                        layoutManager.setJustifyContent(0);
                        tagRecyclerView.setLayoutManager(layoutManager);
                        tagRecyclerView.setAdapter(adapter);
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    /**
     * Fills the form from the user cached in UserManager, not from a response object. It always
     * finishes by requesting the tags, even when no user is cached.
     */
    private void bindUserInfo() {
        UserBean user = UserManager.getUserBean();
        if (user != null) {
            String userName = user.getName();
            // A name that is already set is locked: the field cannot take focus, and tapping it
            // only shows a toast.
            if (!TextUtils.isEmpty(userName)) {
                userNameInput.setText(userName);
                userNameInput.setCursorVisible(false);
                userNameInput.setFocusable(false);
                userNameInput.setFocusableInTouchMode(false);
                userNameInput.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toast(R.string.user_name_can_not_be_edit);
                    }
                });
            } else {
                // An empty name stays editable, because submitProfile refuses to save without one.
                userNameInput.setCursorVisible(true);
                userNameInput.setFocusable(true);
                userNameInput.setFocusableInTouchMode(true);
            }

            description = user.getDescription();
            if (!TextUtils.isEmpty(description)) {
                descInput.setText(description);
                // Puts the cursor at the end of the loaded description.
                descInput.setSelection(descInput.getText().length());
            }

            avatarUrl = user.getAvatar_url();
            bgImgUrl = user.getBg_img_url();
            String location = "";
            // The images are loaded from the server URLs, which later uploads overwrite in these
            // same fields.
            GlideApp.with(this).load(bgImgUrl).into(coverImage);
            GlideApp.with(this).load(avatarUrl).into(avatarImage);

            // The location falls back from city to province to country, as in
            // LocationPickListener; if all three are empty, the label shows a prompt string
            // instead.
            if (!TextUtils.isEmpty(user.getCity())) {
                location = user.getCity();
            } else if (!TextUtils.isEmpty(user.getProvince())) {
                location = user.getProvince();
            } else if (!TextUtils.isEmpty(user.getCountry())) {
                location = user.getCountry();
            }

            if (!TextUtils.isEmpty(location)) {
                locationText.setText(location);
            } else {
                locationText.setText(R.string.go_location);
            }

            // States 1, 2 and -2 each choose their own text, background and color; any other value
            // hides the badge.
            int verifyState = user.getVerify_state();
            certStatusText.setVisibility(View.VISIBLE);
            if (1 == verifyState) {
                certStatusText.setText(R.string.auditing);
                certStatusText.setBackgroundResource(R.drawable.certing_bg);
                certStatusText.setTextColor(ContextCompat.getColor(EditProfileActivity.this, R.color.color_EDAE0C));
            } else if (2 == verifyState) {
                certStatusText.setText(R.string.has_certified);
                certStatusText.setBackgroundResource(R.drawable.cert_success_bg);
                certStatusText.setTextColor(ContextCompat.getColor(EditProfileActivity.this, R.color.color_0FB53D));
            } else if (-2 == verifyState) {
                certStatusText.setText(R.string.cert_failed);
                certStatusText.setBackgroundResource(R.drawable.cert_failed_bg);
                certStatusText.setTextColor(ContextCompat.getColor(EditProfileActivity.this, R.color.color_FF1B1B));
            } else {
                certStatusText.setVisibility(View.GONE);
            }
        }
        loadUserTags();
    }

    /**
     * Validates the name and description, then saves name, avatar URL, cover URL and description
     * in one request. The region and the tags are saved elsewhere.
     */
    private void submitProfile() {
        userName = userNameInput.getText().toString().trim();
        description = descInput.getText().toString().trim();
        // An empty trimmed name stops the save. A description measured by PhoneUtils.getLength is
        // rejected above 100, so 101 fails and 100 passes.
        if (TextUtils.isEmpty(userName)) {
            toast(R.string.input_legal_name_hint);
            return;
        } else if (PhoneUtils.getLength(description) > 100) {
            toast(R.string.intro_max_length_tip);
            return;
        }

        showDialog();

        EasyHttp.post(this)
                .api(new SetUserInfoApi().setName(userName).setAvatarUrl(avatarUrl).setBgImgUrl(bgImgUrl).setDescription(description))
                .request(new HttpCallback<HttpData>(this) {
                    @Override
                    public void onSucceed(HttpData response) {
                        super.onSucceed(response);
                        // On success it broadcasts UPDATE_USER_SUCCESS and closes the screen; a
                        // failure leaves the screen open with the input kept.
                        EventBus.getDefault().post(new Event<>(EventTag.UPDATE_USER_SUCCESS));
                        finish();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    /**
     * These static accessors let the listener classes in this package read and write private
     * state; each one only forwards to the given instance.
     */
    public static String getUploadKey(EditProfileActivity activity) {
        return activity.uploadKey;
    }

    public static String setUploadKey(EditProfileActivity activity, String uploadKey) {
        activity.uploadKey = uploadKey;
        return uploadKey;
    }

    public static String getBgImgUrl(EditProfileActivity activity) {
        return activity.bgImgUrl;
    }

    /**
     * The key argument names only the stored object; the success handler still builds the URL from
     * the uploadKey field.
     */
    public static void uploadFileStatic(EditProfileActivity activity, String key, String filePath, String uploadType) {
        activity.uploadToOss(key, filePath, uploadType);
    }

    public static RoundedImageView getCoverImage(EditProfileActivity activity) {
        return activity.coverImage;
    }

    public static String setBgImgUrl(EditProfileActivity activity, String bgImgUrl) {
        activity.bgImgUrl = bgImgUrl;
        return bgImgUrl;
    }

    public static RoundedImageView getAvatarImage(EditProfileActivity activity) {
        return activity.avatarImage;
    }

    public static String getAvatarUrl(EditProfileActivity activity) {
        return activity.avatarUrl;
    }

    public static String setAvatarUrl(EditProfileActivity activity, String avatarUrl) {
        activity.avatarUrl = avatarUrl;
        return avatarUrl;
    }

    /**
     * Entry point used by the camera and gallery callbacks for avatar images, which need cropping
     * first.
     */
    public static void cropImageFile(EditProfileActivity activity, File file, String uploadType) {
        activity.cropAndUploadImage(file, uploadType);
    }

    public static EditText getDescInput(EditProfileActivity activity) {
        return activity.descInput;
    }

    public static String getDescription(EditProfileActivity activity) {
        return activity.description;
    }

    public static String setDescription(EditProfileActivity activity, String description) {
        activity.description = description;
        return description;
    }

    public static TextView getDescCountText(EditProfileActivity activity) {
        return activity.descCountText;
    }

    public static RelativeLayout getDescLayout(EditProfileActivity activity) {
        return activity.descLayout;
    }

    /**
     * triggerSubmit and triggerRefreshUser run the same code as the save button and the user load.
     */
    public static void triggerSubmit(EditProfileActivity activity) {
        activity.submitProfile();
    }

    public static void triggerRefreshUser(EditProfileActivity activity) {
        activity.bindUserInfo();
    }

    /**
     * These use the raw ArrayList type and hand over the same list object. setTagList does not
     * refresh the tag view.
     */
    public static ArrayList getTagList(EditProfileActivity activity) {
        return activity.tagList;
    }

    public static ArrayList setTagList(EditProfileActivity activity, ArrayList tagList) {
        activity.tagList = tagList;
        return tagList;
    }

    public static RecyclerView getTagRecyclerView(EditProfileActivity activity) {
        return activity.tagRecyclerView;
    }

    public static TextView getLocationText(EditProfileActivity activity) {
        return activity.locationText;
    }

    /**
     * Forwards a pick from LocationPickListener, which has already updated the label.
     */
    public static void triggerUpdateLocation(EditProfileActivity activity, int countryId, int provinceId, int cityId, String country, String province, String city) {
        activity.updateUserLocation(countryId, provinceId, cityId, country, province, city);
    }

    /**
     * Entry point for uploads without cropping; it begins with the credential request.
     */
    public static void uploadImageFile(EditProfileActivity activity, File file, String uploadType) {
        activity.requestStsAndUpload(file, uploadType);
    }

    /**
     * Runs on the main thread. Only QUERY_USER_SUCCESS is handled; other tags are ignored.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void eventBusProcess(Event e) {
        switch (e.getTag()) {
            case QUERY_USER_SUCCESS:
                bindUserInfo();
                break;
        }

    }

    /**
     * Saves the region's ids and names on their own, apart from submitProfile. Success broadcasts
     * UPDATE_USER_SUCCESS, but the screen stays open.
     */
    private void updateUserLocation(int countryId, int provinceId, int cityId, String country, String province, String city) {
        showDialog();

        EasyHttp.post(this)
                .api(new SetUserLocationApi().setCity(city).setCityId(cityId).setCountry(country).setCountryId(countryId).setProvince(province).setProvinceId(provinceId))
                .request(new HttpCallback<HttpData>(this) {
                    @Override
                    public void onSucceed(HttpData response) {
                        super.onSucceed(response);
                        EventBus.getDefault().post(new Event<>(EventTag.UPDATE_USER_SUCCESS));
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }
}
