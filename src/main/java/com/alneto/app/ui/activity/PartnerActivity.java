/*
 * Builds a two-tab screen, partners and partner applications, with a search box and an add-friend
 * entry. initTabs puts the two fragments into a ViewPager and draws the tab strip with a
 * MagicIndicator navigator bound to it. currentTab tracks the visible page through both tab taps
 * and swipes. Every edit of the search box toggles the clear icon and, only while the first tab is
 * shown, passes the trimmed keyword to MyPartnerFragment.search. The add-friend text reports a
 * search click and opens AddFriendSearchActivity, and the clear icon empties the box, which runs
 * the same text watcher.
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
import app.util.AnalyticsUtils;
import com.gyf.immersionbar.ImmersionBar;

import com.alneto.app.R;
import com.alneto.app.app.AppActivity;
import com.alneto.app.app.AppFragment;
import com.alneto.app.ui.fragment.MyPartnerFragment;
import com.alneto.app.ui.fragment.PartnerApplicationFragment;
import com.hjq.bar.TitleBar;
import com.hjq.base.FragmentPagerAdapter;

import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class PartnerActivity extends AppActivity {
  /**
   * 标题栏
   */
  private TitleBar titleBar;
  /**
   * 添加好友
   */
  private TextView addFriendText;
  /**
   * 关键字
   */
  private EditText keywordEdit;
  /**
   * 清除
   */
  private ImageView clearIcon;
  /**
   * 指示器
   */
  private MagicIndicator magicIndicator;
  /**
   * 页面
   */
  private ViewPager viewPager;

  /**
   * 标签标题
   */
  private ArrayList<String> tabTitles;
  /**
   * 适配器
   */
  private FragmentPagerAdapter<AppFragment<?>> tabAdapter;
  /**
   * 当前选中的标签
   */
  private int currentTab;

  @Override public int getLayoutId() {
    return R.layout.activity_partner;
  }

  @Override public void initView() {
    titleBar = findViewById(R.id.title_bar);
    addFriendText = findViewById(R.id.tv_add_friend);
    keywordEdit = findViewById(R.id.et_keyword);
    clearIcon = findViewById(R.id.iv_clear);
    magicIndicator = findViewById(R.id.magic_indicator);
    viewPager = findViewById(R.id.view_pager);

    ImmersionBar.setTitleBar(this, titleBar);

    // Both views route to onClick below, which tells them apart by identity.
    setOnClickListener(addFriendText, clearIcon);

    keywordEdit.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override public void afterTextChanged(Editable s) {
        // Reads the trimmed text of the field, so leading and trailing spaces never reach the
        // search.
        String keyword = keywordEdit.getText().toString().trim();
        // The clear icon is shown only while PhoneUtils.getLength gives a nonzero length for the
        // trimmed keyword.
        if (PhoneUtils.getLength(keyword) > 0) {
          clearIcon.setVisibility(View.VISIBLE);
        } else {
          clearIcon.setVisibility(View.GONE);
        }

        // Only the first tab searches. Text typed while the applications tab is shown is not
        // applied, and switching back does not re-run the search until the text changes again. The
        // cast holds because MyPartnerFragment is added at position 0 in initTabs, and tabAdapter
        // must already exist when the text first changes.
        if (currentTab == 0) {
          ((MyPartnerFragment) tabAdapter.getItem(currentTab)).search(keyword);
        }
      }
    });
  }

  @Override public void initData() {
    initTabs();
  }

  /**
   * 初始化标签页
   */
  private void initTabs() {
    // Titles are added in the same order as the fragments, so title index i names page i.
    tabTitles = new ArrayList<>();
    tabTitles.add(getString(R.string.my_partner));
    tabTitles.add(getString(R.string.partner_applications));

    tabAdapter = new FragmentPagerAdapter<>(this);

    MyPartnerFragment partnerFragment = MyPartnerFragment.newInstance();
    PartnerApplicationFragment applicationFragment = PartnerApplicationFragment.newInstance();

    // Order matters: position 0 must be MyPartnerFragment for the cast in the text watcher.
    tabAdapter.addFragment(partnerFragment);
    tabAdapter.addFragment(applicationFragment);

    viewPager.setAdapter(tabAdapter);
    // With a limit equal to the page count, here 2, both fragments stay alive while swiping, so
    // the partner fragment can receive searches at any time.
    viewPager.setOffscreenPageLimit(tabAdapter.getCount());

    net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator commonNavigator = new net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator(this);
    commonNavigator.setAdapter(new net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter() {
      @Override public int getCount() {
        // Must match the pager's page count, here 2, since each title index is also used as a
        // ViewPager position.
        return tabTitles == null ? 0 : tabTitles.size();
      }

      @Override public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setMode(2);
        indicator.setColors(getResources().getColor(R.color.common_primary_color));
        indicator.setLineHeight(net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 3.0));
        indicator.setLineWidth(net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 67.0));
        indicator.setStartInterpolator(new AccelerateInterpolator());
        indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
        return indicator;
      }

      @Override public IPagerTitleView getTitleView(Context context, int index) {
        SimplePagerTitleView titleView = new SimplePagerTitleView(context);
        titleView.setText(tabTitles.get(index));
        titleView.setNormalColor(getResources().getColor(R.color.black60));
        titleView.setSelectedColor(getResources().getColor(R.color.common_text_color));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            // index is the title's position, captured by this listener, and is also used as the
            // page position.
            viewPager.setCurrentItem(index);
            // currentTab is set here when a title is tapped, and by the page change listener when
            // pages are swiped.
            currentTab = index;
          }
        });
        return titleView;
      }
    });
    magicIndicator.setNavigator(commonNavigator);
    // Binds the strip to the pager so that swipes move the indicator and the title colors.
    ViewPagerHelper.bind(magicIndicator, viewPager);
    viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override public void onPageSelected(int position) {
        currentTab = position;
      }
    });
  }

  /**
   * Branches by view identity on the two views registered in initView.
   */
  @SingleClick @Override public void onClick(View v) {
    if (addFriendText == v) {
      AnalyticsUtils.reportSearchClick(this, getString(R.string.partner));
      startActivity(AddFriendSearchActivity.class);
    } else if (clearIcon == v) {
      // setText fires the text watcher, which then updates the icon and, on the first tab,
      // searches with an empty keyword.
      keywordEdit.setText("");
    }
  }
}
