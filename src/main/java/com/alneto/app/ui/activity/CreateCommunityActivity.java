/*
 * Screen that creates a new community or, when started with a serialized community bean, edits
 * that community in place. initData fills the form and tag list from the bean, and onClick sends
 * each tap to the cover picker, to child screens for tags, location and school, or to submit. A
 * cover image passes through camera or album selection, Luban compression, cropping, an STS
 * credential request and an asynchronous OSS upload, which finally sets coverUrl. submit sends
 * cover, text, tags, place and school in one request, and the screen closes only after the
 * success-animation event arrives on the event bus.
 */
package com.alneto.app.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alneto.app.R;
import com.alneto.app.app.AppActivity;
import com.alneto.app.http.api.CreateOrUpdateCommunityApi;
import com.alneto.app.http.api.GetSTSApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.AddTagBean;
import com.alneto.app.http.response.CommunityBean;
import com.alneto.app.http.response.HobbyBean;
import com.alneto.app.http.response.OSSAccessBean;
import com.alneto.app.http.response.SchoolBean;
import com.alneto.app.http.response.SkillBean;
import com.alneto.app.ui.adapter.AddTagAdapter;
import com.alneto.app.widget.GradientTextView;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.TitleBar;
import com.hjq.base.BaseActivity;
import com.hjq.base.BaseDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.model.FileContentResolver;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.makeramen.roundedimageview.RoundedImageView;
import com.alneto.app.aop.SingleClick;
import com.alneto.app.http.glide.GlideApp;
import com.alneto.app.manager.InputTextManager;
import com.alneto.app.ui.dialog.MenuDialog;
import app.util.FileUtils;
import app.util.OssManager;
import app.util.PhoneUtils;
import app.util.UserManager;
import app.util.event.Event;
import app.util.event.EventTag;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;
import top.zibin.luban.Luban;

/**
 * Form state lives in fields shared by many callbacks: coverUrl stays null until a cover exists,
 * communityId stays -1 unless a community is being edited, and tagList is the list the adapter
 * shows and submit reads.
 */
public class CreateCommunityActivity extends AppActivity {
    private RoundedImageView avatarView;
    private TextView changeCoverView;
    private EditText nameEdit;
    private EditText descEdit;
    private TextView descCountView;
    private RelativeLayout tagArea;
    private RelativeLayout recommendArea;
    private RelativeLayout schoolArea;
    private TextView createView;
    private TitleBar titleBar;
    private RecyclerView tagRecycler;
    private TextView areaTipView;
    private GradientTextView recommendAreaView;
    private TextView schoolTipView;
    private GradientTextView schoolNameView;

    private AddTagAdapter tagAdapter;

    /**
     * Set either from the edited community's image or by a finished upload; submit refuses to send
     * while it is null or empty.
     */
    private String coverUrl;
    /**
     * Rewritten by the description watcher on every edit and again at the start of submit.
     */
    private String desc;

    /**
     * Filled from the edited community or from the location screen; submit passes them on even
     * when they are still null.
     */
    private String city;
    private String country;

    /**
     * Hobby tags carry type 1 and skill tags type 2; submit splits ids by this type and drops any
     * other type.
     */
    private ArrayList<AddTagBean> tagList;
    private SchoolBean school;

    /**
     * Stays -1 when no community bean was passed in; submit sends it in both cases.
     */
    private int communityId = -1;
    /**
     * Non-null means edit mode, which also decides the button text and the final toast.
     */
    private CommunityBean communityBean;
    /**
     * Key of the latest upload; the upload success callback reads this field, not the parameter of
     * uploadToOss, so a newer request replaces the key that becomes coverUrl.
     */
    private String uploadKey = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_create_community;
    }

    @Override
    public void initView() {
        avatarView = findViewById(R.id.iv_avatar);
        changeCoverView = findViewById(R.id.tv_change_cover);

        nameEdit = findViewById(R.id.et_community_name);
        descEdit = findViewById(R.id.et_community_desc);
        descCountView = findViewById(R.id.tv_desc_count);

        tagArea = findViewById(R.id.v_community_tag);
        recommendArea = findViewById(R.id.v_recommend_area);
        schoolArea = findViewById(R.id.v_select_school);

        createView = findViewById(R.id.tv_create);
        titleBar = findViewById(R.id.title_bar);

        // 标签数据
        tagRecycler = findViewById(R.id.recycler_view_tag);

        // 所在城市
        areaTipView = findViewById(R.id.tv_area_tip);
        recommendAreaView = findViewById(R.id.tv_recommend_area);

        // 学校
        schoolTipView = findViewById(R.id.tv_school_tip);
        schoolNameView = findViewById(R.id.tv_school_name);

        ImmersionBar.setTitleBar(this, titleBar);
        // 设置点击事件
        setOnClickListener(createView, avatarView, changeCoverView, tagArea, schoolArea, recommendArea);

        // Keeps the length counter and the create button in step with the description as the user
        // types.
        descEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trims before measuring, so leading and trailing spaces never count toward the
                // limit.
                desc = descEdit.getText().toString().trim();
                int length = PhoneUtils.getLength(desc);
                // Turns the button off above 300, e.g. a length of 301 disables it and deleting
                // back to 300 enables it again.
                if (length > 300) createView.setEnabled(false);
                else createView.setEnabled(true);
                descCountView.setText(getString(R.string.length_limit_format, length, 300));
            }
        });
        // Links the name and description inputs to the create button through InputTextManager,
        // which also takes part in the button's enabled state.
        InputTextManager
                .with(this)
                .addView(nameEdit)
                .addView(descEdit)
                .setMain(createView)
                .build();
    }

    @Override
    public void initData() {
        // An absent extra leaves communityBean null, which keeps the screen in create mode.
        Intent intent = getIntent();
        if (intent != null) {
            communityBean = (CommunityBean) intent.getSerializableExtra("community_bean");
        }

        // Edit mode: every field below is copied from the existing community so an unchanged save
        // sends the same values back.
        if (communityBean != null) {
            // 头像
            GlideApp.with(this).load(communityBean.getImg_url()).into(avatarView);

            // 社区名
            nameEdit.setText(communityBean.getName());

            // 社区介绍
            descEdit.setText(communityBean.getDescription());

            // 社区封面
            coverUrl = communityBean.getImg_url();

            // 社区id
            communityId = communityBean.getCommunity_id();

            // 重置按钮文案
            createView.setText(R.string.save);

            // 标签数据
            tagList = new ArrayList<>();
            // Each hobby becomes a type 1 tag with the hobby id.
            List<HobbyBean> hobbyBeans = communityBean.getHobby_arr();

            if (hobbyBeans != null && hobbyBeans.size() > 0) {
                for (HobbyBean beanInfo : hobbyBeans) {
                    AddTagBean addTagBean = new AddTagBean();
                    addTagBean.setType(1);
                    addTagBean.setName(beanInfo.getName());
                    addTagBean.setId(beanInfo.getHobby_id());

                    tagList.add(addTagBean);
                }
            }

            // Each skill becomes a type 2 tag with the skill id, listed after all hobbies.
            List<SkillBean> skillBeans = communityBean.getSkill_arr();
            if (skillBeans != null && skillBeans.size() > 0) {
                for (SkillBean beanInfo : skillBeans) {
                    AddTagBean addTagBean = new AddTagBean();
                    addTagBean.setType(2);
                    addTagBean.setName(beanInfo.getName());
                    addTagBean.setId(beanInfo.getSkill_id());

                    tagList.add(addTagBean);
                }
            }

            // 地址
            city = communityBean.getCity();
            country = communityBean.getCountry();
            // Only country is checked, so a community with a country but an empty city shows an
            // empty area label in place of the tip.
            if (!TextUtils.isEmpty(country)) {
                recommendAreaView.setText(city);
                recommendAreaView.setVisibility(View.VISIBLE);
                areaTipView.setVisibility(View.GONE);
            }

            // 学校
            if (!TextUtils.isEmpty(communityBean.getSchool_name())) {
                // Rebuilds a school from the stored id and name so submit sends the school id just
                // as if it had been picked.
                school = new SchoolBean();
                school.setSchool_id(communityBean.getSchool_id());
                school.setName(communityBean.getSchool_name());
                schoolNameView.setText(school.getName());
                schoolNameView.setVisibility(View.VISIBLE);
                schoolTipView.setVisibility(View.GONE);
            }
        }

        // 标签数据
        if (tagList == null) {
            // Create mode reaches this point with no list, and the adapter is given a non-null
            // list to start from.
            tagList = new ArrayList<>();
        }

        // The adapter receives the same list object that tagList points to.
        tagAdapter = new AddTagAdapter(tagList, false);
        // Tags flow in wrapping lines through the flexbox layout manager.
        FlexboxLayoutManager manager = new FlexboxLayoutManager(this);
        manager.setJustifyContent(0);
        manager.setFlexDirection(0);
        tagRecycler.setLayoutManager(manager);
        tagRecycler.setAdapter(tagAdapter);
        tagRecycler.setVisibility(View.VISIBLE);
    }

    /**
     * Checks run in order: cover, description length, then at least one tag; the first failure
     * shows a toast and stops before any request. The name is not checked here.
     */
    private void submit() {
        String communityName = nameEdit.getText().toString().trim();
        desc = descEdit.getText().toString().trim();

        if (TextUtils.isEmpty(coverUrl)) {
            toast(R.string.please_upload_community_cover);
            return;
        }

        // The 300 limit is measured with PhoneUtils.getLength, the same measure used by the live
        // counter in initView.
        if (PhoneUtils.getLength(desc) > 300) {
            toast(R.string.community_desc_max_length_tip);
            return;
        }

        if (tagList == null || tagList.size() == 0) {
            toast(R.string.please_add_community_tag);
            return;
        }

        // Example: tags (1,5), (2,9), (1,7) give hobbyIds [5, 7] and skillIds [9].
        ArrayList<Integer> hobbyIds = new ArrayList<>();
        ArrayList<Integer> skillIds = new ArrayList<>();
        for (AddTagBean addTagBean : tagList) {
            if (1 == addTagBean.getType()) {
                hobbyIds.add(addTagBean.getId());
            } else if (2 == addTagBean.getType()) {
                skillIds.add(addTagBean.getId());
            }
        }

        // 创建社区
        CreateOrUpdateCommunityApi createCommunityApi = new CreateOrUpdateCommunityApi();
        // With no school chosen, the school id is left at whatever the request object holds by
        // default.
        if (school != null) {
            createCommunityApi.setSchoolId(school.getSchool_id());
        }

        showDialog();
        // The same request is used for create and update, told apart only by communityId.
        EasyHttp.post(this)
                .api(createCommunityApi.setName(communityName)
                        .setDescription(desc)
                        .setCommunityId(communityId)
                        .setImgUrl(coverUrl)
                        .setCountry(country)
                        .setCity(city)
                        .setHobbyIds(hobbyIds)
                        .setSkillIds(skillIds))
                .request(new HttpCallback<HttpData<Void>>(this) {
                    @Override
                    public void onSucceed(HttpData<Void> result) {
                        super.onSucceed(result);
                        // The screen does not close here; it closes when eventBusProcess receives
                        // the animation-end event.
                        showSuccessAnim();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        // Both the avatar and the change-cover text open the same picker.
        if (view == changeCoverView || view == avatarView) {
            showImagePicker();
        } else if (view == createView) {
            submit();
        } else if (tagArea == view) {
            Intent intent = new Intent();
            intent.setClass(CreateCommunityActivity.this, AddCommunityTagActivity.class);
            // The current tags are passed along so the tag screen starts from the existing choice.
            intent.putExtra("tag_list", tagList);

            startActivityForResult(intent, new BaseActivity.OnActivityCallback() {
                @Override
                public void onActivityResult(int requestCode, @Nullable Intent data) {
                    if (data != null) {
                        // tagList is replaced by the returned list, but the adapter is only
                        // updated when that list is non-empty, so an empty or missing result
                        // leaves the old tags on screen while submit sees no tags.
                        tagList =
                                (ArrayList<AddTagBean>) data.getSerializableExtra("tag_list");
                        if (tagList != null && tagList.size() > 0) {
                            tagAdapter.setList(tagList);
                            tagAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        } else if (recommendArea == view) {
            // 动态获取定位权限
            XXPermissions.with(CreateCommunityActivity.this)
                    .permission("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            // The location screen opens only when every requested permission is
                            // granted; a partial grant does nothing.
                            if (all) startActivityForResult(AddLocationActivity.class, new BaseActivity.OnActivityCallback() {
                                @Override
                                public void onActivityResult(int requestCode, @Nullable Intent data) {
                                    if (data != null) {
                                        // Either extra may be absent, leaving city or country null
                                        // while the area label is still shown.
                                        city = data.getStringExtra("city");
                                        country = data.getStringExtra("country");
                                        recommendAreaView.setText(city);
                                        recommendAreaView.setVisibility(View.VISIBLE);
                                        areaTipView.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }
                    });
        } else if (schoolArea == view) {
            // Picks a school from a separate screen and shows its name in place of the tip.
            startActivityForResult(SelectSchoolActivity.class, new BaseActivity.OnActivityCallback() {
                @Override
                public void onActivityResult(int requestCode, @Nullable Intent data) {
                    if (data != null) {
                        // A result without the extra sets school to null while the previous name
                        // stays visible, so submit then sends no school id.
                        school = (SchoolBean) data.getSerializableExtra("school_bean");
                        if (school != null) {
                            schoolNameView.setText(school.getName());
                            schoolNameView.setVisibility(View.VISIBLE);
                            schoolTipView.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Menu positions follow the order added to selectList: 0 is the camera and 1 is the album.
     */
    private void showImagePicker() {
        ArrayList<String> selectList = new ArrayList<>();
        selectList.add(getString(R.string.take_from_camera));
        selectList.add(getString(R.string.select_from_album));
        new MenuDialog.Builder(this)
                .setList(selectList)
                .setCancel(null)
                .setListener(new MenuDialog.OnListener() {
                    @Override
                    public void onSelected(BaseDialog dialog, int position, Object object) {
                        if (position == 0) {
                            CameraActivity.start(CreateCommunityActivity.this, new CameraActivity.OnCameraListener() {
                                @Override
                                public void onCaptured(File file) {
                                    // 进行压缩
                                    try {
                                        // Luban compresses synchronously inside this callback;
                                        // only the first output file goes on to cropping, and any
                                        // failure is only printed, leaving the cover unchanged.
                                        List<File> files =
                                                Luban.with(
                                                                CreateCommunityActivity.this)
                                                        .load(file)
                                                        .get();
                                        File compressedFile = files.get(0);

                                        cropImage(compressedFile);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(String details) {
                                    toast(details);
                                }
                            });
                        } else if (1 == position) {
                            ImageSelectActivity.start(CreateCommunityActivity.this, 1, new ImageSelectActivity.OnPhotoSelectListener() {
                                @Override
                                public void onSelected(List<String> data) {
                                    // An empty or null selection does nothing; otherwise only the
                                    // first compressed file is cropped.
                                    if (data != null && data.size() > 0) {

                                        List<File> files;
                                        try {
                                            files = Luban.with(CreateCommunityActivity.this)
                                                    .load(data)
                                                    .get();
                                            File compressedFile = files.get(0);
                                            cropImage(compressedFile);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                        }
                    }
                })
                .show();
    }

    /**
     * Crops the compressed image, then uploads the cropped result, or the uncropped file when the
     * crop screen reports an error.
     */
    private void cropImage(File oldFile) {
        ImageCropActivity.start(this, oldFile, 1, 1, new ImageCropActivity.OnCropListener() {
            @Override
            public void onSucceed(Uri uri, String contentType) {
                File file;
                // From Android Q the crop result is a content Uri wrapped as a
                // FileContentResolver; earlier versions parse it as a file URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    file = new FileContentResolver(getContext(), uri, contentType);
                } else {
                    try {
                        file = new File(new URI(uri.toString()));
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                        // If the Uri string is not a valid URI, the whole string is used as a
                        // plain path.
                        file = new File(uri.toString());
                    }
                }

                Uri fileUri;
                // The Uri handed to FileUtils.getPathFromUri depends on which branch above produced the
                // file.
                if (file instanceof FileContentResolver) {
                    fileUri = ((FileContentResolver) file).getContentUri();
                } else {
                    fileUri = Uri.fromFile(file);

                }

                // Turns the Uri back into a real path, because the OSS request below takes a file
                // path, not a Uri.
                String filePath = FileUtils.getPathFromUri(CreateCommunityActivity.this, fileUri);
                File uploadFile = new File(filePath);
                requestStsAndUpload(uploadFile);
            }

            @Override
            public void onError(String details) {
                // A failed crop still uploads the compressed image, so picking a cover is not
                // lost.
                requestStsAndUpload(oldFile);
            }
        });
    }

    /**
     * Fetches fresh STS credentials before each upload; a null response or null data ends here
     * with no upload and no message from this method.
     */
    private void requestStsAndUpload(File uploadFile) {
        showDialog();
        EasyHttp.post(this)
                .api(new GetSTSApi())
                .request(new HttpCallback<HttpData<OSSAccessBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<OSSAccessBean> result) {
                        super.onSucceed(result);
                        if (result != null) {
                            OSSAccessBean ossAccessBean = result.getData();
                            // Credentials, bucket and endpoint are saved before the upload starts,
                            // because uploadToOss reads the bucket back from UserManager.
                            if (ossAccessBean != null) {
                                // 申请STS成功
                                UserManager.setOssAccessBean(ossAccessBean);
                                // 保存bucket
                                UserManager.setBucket(ossAccessBean.getBucket());
                                // 保存endpoint
                                UserManager.setEndPoint(ossAccessBean.getEndpoint());
                                // The object key is built from the current time in milliseconds,
                                // e.g. "alneto-android/1700000000000.jpg"; two uploads in the same
                                // millisecond would share a key.
                                uploadKey = "alneto-android/" + System.currentTimeMillis() + ".jpg";
                                // 上传
                                uploadToOss(uploadKey, uploadFile.getAbsolutePath());
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    /**
     * Puts one file under the given key in the saved bucket; the loading dialog is hidden on both
     * success and failure.
     */
    private void uploadToOss(String uploadKey, String filePath) {
        showDialog();
        OSS oss = OssManager.getOssClient();
        // The bucket comes from UserManager, so requestStsAndUpload must have stored it first.
        PutObjectRequest put = new PutObjectRequest(UserManager.getBucket(), uploadKey, filePath);
        // 设置上传进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // Progress is only logged, not shown to the user.
                Timber.e("PutObjectcurrentSize: " + currentSize + " totalSize: " + totalSize);
                // Percent is current over total times 100, e.g. 512 of 2048 bytes gives 0.25 and
                // logs 25.
                Timber.e("-------------->>>>>>>>>>" + (int) (((double) (currentSize) / totalSize) * 100));
            }
        });
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Timber.e("PutObject---->>>>>>>" + "UploadSuccess");
                hideDialog();
                post(new Runnable() {
                    @Override
                    public void run() {
                        // coverUrl is built from the uploadKey field, the key stored by the latest
                        // credential request.
                        coverUrl = PhoneUtils.getOssUrl(CreateCommunityActivity.this.uploadKey);
                        GlideApp.with(CreateCommunityActivity.this).load(coverUrl).into(avatarView);
                    }
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                Timber.e("getBucketName---->>>>>>>" + request.getBucketName());
                Timber.e("getObjectKey---->>>>>>>" + request.getObjectKey());
                Timber.e("getUploadFilePath---->>>>>>>" + request.getUploadFilePath());
                Timber.e("request---->>>>>>>" + request.toString());
                // On failure coverUrl keeps its old value, so an earlier cover or the edited
                // community's image is still used by submit.
                toast(R.string.upload_failed);
                hideDialog();
                // The client and service exceptions are checked separately because either one may
                // be null.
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
     * Handles bus events on the main thread; only SUCCESS_ANIM_END leads to any action.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusProcess(Event<?> message) {
        switch (message.getTag()) {
            // 成功动画结束后通知并关闭页面
            case SUCCESS_ANIM_END:
                // Posts CREATE_COMMUNITY_SUCCESS for other subscribers before the screen closes,
                // in both create and edit mode.
                EventBus.getDefault().post(new Event<>(EventTag.CREATE_COMMUNITY_SUCCESS));
                // The toast text follows the mode: save in edit mode, create otherwise.
                toast(communityBean != null ? R.string.save_successfully : R.string.create_success);
                finish();
                break;
            default:
                break;
        }
    }
}
