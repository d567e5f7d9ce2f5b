/*
 * Shows the home screen: a swipeable pager with two content pages for newest and hot posts, a tab
 * strip kept in step with it, the signed-in user's avatar and a search button. initView finds the
 * views and routes avatar and search taps to onClick. initData then builds the pages, attaches the
 * adapter and binds the tab strip, so it needs initView to have run first. The avatar is loaded
 * from UserManager during setup and again when a QUERY_USER_SUCCESS event arrives. Avatar taps are
 * handed to the host MainActivity, while search taps are reported to analytics before
 * SearchActivity opens.
 */
package com.alneto.app.ui.fragment;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.gyf.immersionbar.ImmersionBar;

import com.alneto.app.aop.SingleClick;
import com.alneto.app.http.glide.GlideApp;
import app.util.AnalyticsUtils;
import app.util.UserManager;
import app.util.event.Event;

import com.alneto.app.R;
import com.alneto.app.app.AppFragment;
import com.alneto.app.http.response.UserBean;
import com.alneto.app.ui.activity.MainActivity;
import com.alneto.app.ui.activity.SearchActivity;
import com.hjq.bar.TitleBar;
import com.hjq.base.FragmentPagerAdapter;
import com.makeramen.roundedimageview.RoundedImageView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends AppFragment<MainActivity> {

    private TitleBar titleBar;
    private RoundedImageView avatarView;
    private MagicIndicator magicIndicator;
    /**
     * Tab labels, kept in the same order as the pages added to pagerAdapter, so label i names page
     * i.
     */
    private ArrayList<String> titles;
    private ImageView searchView;
    private ViewPager viewPager;
    private FragmentPagerAdapter<AppFragment<?>> pagerAdapter;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.title_bar);
        avatarView = findViewById(R.id.iv_avatar);
        magicIndicator = findViewById(R.id.magic_indicator);
        searchView = findViewById(R.id.iv_search);
        viewPager = findViewById(R.id.view_pager);
        ImmersionBar.setTitleBar(this,titleBar);
        // Both views share this fragment's onClick, which tells them apart by reference.
        setOnClickListener(avatarView,searchView);
    }

    @Override
    public void initData() {
        pagerAdapter = new FragmentPagerAdapter<>(this);
        // Category 1 lists the newest posts, category 2 the hot ones
        HomeContentFragment newest  = HomeContentFragment.newInstance();
        newest.categoryId = 1;
        HomeContentFragment hot  = HomeContentFragment.newInstance();
        hot.categoryId = 2;
        // The order of adding fixes the page positions: newest is page 0 and hot is page 1,
        // matching the label order built in initMagicIndicator.
        pagerAdapter.addFragment(newest);
        pagerAdapter.addFragment(hot);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {

            }
        });
        viewPager.setAdapter(pagerAdapter);
        // Keeping as many offscreen pages as there are pages (two here) leaves both content
        // fragments alive, so switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        // The tab strip is bound after setAdapter, so ViewPagerHelper is given a pager that
        // already has its pages.
        initMagicIndicator();
        loadAvatar();
    }

    private void initMagicIndicator(){
        titles = new ArrayList<>();
        titles.add(getString(R.string.newest));
        titles.add(getString(R.string.hot));
        CommonNavigator navigator = new CommonNavigator(getAttachActivity());
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles==null?0:titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setLineHeight(context.getResources().getDimension(R.dimen.dp_28));
                // A radius of half the line height rounds both ends fully and draws a pill behind
                // the selected label; for example, a height of 28 gives a radius of 14.
                indicator.setRoundRadius(context.getResources().getDimension(R.dimen.dp_28)/2);
                indicator.setColors(context.getResources().getColor(R.color.common_primary_color));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                SimplePagerTitleView pagerTitleView = new SimplePagerTitleView(context);
                pagerTitleView.setText(titles.get(index));
                pagerTitleView.setNormalColor(getResources().getColor(R.color.black40));
                // The selected label is white over the primary-coloured pill, and unselected
                // labels use black40.
                pagerTitleView.setSelectedColor(getResources().getColor(R.color.white));
                pagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
                pagerTitleView.getPaint().setFakeBoldText(true);
                pagerTitleView.setWidth((int) getAttachActivity().getResources().getDimension(R.dimen.dp_76));
                pagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is this tab's position, so tapping label i moves the pager to page
                        // i.
                        viewPager.setCurrentItem(index);
                    }
                });
                return pagerTitleView;
            }
        });
        magicIndicator.setNavigator(navigator);
        // Binding forwards the pager's scroll and selection changes to the indicator, so the pill
        // follows swipes as well as taps.
        ViewPagerHelper.bind(magicIndicator,viewPager);
    }

    /**
     * Does nothing when UserManager holds no user, which leaves whatever the avatar view already
     * shows.
     */
    private void loadAvatar(){
        UserBean userBean = UserManager.getUserBean();
        if (userBean!=null){
            GlideApp.with(this).load(userBean.getAvatar_url()).into(avatarView);
        }
    }

    /**
     * Delivered on the main thread because loadAvatar touches views; only the QUERY_USER_SUCCESS
     * tag has any effect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusProcess(Event eventMessage){
        switch (eventMessage.getTag()){
            case QUERY_USER_SUCCESS:{
                loadAvatar();
            }break;
            default:break;
        }
    }
    @SingleClick
    @Override
    public void onClick(View view) {
        // Compared by identity with the two views passed to setOnClickListener in initView.
        if (avatarView==view){
            getAttachActivity().onAvatarClicked();
        }else if (searchView==view){
            // The app name string is passed as the report argument before the search screen
            // starts.
            AnalyticsUtils.reportSearchClick(getAttachActivity(),getString(R.string.app_name));
            startActivity(SearchActivity.class);
        }

    }
}
