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

import base.core.app.aop.SingleClick;
import base.core.app.util.TextHelper;
import base.core.app.util.ToastUtils;
import b.k.a.i_2;

import com.alneto.app.R;
import com.alneto.app.app.AppActivity;
import com.alneto.app.app.AppFragment;
import com.alneto.app.ui.fragment.MyPartnerFragment;
import com.alneto.app.ui.fragment.PartnerApplicationFragment;
import com.hjq.bar.TitleBar;
import com.hjq.base.FragmentPagerAdapter;

import g.a.a.a.f_2;
import g.a.a.a.h.d.b.c_2;
import g.a.a.a.h.d.b.d_2;
import g.a.a.a.h.d.c.b_2;
import g.a.a.a.h.d.e.e_2;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Partner screen with two tabs, my partners and partner applications, plus a keyword box that
 * filters only the first tab.
 */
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

    i_2.e2(this, titleBar);

    setOnClickListener(addFriendText, clearIcon);

    keywordEdit.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override public void afterTextChanged(Editable s) {
        String keyword = keywordEdit.getText().toString().trim();
        if (TextHelper.getLength(keyword) > 0) {
          clearIcon.setVisibility(View.VISIBLE);
        } else {
          clearIcon.setVisibility(View.GONE);
        }

        // Search is forwarded only while tab 0 is current, and that tab's fragment is cast to
        // MyPartnerFragment. The cast depends on the order in which initTabs adds the fragments.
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
    tabTitles = new ArrayList<>();
    tabTitles.add(getString(R.string.my_partner));
    tabTitles.add(getString(R.string.partner_applications));

    tabAdapter = new FragmentPagerAdapter<>(this);

    MyPartnerFragment partnerFragment = MyPartnerFragment.newInstance();
    PartnerApplicationFragment applicationFragment = PartnerApplicationFragment.newInstance();

    // Fragment order must match tabTitles order, because the indicator labels and the search cast
    // both index by position.
    tabAdapter.a(partnerFragment);
    tabAdapter.a(applicationFragment);

    viewPager.setAdapter(tabAdapter);
    // Keeps both pages alive so that switching tabs does not rebuild the fragments. With two tabs
    // this limit is 2.
    viewPager.setOffscreenPageLimit(tabAdapter.getCount());

    g.a.a.a.h.d.a_2 commonNavigator = new g.a.a.a.h.d.a_2(this);
    commonNavigator.B(new g.a.a.a.h.d.b.a_2() {
      @Override public int a() {
        return tabTitles == null ? 0 : tabTitles.size();
      }

      @Override public c_2 b(Context context) {
        b_2 indicator = new b_2(context);
        indicator.q(2);
        indicator.m(getResources().getColor(R.color.common_primary_color));
        // The indicator line is 3dp tall and 67dp wide, with both values converted to pixels for
        // this context.
        indicator.o(g.a.a.a.h.b_2.a(context, 3.0));
        indicator.p(g.a.a.a.h.b_2.a(context, 67.0));
        indicator.s(new AccelerateInterpolator());
        indicator.n(new DecelerateInterpolator(2.0f));
        return indicator;
      }

      @Override public d_2 c(Context context, int index) {
        e_2 titleView = new e_2(context);
        titleView.setText(tabTitles.get(index));
        titleView.l(getResources().getColor(R.color.black60));
        titleView.m(getResources().getColor(R.color.common_text_color));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            viewPager.setCurrentItem(index);
            // currentTab changes only here, when a title is tapped. Swiping between pages does not
            // update it, so the search may target the wrong tab after a swipe.
            currentTab = index;
          }
        });
        return titleView;
      }
    });
    magicIndicator.e(commonNavigator);
    f_2.a(magicIndicator, viewPager);
  }

  @SingleClick @Override public void onClick(View v) {
    if (addFriendText == v) {
      ToastUtils.show(this, getString(R.string.partner));
      startActivity(AddFriendSearchActivity.class);
    } else if (clearIcon == v) {
      // Clearing the text runs afterTextChanged, which hides the clear icon and, on tab 0,
      // searches with an empty keyword.
      keywordEdit.setText("");
    }
  }
}
