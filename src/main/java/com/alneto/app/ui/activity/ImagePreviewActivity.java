/*
 * Shows one or more images full screen in a swipeable pager with a position counter, and closes
 * when any image is tapped. The one- and two-argument start overloads end in the three-argument
 * start, which runs through the log aspect to launchPreview. launchPreview drops empty lists,
 * clamps the index and starts the activity. initData reads the list and index back from the
 * Intent, fills the adapter and keeps the counter in step with the selected page.
 */
package com.alneto.app.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.alneto.app.R;
import com.alneto.app.aop.JoinPoints;
import com.alneto.app.aop.Log;
import com.alneto.app.aop.LogAspect;
import app.launcher.ImagePreviewCall;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import com.alneto.app.app.AppActivity;
import com.alneto.app.ui.adapter.ImagePreviewAdapter;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 *    desc   : 查看大图：左右滑动浏览，点击图片关闭
 */
public final class ImagePreviewActivity extends AppActivity {

    private static final String INTENT_KEY_IN_IMAGE_LIST = "imageList";
    private static final String INTENT_KEY_IN_IMAGE_INDEX = "imageIndex";

    public static void start(Context context, String url) {
        // The single url is wrapped in a mutable ArrayList so it takes the same path as the list
        // overloads.
        start(context, new ArrayList<>(Collections.singletonList(url)));
    }

    public static void start(Context context, List<String> urls) {
        start(context, urls, 0);
    }

    @Log
    public static void start(Context context, List<String> urls, int index) {
        // As woven by ajc: the log advice runs ImagePreviewCall, that is launchPreview().
        JoinPoint joinPoint = JoinPoints.make(ImagePreviewActivity.class, "start", Log.class, null, context, urls, index);
        LogAspect.aspectOf().aroundJoinPoint(new ImagePreviewCall(new Object[]{context, urls, Conversions.intObject(index), joinPoint}).linkClosureAndJoinPoint(65536),
                JoinPoints.annotation(ImagePreviewActivity.class, "start", Log.class));
    }

    public static void launchPreview(Context context, List<String> urls, int index) {
        if (urls == null || urls.isEmpty()) {
            return;
        }
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        intent.putStringArrayListExtra(INTENT_KEY_IN_IMAGE_LIST, new ArrayList<>(urls));
        // The index is clamped to the list: with 3 urls, 5 becomes 2 and -1 becomes 0.
        if (index >= urls.size()) {
            index = urls.size() - 1;
        } else if (index < 0) {
            index = 0;
        }
        intent.putExtra(INTENT_KEY_IN_IMAGE_INDEX, index);
        // A context that is not an Activity, such as the application, needs FLAG_ACTIVITY_NEW_TASK
        // to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private ViewPager2 viewPager;
    private TextView indicatorView;
    private ImagePreviewAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_image_preview;
    }

    @Override
    public ImmersionBar createStatusBarConfig() {
        // 全屏看图
        return super.createStatusBarConfig().hideBar(BarHide.FLAG_HIDE_BAR);
    }

    @Override
    public void initView() {
        viewPager = findViewById(R.id.vp_image_preview_pager);
        indicatorView = findViewById(R.id.tv_image_preview_indicator);
    }

    @Override
    public void initData() {
        ArrayList<String> images = getIntent().getStringArrayListExtra(INTENT_KEY_IN_IMAGE_LIST);
        // A missing or empty list closes the screen at once.
        if (images == null || images.isEmpty()) {
            finish();
            return;
        }
        adapter = new ImagePreviewAdapter(this);
        adapter.setData(images);
        adapter.setOnItemClickListener((recyclerView, itemView, position) -> finish());
        viewPager.setAdapter(adapter);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Pager positions start at 0, so the first of 3 images shows 1/3.
                indicatorView.setText((position + 1) + "/" + adapter.getCount());
            }
        });
        int index = getInt(INTENT_KEY_IN_IMAGE_INDEX);
        // Index 0 is already the first page, so only a later valid index is applied, and it is
        // applied without animation.
        if (index > 0 && index < images.size()) {
            viewPager.setCurrentItem(index, false);
        }
        // The counter is hidden for a single image. Its first text comes from the pager's current
        // item, in the same format the page callback uses.
        indicatorView.setVisibility(images.size() > 1 ? View.VISIBLE : View.GONE);
        indicatorView.setText((viewPager.getCurrentItem() + 1) + "/" + images.size());
    }
}
