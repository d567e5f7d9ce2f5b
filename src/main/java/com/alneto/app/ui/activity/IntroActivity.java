/*
 * Fetches a list of intro screens from the server, builds one page view for each, and shows them
 * in a ViewPager under a thin progress indicator. The next button moves forward one page, and from
 * the last page it opens LoginByCaptchaActivity. Skip opens that screen at once. currentPage is
 * shared by the button handler and the page listener, which keeps it matched to the pager. If the
 * list fails to load or comes back empty, no pages are shown and the next button goes straight to
 * login.
 */
package com.alneto.app.ui.activity;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alneto.app.R;
import com.alneto.app.app.AppActivity;
import com.alneto.app.http.api.GetScreenListApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.ScreenBean;

import com.alneto.app.aop.SingleClick;
import app.util.UserManager;
import app.util.AppUtils;
import com.alneto.app.http.glide.GlideApp;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：启动引导页
 */
public class IntroActivity extends AppActivity {

    private ViewPager viewPager;
    private ImageView nextButton;
    private TextView skipView;
    private ImageView pointBg, pointImage;

    /**
     * Filled only by showScreens, and the adapter holds this same list.
     */
    private ArrayList<View> pageViews;
    /**
     * Stays null unless the server returns a non-empty list.
     */
    private List<ScreenBean> screens;
    private int currentPage;

    @Override
    public int getLayoutId() {
        return R.layout.activity_intro;
    }

    @Override
    public void initView() {
        viewPager = findViewById(R.id.view_pager);
        nextButton = findViewById(R.id.v_next);
        skipView = findViewById(R.id.tv_skip);
        pointBg = findViewById(R.id.point_bg);
        pointImage = findViewById(R.id.point_image);
        // The generic listener is then replaced on nextButton by the one below, so onClick only
        // ever handles the skip view.
        setOnClickListener(nextButton, skipView);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (screens != null && screens.size() > 0) {
                    // With 3 screens, tapping next on page 2 opens login, while on page 0 or 1 it
                    // moves one page forward.
                    if (currentPage == screens.size() - 1) {
                        startActivity(LoginByCaptchaActivity.class);
                        finish();
                    } else {
                        // The count is raised before the pager moves, and onPageSelected then sets
                        // the same value again.
                        currentPage++;
                        viewPager.setCurrentItem(currentPage, true);
                    }
                } else {
                    startActivity(LoginByCaptchaActivity.class);
                    finish();
                }
            }
        });
    }

    @Override
    public void initData() {
        loadScreens();
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        if (skipView == view) {
            startActivity(LoginByCaptchaActivity.class);
            finish();
        }
    }

    private void loadScreens() {
        showDialog();
        (EasyHttp.post(this).
                api(new GetScreenListApi())).
                request(new HttpCallback<HttpData<List<ScreenBean>>>(this) {

                    @Override
                    public void onSucceed(HttpData<List<ScreenBean>> result) {
                        super.onSucceed(result);
                        if (null != result && result.getMsg() != null) {
                            List<ScreenBean> list = result.getMsg();
                            // An empty list leaves screens null, so showScreens is never called
                            // and the guide flag stays unset.
                            if (null != list && list.size() > 0) {
                                IntroActivity.this.screens = list;
                                showScreens();
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    private void showScreens() {
        if (screens == null || screens.size() == 0) {
            return;
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) pointBg.getLayoutParams();
        // Each screen adds a 22dp step, less 3dp overall. For example, 4 screens give 4 × 22 − 3 =
        // 85dp, converted to pixels by dp2px.
        layoutParams.width = AppUtils.dp2px(22.0F) * screens.size() - AppUtils.dp2px(3.0F);
        layoutParams.height = AppUtils.dp2px(1.0F);
        pointBg.setLayoutParams(layoutParams);

        pointImage.setVisibility(View.VISIBLE);

        // 为每个引导页数据生成一个页面
        pageViews = new ArrayList<>();
        for (ScreenBean screen : screens) {
            // The page is inflated without a parent, and the pager attaches it later in
            // instantiateItem.
            View itemView = LayoutInflater.from(this).inflate(R.layout.layout_intro_screen, null);
            AppCompatImageView screenImage = itemView.findViewById(R.id.iv_image);
            TextView titleView = itemView.findViewById(R.id.tv_title);
            TextView contentView = itemView.findViewById(R.id.tv_content);
            String imageUrl = screen.getImg_url();
            GlideApp.with(this).load(imageUrl).into(screenImage);
            titleView.setText(screen.getTitle());
            String description = screen.getDescription();
            contentView.setText(Html.fromHtml(description));
            pageViews.add(itemView);
        }
        viewPager.setAdapter(new MyPagerAdapter(pageViews));
        // Keeps currentPage, the indicator offset, the skip view and the next icon in step with
        // the page the user swipes to.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int arg0) {
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            public void onPageSelected(int arg0) {
                currentPage = arg0;
                updatePointOffset(arg0);
                if (screens != null && screens.size() > 0) {
                    if (arg0 == screens.size() - 1) {
                        skipView.setVisibility(View.GONE);
                        nextButton.setImageResource(R.drawable.introduce_go);
                    } else {
                        skipView.setVisibility(View.VISIBLE);
                        nextButton.setImageResource(R.drawable.introduce_next);
                    }
                } else {
                    skipView.setVisibility(View.GONE);
                }
            }

        });
        viewPager.setCurrentItem(0);
        // The guide is marked as shown only after its pages have been built.
        UserManager.setShowGuide(true);
    }

    private void updatePointOffset(int currentPage) {
        FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams) pointImage.getLayoutParams();
        // The indicator moves 22dp for each page, the same step used for the background width.
        // Page 2, for example, sits 44dp from the left.
        imageParams.setMargins(AppUtils.dp2px(22.0F) * currentPage, 0, 0, 0);
        pointImage.setLayoutParams(imageParams);
    }

    /**
     * Serves the views built in advance, using each view as its own page key. That is why
     * isViewFromObject compares identity, and why a page removed by destroyItem can be added again
     * unchanged.
     */
    public class MyPagerAdapter extends PagerAdapter {

        public MyPagerAdapter(ArrayList<View> pageViews) {
            this.pages = pageViews;
        }

        private ArrayList<View> pages;

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View arg0,
                                        @NonNull Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position,
                                @NonNull Object object) {
            container.removeView(pages.get(position));
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            container.addView(pages.get(position));
            return pages.get(position);
        }

    }
}
