/*
 * Lets the user report a post: they pick one of twelve fixed report types, write a description,
 * attach up to three images and submit. Images move through a chain of steps. The picker returns
 * paths, Luban compresses them on a worker thread, the server supplies STS credentials, and each
 * file is then uploaded to OSS on its own. After each successful upload, its derived key is added
 * to imagePaths. imagePaths is shared by the upload callbacks, the delete dialog and the image
 * adapter. While fewer than maxImageCount keys are held, it keeps an "add" placeholder entry so
 * the adapter can show an add tile. Submitting strips the placeholder and sends the type, post id,
 * description and remaining keys.
 */
package com.alneto.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alneto.app.aop.SingleClick;
import app.util.OssManager;
import app.util.PhoneUtils;
import app.util.UserManager;
import com.alneto.app.ui.dialog.MessageDialog;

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
import com.alneto.app.http.api.ReportPostApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.OSSAccessBean;
import com.alneto.app.http.response.ReportPostTypeBean;
import com.alneto.app.ui.adapter.AddReportImageAdapter;
import com.alneto.app.ui.adapter.ReportPostTypeAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.TitleBar;
import com.hjq.base.BaseDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;

import timber.log.Timber;
import top.zibin.luban.Luban;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ReportPostActivity extends AppActivity {

    private TitleBar titleBar;

    /**
     * Id of the post being reported. It is read from the "post_id" extra, is 0 when the extra is
     * absent, and is sent unchanged on commit.
     */
    private int postId;

    private RecyclerView typeRecyclerView;
    /**
     * All twelve report types from createReportTypes. Their selected flags are rewritten on every
     * type tap so that at most one is true.
     */
    private ArrayList<ReportPostTypeBean> typeList;
    private ReportPostTypeAdapter typeAdapter;
    /**
     * Null until the user taps a type. commitReport refuses to submit while it is still null.
     */
    private ReportPostTypeBean selectedType;

    private EditText descEditText;
    /**
     * Trimmed description text. It is refreshed on every text change and every type tap, and is
     * sent as the report content.
     */
    private String desc;
    private TextView descCountText;
    private TextView imageCountText;

    private RecyclerView imageRecyclerView;
    /**
     * Uploaded image keys, plus the literal string "add" as a placeholder while there is room for
     * more images. Code that counts images must remove the placeholder first.
     */
    private ArrayList<String> imagePaths;
    private AddReportImageAdapter imageAdapter;
    /**
     * Number of real image keys, recomputed after the placeholder is removed. Subtracted from
     * maxImageCount, it tells the picker how many images may still be chosen.
     */
    private int selectedImageCount;
    private int maxImageCount = 3;

    private TextView commitText;
    /**
     * Compressed files from the latest pick. Each pick replaces this list before the upload loop
     * reads it.
     */
    private List<File> imageFiles;

    /**
     * Launches the screen for one post. The id goes under the "post_id" key that initData reads
     * back.
     */
    public static void start(Context context, int postId) {
        Intent intent = new Intent();
        intent.setClass(context, ReportPostActivity.class);
        intent.putExtra("post_id", postId);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_report_post;
    }

    @Override
    public void initData() {
        // initData uses views found in initView, such as typeRecyclerView and descEditText, so
        // initView must have run before it.
        Intent intent = getIntent();
        if (intent != null) {
            postId = intent.getIntExtra("post_id", 0);
        }

        typeList = new ArrayList<>();
        typeList.addAll(createReportTypes());
        typeAdapter = new ReportPostTypeAdapter(typeList);
        typeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // A tap selects by matching getType rather than by position. The matched bean
                // becomes selectedType and every other bean is cleared.
                ReportPostTypeBean typeBean = (ReportPostTypeBean) adapter.getItem(position);
                if (typeBean == null) {
                    return;
                }
                for (ReportPostTypeBean postType : typeList) {
                    if (typeBean.getType() == postType.getType()) {
                        selectedType = typeBean;
                        postType.setSelected(true);
                    } else {
                        postType.setSelected(false);
                    }
                }
                // Recomputes the commit state from the current text with the same rule as the text
                // watcher, so tapping a type leaves the button consistent with the description.
                desc = descEditText.getText().toString().trim();
                int count = PhoneUtils.getLength(desc);
                if (count > 0) {
                    commitText.setEnabled(count <= 200);
                } else {
                    commitText.setEnabled(false);
                }
                // A full refresh is needed because a tap can change the selected flag of two
                // beans: the new choice and the old one.
                typeAdapter.notifyDataSetChanged();
            }
        });
        // Two columns, so the twelve types lay out as six rows.
        GridLayoutManager typeLayoutManager = new GridLayoutManager(this, 2);
        typeRecyclerView.setLayoutManager(typeLayoutManager);
        typeRecyclerView.setAdapter(typeAdapter);

        imagePaths = new ArrayList<>();
        // The list starts with only the placeholder, so the adapter shows a single add tile and no
        // images.
        imagePaths.add("add");
        imageAdapter = new AddReportImageAdapter(imagePaths);
        // Registers the add tile and the delete icon as child views, so taps on them reach the
        // child click listener below.
        imageAdapter.addChildClickViewIds(R.id.v_add, R.id.iv_delete);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        imageRecyclerView.setLayoutManager(layoutManager);
        imageAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                int viewId = view.getId();
                // Dispatches on the tapped view's id. The add tile opens the picker, and the
                // delete icon asks for confirmation before removing the item at that position.
                if (viewId == R.id.v_add) {
                    onAddImage();
                } else if (viewId == R.id.iv_delete) {
                    onDeleteImage(position);
                }
            }
        });
        imageRecyclerView.setAdapter(imageAdapter);
    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.title_bar);

        typeRecyclerView = findViewById(R.id.recycler_view);
        descEditText = findViewById(R.id.et_report_desc);
        descCountText = findViewById(R.id.tv_desc_count);
        imageCountText = findViewById(R.id.tv_image_count);
        imageRecyclerView = findViewById(R.id.recycler_view_image);
        commitText = findViewById(R.id.tv_commit);
        ImmersionBar.setTitleBar(this, titleBar);

        // Routes clicks on the commit view to onClick.
        setOnClickListener(commitText);

        descEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                desc = descEditText.getText().toString().trim();
                int count = PhoneUtils.getLength(desc);
                // An empty or whitespace-only description disables commit. So does one longer than
                // 200 characters, counted with PhoneUtils.getLength.
                if (count > 0) {
                    commitText.setEnabled(count <= 200);
                } else {
                    commitText.setEnabled(false);
                }
                // Updates the counter with the current counted length and the fixed limit of 200.
                descCountText.setText(getString(R.string.length_limit_format, count, 200));
            }
        });
    }

    private void onAddImage() {
        openImageSelector();

    }

    private void onDeleteImage(int index) {
        showDeleteImageDialog(index);
    }

    /**
     * The dialog cannot be dismissed by tapping outside it. The item at the index is removed only
     * on confirm.
     */
    private void showDeleteImageDialog(int index) {
        new MessageDialog.Builder(this)
                .setTitle(R.string.tip)
                .setMessage(R.string.confirm_delete_image)
                .setConfirm(R.string.common_confirm)
                .setCancel(R.string.common_cancel)
                .setCancelable(false)
                .setListener(new MessageDialog.OnListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        // Removes the first entry equal to the string at that index, then drops
                        // the placeholder so the size counts only keys. For example,
                        // ["a","b","add"] with index 0 becomes ["b","add"], then ["b"]. That gives
                        // a count of 1, and because 1 < 3 the placeholder is appended again.
                        String path = imagePaths.get(index);
                        imagePaths.remove(path);

                        imagePaths.remove("add");
                        selectedImageCount = imagePaths.size();
                        imageCountText.setText(getString(R.string.length_limit_format, selectedImageCount, maxImageCount));
                        if (selectedImageCount < maxImageCount && !imagePaths.contains("add")) {
                            imagePaths.add("add");
                            imageCountText.setText(getString(R.string.length_limit_format, selectedImageCount, maxImageCount));
                        }

                        // Full refresh, because both the removed item and the placeholder may have
                        // moved.
                        imageAdapter.notifyDataSetChanged();

                    }
                })
                .show();
    }

    private void openImageSelector() {
        // Asks only for the free slots. With one image already uploaded, 3 - 1 = 2 images may be
        // picked.
        ImageSelectActivity.start(this, maxImageCount - selectedImageCount, new ImageSelectActivity.OnPhotoSelectListener() {

            @Override
            public void onSelected(List<String> data) {
                // A null or empty selection starts neither compression nor upload.
                if (data != null && data.size() > 0) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Luban compresses the picked images synchronously here, on a
                                // background thread. Any failure is only printed, and in that case
                                // no upload is started.
                                final List<File> files = Luban.with(ReportPostActivity.this).load(data).get();
                                // The compressed files are handed back through post, so imageFiles
                                // is set and the upload chain starts outside the worker thread.
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        imageFiles = files;
                                        startUploadImages();
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void startUploadImages() {
        // A fresh STS token is requested for every batch before any file is sent.
        showDialog();
        (EasyHttp.post(this).api(new GetSTSApi()))
                .request(new HttpCallback<HttpData<OSSAccessBean>>(this) {

                    @Override
                    public void onSucceed(HttpData<OSSAccessBean> result) {
                        super.onSucceed(result);
                        // Without a result or payload, the upload loop does not run and no file is
                        // sent.
                        if (result == null || result.getMsg() == null) {
                            return;
                        }
                        OSSAccessBean accessBean = result.getMsg();
                        // The STS credentials, bucket and endpoint are cached before any upload
                        // starts. uploadToOss reads the bucket back from UserManager, and the OSS
                        // client is built from the cached values.
                        UserManager.setOssAccessBean(accessBean);
                        UserManager.setBucket(accessBean.getBucket());
                        UserManager.setEndPoint(accessBean.getEndpoint());
                        int index = 0;
                        // Each file is sent in its own call. asyncPutObject returns at once, so
                        // the uploads of one batch can finish in any order.
                        for (File file : imageFiles) {
                            String path = file.getAbsolutePath();
                            // The key is built from the current millisecond plus the file's index
                            // in this loop, so files uploaded within the same loop get distinct
                            // object keys.
                            String name = "example-android/" + System.currentTimeMillis() + "_" + index + ".jpg";
                            index++;
                            uploadToOss(name, path);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    /**
     * Sends one file to the cached bucket under the given key. A progress dialog is shown for each
     * file and hidden in that file's success or failure callback.
     */
    private void uploadToOss(String objectKey, String uploadFilePath) {
        showDialog();
        OSS oss = OssManager.getOssClient();
        String bucket = UserManager.getBucket();
        // The request names the bucket, the object key and the local path of the compressed file.
        PutObjectRequest put = new PutObjectRequest(bucket, objectKey, uploadFilePath);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Timber.e("PutObjectcurrentSize: " + currentSize + " totalSize: " + totalSize);
                // Logs progress as a whole percentage. For example, 512 of 2048 bytes gives
                // (int)(0.25 * 100) = 25.
                Timber.e("-------------->>>>>>>>>>" + (int) ((double) currentSize / totalSize * 100));
            }
        });

        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Timber.e("PutObject---->>>>>>>UploadSuccess");
                hideDialog();
                // The list and view updates are queued through post rather than done directly
                // inside the OSS callback.
                post(new Runnable() {
                    @Override
                    public void run() {
                        // The stored entry is the key derived from the object key by
                        // PhoneUtils.getFileName, and that value is what commitReport later sends.
                        String imageKey = PhoneUtils.getFileName(objectKey);
                        imagePaths.add(imageKey);

                        // The key is appended after the placeholder, so the placeholder is removed
                        // to count keys and then re-added at the end. For example, ["k1","add"]
                        // plus "k2" becomes ["k1","k2","add"] with a count of 2. At a count of 3
                        // no placeholder is added and the add tile disappears.
                        imagePaths.remove("add");
                        selectedImageCount = imagePaths.size();
                        imageCountText.setText(getString(R.string.length_limit_format, selectedImageCount, maxImageCount));
                        if (selectedImageCount < maxImageCount) {
                            imagePaths.add("add");
                            imageCountText.setText(getString(R.string.length_limit_format, selectedImageCount, maxImageCount));
                        }

                        imageAdapter.notifyDataSetChanged();
                    }
                });

            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // Logs the bucket, key and local path of the failed request, then tells the user
                // the upload failed.
                Timber.e("getBucketName---->>>>>>>" + request.getBucketName());
                Timber.e("getObjectKey---->>>>>>>" + request.getObjectKey());
                Timber.e("getUploadFilePath---->>>>>>>" + request.getUploadFilePath());
                Timber.e("request---->>>>>>>" + request.toString());
                toast(R.string.upload_failed);
                hideDialog();
                // 请求异常。
                if (clientException != null) {
                    // 本地异常。
                    clientException.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常。
                    Timber.e("ErrorCode" + serviceException.getErrorCode());
                    Timber.e("RequestId" + serviceException.getRequestId());
                    Timber.e("HostId" + serviceException.getHostId());
                    Timber.e("RawMessage" + serviceException.getRawMessage());
                }
            }
        });

    }

    @SingleClick
    @Override
    public void onClick(View view) {
        // The commit view is the only view that triggers submission.
        if (commitText == view) {
            commitReport();
        }
    }

    private void commitReport() {
        // The type is the only field checked here. Description length is enforced only through
        // whether the commit view is enabled.
        if (selectedType == null) {
            toast(R.string.please_select_report_type);
            return;
        }
        // Strips the placeholder so the server receives only image keys, and an empty list when no
        // image was uploaded.
        imagePaths.remove("add");
        // The numeric type from the selected bean, the post id, the trimmed description and the
        // key list make up the report request.
        ReportPostApi api = new ReportPostApi()
                .setType(selectedType.getType())
                .setPostId(postId)
                .setContent(desc)
                .setImgUrlArr(imagePaths);
        (EasyHttp.post(this).api(api))
                .request(new HttpCallback<HttpData>(this) {

                    @Override
                    public void onSucceed(HttpData result) {
                        super.onSucceed(result);
                        // After a successful submit, a dialog with only a confirm button is shown,
                        // and confirming closes the screen.
                        new MessageDialog.Builder(ReportPostActivity.this)
                                .setTitle(R.string.commit_success)
                                .setMessage(R.string.commit_report_result)
                                .setCancel(null)
                                .setConfirm(R.string.got_it)
                                .setListener(new MessageDialog.OnListener() {
                                    @Override
                                    public void onConfirm(BaseDialog dialog) {
                                        finish();
                                    }
                                })
                                .show();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    /**
     * Builds the fixed report types with ids 1 to 12 in display order. Each id is what item clicks
     * compare and what the report sends, and each label comes from a string resource.
     */
    private ArrayList<ReportPostTypeBean> createReportTypes() {
        ReportPostTypeBean law = new ReportPostTypeBean();
        law.setType(1);
        law.setContent(getString(R.string.report_type_law));

        ReportPostTypeBean porn = new ReportPostTypeBean();
        porn.setType(2);
        porn.setContent(getString(R.string.report_type_porn));

        ReportPostTypeBean cheat = new ReportPostTypeBean();
        cheat.setType(3);
        cheat.setContent(getString(R.string.report_type_cheat));

        ReportPostTypeBean attack = new ReportPostTypeBean();
        attack.setType(4);
        attack.setContent(getString(R.string.report_type_attack));

        ReportPostTypeBean lowAd = new ReportPostTypeBean();
        lowAd.setType(5);
        lowAd.setContent(getString(R.string.report_type_low_ad));

        ReportPostTypeBean sellFake = new ReportPostTypeBean();
        sellFake.setType(6);
        sellFake.setContent(getString(R.string.report_type_sell_fake));

        ReportPostTypeBean impersonate = new ReportPostTypeBean();
        impersonate.setType(7);
        impersonate.setContent(getString(R.string.report_type_impersonate));

        ReportPostTypeBean minor = new ReportPostTypeBean();
        minor.setType(8);
        minor.setContent(getString(R.string.report_type_minor));

        ReportPostTypeBean suicide = new ReportPostTypeBean();
        suicide.setType(9);
        suicide.setContent(getString(R.string.report_type_suicide));

        ReportPostTypeBean falseInformation = new ReportPostTypeBean();
        falseInformation.setType(10);
        falseInformation.setContent(getString(R.string.report_type_false_information));

        ReportPostTypeBean offSite = new ReportPostTypeBean();
        offSite.setType(11);
        offSite.setContent(getString(R.string.report_type_off_site));

        ReportPostTypeBean other = new ReportPostTypeBean();
        other.setType(12);
        other.setContent(getString(R.string.report_type_other));

        // The order of insertion is the order the grid shows, left to right and then down the
        // rows.
        ArrayList<ReportPostTypeBean> list = new ArrayList<>();
        list.add(law);
        list.add(porn);
        list.add(cheat);
        list.add(attack);
        list.add(lowAd);
        list.add(sellFake);
        list.add(impersonate);
        list.add(minor);
        list.add(suicide);
        list.add(falseInformation);
        list.add(offSite);
        list.add(other);
        return list;
    }
}
