/*
 * Shows community lists in two swipeable tabs, "my created" and "other", under a keyword search
 * box. initView finds the views and hooks up the clicks and the text watcher, then initData builds
 * the tabs through setupTabs. On each keyword change the clear icon is shown or hidden, and the
 * trimmed keyword goes only to the fragment on the visible tab. The watcher reads pagerAdapter,
 * which setupTabs assigns, so setupTabs must run before text can change.
 */
package com.alneto.app.ui.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alneto.app.aop.SingleClick;
import app.util.PhoneUtils;
import com.gyf.immersionbar.ImmersionBar;

import com.alneto.app.R;
import com.alneto.app.app.AppActivity;
import com.alneto.app.app.AppFragment;
import com.alneto.app.ui.fragment.CommunityContentFragment;
import com.hjq.bar.TitleBar;
import com.hjq.base.FragmentPagerAdapter;

import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.UIUtil;

/**
 * 社群 列表
 */
public class CommunityActivity extends AppActivity {
    private TitleBar titleBar;
    //创建社群
    private TextView createCommunityView;
    //社群搜索
    private EditText keywordEdit;
    //清空搜索关键词
    private ImageView clearIcon;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;

    /**
     * Tab labels. The navigator adapter reads the count and each label from this list by index, so
     * its order has to match the order the fragments are added to pagerAdapter.
     */
    private ArrayList<String> titles;
    /**
     * Holds the two content fragments. The text watcher asks it for the current fragment to
     * deliver search keywords.
     */
    private FragmentPagerAdapter<AppFragment<?>> pagerAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_community;
    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.title_bar);
        createCommunityView = findViewById(R.id.tv_create_community);
        keywordEdit = findViewById(R.id.et_keyword);
        clearIcon = findViewById(R.id.iv_clear);
        magicIndicator = findViewById(R.id.magic_indicator);
        viewPager = findViewById(R.id.view_pager);

        // Lets ImmersionBar adjust the title bar for the immersive status bar.
        ImmersionBar.setTitleBar(this, titleBar);
        // Routes taps on both views to onClick below.
        setOnClickListener(createCommunityView, clearIcon);
        keywordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The keyword is trimmed, so whitespace-only input counts as empty. For example "
                // ab " becomes "ab", length 2, so the icon shows and "ab" is searched, while "   "
                // hides the icon and sends an empty keyword.
                String keyword = keywordEdit.getText().toString().trim();
                if (PhoneUtils.getLength(keyword) > 0) {
                    clearIcon.setVisibility(View.VISIBLE);
                } else {
                    clearIcon.setVisibility(View.GONE);
                }
                // The cast holds because setupTabs adds only CommunityContentFragment pages. A new
                // tab of another fragment type would break it.
                CommunityContentFragment fragment = (CommunityContentFragment) pagerAdapter.getCurrentFragment();
                fragment.setSearchContent(keyword);
            }
        });
    }

    @Override
    public void initData() {
        setupTabs();
    }

    @Override
    @SingleClick
    public void onClick(View v) {
        if (createCommunityView == v) {
            startActivity(CreateCommunityActivity.class);
        } else if (clearIcon == v) {
            // Clearing the text fires afterTextChanged, which hides the icon and sends the empty
            // keyword to the current fragment, so no separate reset is needed here.
            keywordEdit.setText("");
        }
    }

    private void setupTabs() {
        titles = new ArrayList();
        titles.add(getString(R.string.my_created));
        titles.add(getString(R.string.other_community));

        pagerAdapter = new FragmentPagerAdapter<>(this);
        CommunityContentFragment myCreatedFrag = CommunityContentFragment.newInstance();
        // mode 0 goes with the "my created" title at index 0, and mode 1 with the other title at
        // index 1. Reordering one list without the other mislabels the tabs.
        myCreatedFrag.mode = 0;
        CommunityContentFragment otherFrag = CommunityContentFragment.newInstance();
        otherFrag.mode = 1;

        pagerAdapter.addFragment(myCreatedFrag);
        pagerAdapter.addFragment(otherFrag);

        viewPager.setAdapter(pagerAdapter);
        // A limit equal to the page count (2) keeps both fragments alive off-screen, so switching
        // tabs does not recreate them or lose their loaded state.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());

        CommonNavigator navigator = new CommonNavigator(this);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Returns 0 tabs when titles has not been built yet.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setColors(getResources().getColor(R.color.common_primary_color));
                indicator.setLineHeight(UIUtil.dip2px(context, 3.0));
                //控制cursor长度
                indicator.setLineWidth(UIUtil.dip2px(context, 67.0));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView titleView = new SimplePagerTitleView(context);
                titleView.setText(titles.get(index));
                titleView.setNormalColor(getResources().getColor(R.color.black60));
                titleView.setSelectedColor(getResources().getColor(R.color.common_text_color));
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tap on a title moves the pager to that index. The binding below
                        // handles the reverse direction.
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }
        });
        magicIndicator.setNavigator(navigator);
        // Forwards pager scroll and selection events to the indicator, so the underline and the
        // title colours follow swipes as well as taps.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }
}
