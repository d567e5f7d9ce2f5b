/*
 * Lets the user pick up to a given number of images from the device's media store and returns
 * their file paths. start runs through the log aspect and then, via startWithPermission, the
 * permission aspect for the storage permissions before launchSelect opens the screen. launchSelect
 * turns the result back into onSelected or onCancel on the listener. Inside the screen, initData
 * fixes the limit, makes sure read permission is held and loads paths on a background thread. Item
 * taps toggle paths in selectImage, which the adapter is given, and the confirm button returns
 * that list.
 */
package com.alneto.app.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alneto.app.R;
import com.alneto.app.aop.Log;
import com.alneto.app.aop.JoinPoints;
import com.alneto.app.aop.LogAspect;
import com.alneto.app.aop.Permissions;
import com.alneto.app.aop.PermissionsAspect;
import com.alneto.app.app.AppActivity;
import com.alneto.app.ui.adapter.ImageSelectAdapter;
import com.hjq.base.BaseActivity;
import app.launcher.ImageSelectRestartCall;
import app.launcher.ImageSelectCall;
import com.hjq.base.BaseAdapter;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 *    desc   : 图片选择界面：列出本机相册中的图片，按点击顺序选择，最多选 maxSelect 张
 */
public final class ImageSelectActivity extends AppActivity implements BaseAdapter.OnItemClickListener {

    /**
     * Extra names shared by launchSelect and this activity's initData and onClick.
     */
    private static final String INTENT_KEY_IN_MAX_SELECT = "amount";
    private static final String INTENT_KEY_OUT_IMAGE_LIST = "imageList";

    /**
     * 打开相册选择图片
     *
     * @param maxSelect 最多可选的张数
     */
    @Log
    @Permissions({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public static void start(BaseActivity activity, int maxSelect, OnPhotoSelectListener listener) {
        // As woven by ajc: the log advice first, then the permission advice
        // (ImageSelectRestartCall runs startWithPermission()).
        JoinPoint joinPoint = JoinPoints.make(ImageSelectActivity.class, "start", Log.class, null, activity, maxSelect, listener);
        // The int limit is boxed so it fits, with the activity, listener and join point, into the
        // Object array passed to the log aspect.
        LogAspect.aspectOf().aroundJoinPoint(new ImageSelectRestartCall(new Object[]{activity, Conversions.intObject(maxSelect), listener, joinPoint}).linkClosureAndJoinPoint(65536),
                JoinPoints.annotation(ImageSelectActivity.class, "start", Log.class));
    }

    /**
     * The permission advice of start() (ImageSelectRestartCall runs this): once the permissions of
     * start() are granted, the aspect runs ImageSelectCall, that is launchSelect().
     */
    public static void startWithPermission(BaseActivity activity, int maxSelect, OnPhotoSelectListener listener) {
        // The annotation looked up is the @Permissions on start, so the permission aspect checks
        // the permissions declared there.
        JoinPoint joinPoint = JoinPoints.make(ImageSelectActivity.class, "start", Permissions.class, null, activity, maxSelect, listener);
        PermissionsAspect.aspectOf().aroundJoinPoint(new ImageSelectCall(new Object[]{activity, Conversions.intObject(maxSelect), listener, joinPoint}).linkClosureAndJoinPoint(65536),
                JoinPoints.annotation(ImageSelectActivity.class, "start", Permissions.class));
    }

    public static void launchSelect(BaseActivity activity, int maxSelect, OnPhotoSelectListener listener) {
        // A limit below 1 is rejected with an exception before any Intent is built.
        if (maxSelect < 1) {
            // 最少要选择一张图片
            throw new IllegalArgumentException("are you ok?");
        }
        Intent intent = new Intent(activity, ImageSelectActivity.class);
        intent.putExtra(INTENT_KEY_IN_MAX_SELECT, maxSelect);
        activity.startActivityForResult(intent, (resultCode, data) -> {
            if (listener == null) {
                return;
            }
            // No result data, or an empty path list, is a cancel whatever the result code.
            if (data == null) {
                listener.onCancel();
                return;
            }
            ArrayList<String> list = data.getStringArrayListExtra(INTENT_KEY_OUT_IMAGE_LIST);
            if (list == null || list.isEmpty()) {
                listener.onCancel();
                return;
            }
            // 去掉选择后又被删除的文件
            List<String> existing = new ArrayList<>();
            for (String path : list) {
                if (new File(path).isFile()) {
                    existing.add(path);
                }
            }
            // Only RESULT_OK with at least one path still on disk is a selection; if both of two
            // chosen files were deleted, the listener gets onCancel.
            if (resultCode == Activity.RESULT_OK && !existing.isEmpty()) {
                listener.onSelected(existing);
                return;
            }
            listener.onCancel();
        });
    }

    private RecyclerView recyclerView;
    private TextView emptyView;
    private TextView confirmView;

    /** 最大选中 */
    private int maxSelect = 1;
    /** 选中列表 */
    private final ArrayList<String> selectImage = new ArrayList<>();
    /** 全部图片 */
    private final List<String> allImage = new ArrayList<>();

    private ImageSelectAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_image_select;
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.rv_image_select_list);
        emptyView = findViewById(R.id.tv_image_select_empty);
        confirmView = findViewById(R.id.tv_image_select_confirm);
        setOnClickListener(confirmView);

        // The adapter is given selectImage; onItemClick changes that list and then calls
        // notifyDataSetChanged.
        adapter = new ImageSelectAdapter(this, selectImage);
        adapter.setOnItemClickListener(this);
        // Four images per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        // A missing or invalid extra is raised to 1, so the screen always runs with a limit of at
        // least one.
        maxSelect = getInt(INTENT_KEY_IN_MAX_SELECT);
        if (maxSelect < 1) {
            maxSelect = 1;
        }
        // Called before images load, so the button starts at 0 selected and disabled.
        updateConfirm();
        if (XXPermissions.isGranted(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            loadImages();
            return;
        }
        // 没有读取相册的权限时先申请，拒绝则关闭界面
        XXPermissions.with(this)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        loadImages();
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        finish();
                    }
                });
    }

    private void loadImages() {
        showDialog();
        // The media query runs on a new thread; its results are applied to allImage, the adapter
        // and the views inside post, after the dialog is hidden.
        new Thread(() -> {
            List<String> images = queryImages(getApplicationContext());
            post(() -> {
                hideDialog();
                allImage.clear();
                allImage.addAll(images);
                // The adapter receives a new list built from allImage, not the field itself.
                adapter.setData(new ArrayList<>(allImage));
                emptyView.setVisibility(allImage.isEmpty() ? View.VISIBLE : View.GONE);
            });
        }).start();
    }

    /**
     * 从媒体库读取图片路径，新拍的排在前面
     */
    private static List<String> queryImages(Context context) {
        List<String> images = new ArrayList<>();
        String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE};
        // Newest modified first. try-with-resources closes the cursor on every exit, including the
        // early return when the cursor is null.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.MediaColumns.DATE_MODIFIED + " DESC")) {
            if (cursor == null) {
                return images;
            }
            int pathIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            int sizeIndex = cursor.getColumnIndex(MediaStore.MediaColumns.SIZE);
            while (cursor.moveToNext()) {
                // Rows with size 0 are skipped, and so are paths that are null or no longer a
                // regular file.
                if (cursor.getLong(sizeIndex) < 1) {
                    continue;
                }
                String path = cursor.getString(pathIndex);
                if (path != null && new File(path).isFile()) {
                    images.add(path);
                }
            }
        } catch (SecurityException | IllegalArgumentException e) {
            // If the query or a read throws one of these, whatever paths were collected before it
            // are still returned.
            e.printStackTrace();
        }
        return images;
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        String path = adapter.getItem(position);
        // Tapping an image that is already selected deselects it.
        if (selectImage.contains(path)) {
            selectImage.remove(path);
        } else if (maxSelect == 1 && selectImage.size() == 1) {
            // 单选时直接替换
            selectImage.clear();
            selectImage.add(path);
        } else if (selectImage.size() < maxSelect) {
            selectImage.add(path);
        } else {
            toast(getString(R.string.image_select_max_hint, maxSelect));
            return;
        }
        adapter.notifyDataSetChanged();
        updateConfirm();
    }

    private void updateConfirm() {
        // Shows the selected count against the limit through the format string; the button is
        // enabled only while at least one image is selected.
        confirmView.setText(getString(R.string.image_select_confirm_format, selectImage.size(), maxSelect));
        confirmView.setEnabled(!selectImage.isEmpty());
    }

    @Override
    public void onClick(View view) {
        if (view == confirmView) {
            // Checked as well as disabled, so an empty list is never returned as RESULT_OK.
            if (selectImage.isEmpty()) {
                return;
            }
            // The returned paths are in the order they were tapped.
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(INTENT_KEY_OUT_IMAGE_LIST, selectImage));
            finish();
        }
    }

    /**
     * 图片选择监听
     */
    public interface OnPhotoSelectListener {

        /**
         * 选择结果回调
         *
         * @param data 图片路径列表
         */
        void onSelected(List<String> data);

        /**
         * 取消回调
         */
        default void onCancel() {}
    }
}
