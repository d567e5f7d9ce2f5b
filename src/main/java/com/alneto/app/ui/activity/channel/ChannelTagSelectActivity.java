/*
 * Lets the user pick channel tags. It reads a tag list from the launching intent under "tag_list"
 * and shows it as removable chips. It also hosts three tabbed AddChannelTagFragment pages that
 * receive the search keyword. The page that gets each keyword is tracked through the pager
 * listener in currentPage, and selectedTags is the one list shared by the chip adapter, the count
 * label and the result. initData uses views bound in initView, so initView must run first. The
 * title bar's right view returns the list with RESULT_OK and closes the screen.
 */
package com.alneto.app.ui.activity.channel;

import com.chad.library.adapter.base.listener.OnItemClickListener;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alneto.app.R;
import com.alneto.app.aop.SingleClick;
import com.alneto.app.app.AppActivity;
import com.alneto.app.app.AppFragment;
import com.alneto.app.http.response.UserTagBean;
import com.alneto.app.ui.adapter.ChannelAddTagAdapter;
import com.alneto.app.ui.fragment.channel.AddChannelTagFragment;
import app.util.event.Event;
import app.util.event.EventTag;
import com.alneto.app.widget.UnderlineIndicator;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.TitleBar;
import com.hjq.base.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.greenrobot.eventbus.EventBus;

public class ChannelTagSelectActivity extends AppActivity {
    /**
     * Page i of the pager is fragments.get(i), so currentPage can be used directly as an index
     * into this list.
     */
    public List<AddChannelTagFragment> fragments = new ArrayList<>();
    private TitleBar titleBar;
    private EditText keywordInput;
    private TextView cancelView;
    private LinearLayout tagContent;
    private TextView tagCountView;
    private RecyclerView communityList;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private ImageView clearIcon;
    /**
     * This is the same list object handed to the chip adapter and put in the result intent. After
     * initData it is never null.
     */
    private ArrayList<UserTagBean> selectedTags;
    private ArrayList<String> tabTitles;
    private ChannelAddTagAdapter tagAdapter;
    private FragmentPagerAdapter<AppFragment<?>> pagerAdapter;
    /**
     * Starts at 0, matching the pager's first page. It changes only in onPageSelected.
     */
    private int currentPage;

    @Override
    public int getLayoutId() {
        return R.layout.activity_channel_tag_select;
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // This is an unchecked cast. If the extra is absent the value is null and is replaced
            // by an empty list below.
            selectedTags = (ArrayList<UserTagBean>) intent.getSerializableExtra("tag_list");
        }
        initTabs();
        if (selectedTags == null) {
            selectedTags = new ArrayList<>();
        }
        // The chip area is made visible only when tags came in; otherwise its visibility is left
        // as the layout sets it.
        if (selectedTags.size() > 0) {
            tagContent.setVisibility(View.VISIBLE);
        }
        updateTagCount();
        tagAdapter = new ChannelAddTagAdapter(selectedTags, true);
        tagAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                UserTagBean tag = (UserTagBean) adapter.getItem(position);
                if (tag == null) {
                    return;
                }
                // List.remove matches by equals, so this drops the first tag equal to the clicked
                // one.
                selectedTags.remove(tag);
                tagAdapter.setList(selectedTags);
                tagAdapter.notifyDataSetChanged();
                // Tells subscribers on the default bus which tag the user dropped from the chips.
                EventBus.getDefault().post(new Event<>(EventTag.REMOVE_USER_TAG, tag));
                if (selectedTags.size() == 0) {
                    tagContent.setVisibility(View.GONE);
                } else {
                    tagContent.setVisibility(View.VISIBLE);
                }
                updateTagCount();
            }
        });

        //设置布局管理器
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this);
        flexboxLayoutManager.setFlexDirection(0);
        flexboxLayoutManager.setJustifyContent(0);
        communityList.setLayoutManager(flexboxLayoutManager);
        communityList.setAdapter(tagAdapter);

        // Sends the current selectedTags back under the same "tag_list" key the launcher used to
        // supply it.
        titleBar.getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("tag_list", selectedTags);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * The three titles and the three fragments (created with 1, 2, 3) are added in the same order,
     * because tab index i must select pager page i.
     */
    private void initTabs() {
        tabTitles = new ArrayList<>();
        tabTitles.add(getString(R.string.channel_tag_city));
        tabTitles.add(getString(R.string.channel_tag_school));
        tabTitles.add(getString(R.string.channel_tag_hobby));
        pagerAdapter = new FragmentPagerAdapter<>(this);
        fragments.add(AddChannelTagFragment.newInstance(1));
        fragments.add(AddChannelTagFragment.newInstance(2));
        fragments.add(AddChannelTagFragment.newInstance(3));
        for (int i = 0; i < fragments.size(); i++) {
            pagerAdapter.addFragment(fragments.get(i));
        }
        viewPager.setAdapter(pagerAdapter);
        // The limit equals the page count, so every page stays alive while the user switches tabs.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());

        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // Guards against a null title list, in which case no tabs are drawn.
                return tabTitles == null ? 0 : tabTitles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                UnderlineIndicator indicator = new UnderlineIndicator(context);
                indicator.setMode(1);
                indicator.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.underline));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                titleView.setText(tabTitles.get(index));
                titleView.setNormalColor(getResources().getColor(R.color.color_6A6F88));
                titleView.setSelectedColor(getResources().getColor(R.color.color_232946));
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is final and captured, so each title jumps to its own page.
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // This value decides which fragment afterTextChanged forwards the keyword to.
                currentPage = position;
                magicIndicator.onPageSelected(position);
            }
        });
    }

    @Override
    @SingleClick
    public void onClick(View v) {
        // Clearing the field fires afterTextChanged, which sends an empty keyword to the current
        // page.
        if (clearIcon == v || cancelView == v) {
            keywordInput.setText("");
        }
    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.title_bar);
        keywordInput = findViewById(R.id.et_keyword);
        cancelView = findViewById(R.id.tv_cancel);
        tagContent = findViewById(R.id.v_tag_content);
        tagCountView = findViewById(R.id.tv_tag_count);
        communityList = findViewById(R.id.recycler_view_community);
        magicIndicator = findViewById(R.id.magic_indicator);
        viewPager = findViewById(R.id.view_pager);
        clearIcon = findViewById(R.id.iv_clear);
        ImmersionBar.setTitleBar(this, titleBar);

        setOnClickListener(
                cancelView,
                clearIcon
        );

        keywordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so input made only of spaces is forwarded as "".
                String key = keywordInput.getText().toString().trim();
                // Only the current page receives the keyword. Switching tabs does not resend it to
                // the newly shown page.
                fragments.get(currentPage).onKeywordChanged(key);
            }
        });
    }

    private void updateTagCount() {
        // Builds the label with full-width parentheses and a fixed limit of 6; for example, two
        // tags show "（2/6）" after the label text. This method does not itself block a seventh tag.
        tagCountView.setText(getString(R.string.channel_choice_tag) + "（" + selectedTags.size() + "/6）");
        // With no tags the confirm view is marked unclickable and greyed. With at least one tag it
        // is clickable and dark.
        if (selectedTags.size() == 0) {
            titleBar.getRightView().setClickable(false);
            titleBar.getRightView().setTextColor(getResources().getColor(R.color.color_C9CDD4));
        } else {
            titleBar.getRightView().setClickable(true);
            titleBar.getRightView().setTextColor(getResources().getColor(R.color.color_1D2129));
        }
    }

    /**
     * Removing before adding moves an equal tag to the end instead of duplicating it. For example,
     * [A,B] merged with [A,C] gives [B,A,C]. tags must be non-null, or the loop throws. The chip
     * area is shown even when tags is empty.
     */
    public void addSelectedTags(ArrayList<UserTagBean> tags) {
        for (UserTagBean tag : tags) {
            selectedTags.remove(tag);
            selectedTags.add(tag);
        }
        tagContent.setVisibility(View.VISIBLE);
        tagAdapter.setList(selectedTags);
        tagAdapter.notifyDataSetChanged();
        updateTagCount();
    }

    /**
     * Returns the live size of selectedTags, including tags added through addSelectedTags.
     */
    public int getSelectedTagCount() {
        return selectedTags.size();
    }
}
