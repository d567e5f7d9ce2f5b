/*
 * Lets the user pick a channel background, either from a preset list fetched from the server or by
 * uploading a new image, and returns the choice to the caller under the "channel_bg_image" extra
 * with RESULT_OK. The refresh listener starts each fetch, and the response replaces the contents
 * of the list the adapter shows. selectedImageUrl is shared state: the incoming extra seeds it, a
 * tap on a grid item updates it, and the first load can set it to a default. The save button
 * returns it; a successful upload returns the uploaded path instead.
 */
package com.alneto.app.ui.activity.channel;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alneto.app.R;
import com.alneto.app.app.AppActivity;
import com.alneto.app.http.api.ChannelGetDefaultBgListApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.ChannelBgImageBean;
import com.alneto.app.ui.adapter.ChannelCardBgAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.bar.TitleBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import com.alneto.app.aop.SingleClick;
import app.util.ImageUploader;

/**
 *    desc   : 频道选择背景图
 */
public class ChannelChoiceBgImageActivity extends AppActivity{

    private TitleBar titleBar;
    private RecyclerView recyclerView;
    private TextView saveText;
    /**
     * Null when the caller sends no extra; every check uses TextUtils.isEmpty, so null and "" are
     * handled the same way.
     */
    public String selectedImageUrl = "";
    /**
     * The adapter holds this same list instance, so it is changed in place and never reassigned.
     */
    private ArrayList<ChannelBgImageBean> bgImageList;
    private ChannelCardBgAdapter cardBgAdapter;
    private SmartRefreshLayout refreshLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_channel_choice_bg;
    }

    @Override
    public void initView() {
        refreshLayout = findViewById(R.id.smart_refresh);
        titleBar = findViewById(R.id.title_bar);
        recyclerView = findViewById(R.id.recycler_view_bg);
        saveText = findViewById(R.id.save_text);
        ImmersionBar.setTitleBar(this, titleBar);

        // Each pull-down fetches the whole preset list again.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                requestBgImageList();
            }
        });
        // Starts the first load at once through the listener set above, which needs the adapter
        // created in initData() first.
        refreshLayout.autoRefresh();
        // The right title-bar button skips the presets: it picks an image and uploads it through
        // ImageUploader, passing "channel_cover" and true as they stand.
        titleBar.getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ImageUploader(
                        ChannelChoiceBgImageActivity.this,
                        "channel_cover",
                        true,
                        new ImageUploader.UploadCallback() {
                            @Override
                            public void onUploadFailed() {

                            }

                            @Override
                            public void onUploadSuccess(String uploadedImagePath) {
                                // The uploaded path is returned under the same key that save uses,
                                // so the caller reads a single extra.
                                Intent intent = new Intent();
                                intent.putExtra("channel_bg_image", uploadedImagePath);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }
                ).pickImage();
            }
        });

        // The save text is handled by onClick below.
        setOnClickListener(saveText);
    }

    @Override
    public void initData() {
        refreshLayout.setEnableRefresh(true);
        // The request carries no page, so load-more is switched off.
        refreshLayout.setEnableAutoLoadMore(false);
        selectedImageUrl = getIntent().getStringExtra("channel_bg_image");
        bgImageList = new ArrayList<>();
        cardBgAdapter = new ChannelCardBgAdapter(bgImageList);
        cardBgAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // This keeps a single selection: all flags are cleared and then the tapped item is
                // marked. Tapping position 2 of 5 leaves only index 2 chosen.
                for (int i = 0 ; i < bgImageList.size(); i++) {
                    bgImageList.get(i).setChoice(false);
                }
                bgImageList.get(position).setChoice(true);
                selectedImageUrl = bgImageList.get(position).getUrl();
                adapter.notifyDataSetChanged();
            }
        });
        // Three columns.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);    // 布局管理器。
        recyclerView.setAdapter(cardBgAdapter);            // 设置适配器
        // With no item animator, the full rebind after each tap redraws without change animations.
        recyclerView.setItemAnimator(null);
    }

    private void requestBgImageList() {
        EasyHttp.post(this).api(new ChannelGetDefaultBgListApi()).request(new HttpCallback<HttpData<List<ChannelBgImageBean>>>(this) {

            @Override
            public void onSucceed(HttpData<List<ChannelBgImageBean>> result) {
                super.onSucceed(result);
                // The spinner is stopped before the result is checked, so it also ends when the
                // data is null.
                refreshLayout.finishRefresh();
                // A null result or null list leaves the previous grid untouched.
                if (result != null && result.getMsg() != null) {
                    List<ChannelBgImageBean> resultBgImageList = result.getMsg();
                    bgImageList.clear();
                    // With no prior choice, index 0 becomes the default. For example, for a
                    // response [a, b, c], a is marked and selectedImageUrl becomes a's URL.
                    if (TextUtils.isEmpty(selectedImageUrl)) {
                        //下标为0的数据默认选中
                        for (int i = 0 ; i < resultBgImageList.size() ; i++) {
                            if (i == 0) {
                                resultBgImageList.get(i).setChoice(true);
                                selectedImageUrl = resultBgImageList.get(i).getUrl();
                            } else {
                                resultBgImageList.get(i).setChoice(false);
                            }
                            // Items are appended after the list is cleared, so a refresh shows
                            // each preset once.
                            bgImageList.add(resultBgImageList.get(i));
                        }
                    } else {
                        // If no preset matches, nothing is marked, but selectedImageUrl is kept,
                        // so save still returns the incoming URL.
                        for (int i = 0 ; i < resultBgImageList.size() ; i++) {
                            if (selectedImageUrl.equals(resultBgImageList.get(i).getUrl())) {
                                resultBgImageList.get(i).setChoice(true);
                            } else {
                                resultBgImageList.get(i).setChoice(false);
                            }
                            bgImageList.add(resultBgImageList.get(i));
                        }
                    }
                    cardBgAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                // On failure the spinner stops and the list keeps its old contents.
                refreshLayout.finishRefresh();
            }
        });
    }

    /**
     * {link View.OnClickListener}
     *
     * @param view       被点击的 View 对象
     */
    @SingleClick
    @Override
    public void onClick(View view) {
        // save_text is the only handled id, and it is the last case, so the missing break cannot
        // fall through.
        switch (view.getId()) {
            case R.id.save_text:
                // Empty here only when there was no incoming URL and no preset was set or tapped,
                // for example after an empty response. Save then does nothing.
                if (TextUtils.isEmpty(selectedImageUrl)) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("channel_bg_image", selectedImageUrl);
                setResult(RESULT_OK, intent);
                finish();
        }
    }

}
