/*
 * Lets the user pick community tags from two pager pages, hobbies and skills, and keeps every
 * picked tag in one shared list shown as removable chips. initData reads any earlier list from the
 * "tag_list" extra, builds the tabs and fragments through initTabs, then binds the chip adapter.
 * The public addHobbyTags and addSkillTags merge new picks into that list. Removing a chip also
 * tells the matching fragment to unselect that id. Save returns the list under the same "tag_list"
 * key with RESULT_OK, and text typed in the keyword box is forwarded to the fragment of the page
 * now shown.
 */
package com.alneto.app.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.gyf.immersionbar.ImmersionBar;

import com.alneto.app.R;
import com.alneto.app.app.AppActivity;
import com.alneto.app.app.AppFragment;
import com.alneto.app.http.response.AddTagBean;
import com.alneto.app.http.response.HobbyBean;
import com.alneto.app.http.response.SkillBean;
import com.alneto.app.ui.adapter.AddTagAdapter;
import com.alneto.app.ui.fragment.AddCommunityHobbyTagFragment;
import com.alneto.app.ui.fragment.AddCommunitySkillTagFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.flexbox.FlexboxLayoutManager;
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
 * 添加社区标签（兴趣爱好与专业技能）
 */
public class AddCommunityTagActivity extends AppActivity {

    private TitleBar titleBar;
    private EditText keywordEdit;
    private TextView cancelText;

    private LinearLayout tagContentLayout;
    private TextView tagCountText;
    private RecyclerView tagRecyclerView;

    private MagicIndicator magicIndicator;
    private ViewPager viewPager;

    private ImageView clearIcon;
    private TextView saveText;

    private AddCommunityHobbyTagFragment hobbyTagFragment;
    private AddCommunitySkillTagFragment skillTagFragment;

    private FragmentPagerAdapter<AppFragment<?>> pagerAdapter;
    private ArrayList<String> tabTitles;
    /**
     * Index of the page that gets the keyword; it is set on a tab click and read again from the
     * pager on every text change.
     */
    private int currentTab;

    /**
     * The one list of chosen tags: the chip adapter displays it, the add and remove paths change
     * it, and save returns it; the limit of 6 is counted against it.
     */
    private ArrayList<AddTagBean> tagList;
    private AddTagAdapter tagAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_community_tag;
    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.title_bar);
        keywordEdit = findViewById(R.id.et_keyword);
        cancelText = findViewById(R.id.tv_cancel);
        tagContentLayout = findViewById(R.id.v_tag_content);
        tagCountText = findViewById(R.id.tv_tag_count);
        tagRecyclerView = findViewById(R.id.recycler_view_tag);
        magicIndicator = findViewById(R.id.magic_indicator);
        viewPager = findViewById(R.id.view_pager);
        clearIcon = findViewById(R.id.iv_clear);
        saveText = findViewById(R.id.tv_save);

        ImmersionBar.setTitleBar(this, titleBar);

        setOnClickListener(cancelText, clearIcon, saveText);

        // Only afterTextChanged does work, and it calls into fragments created in initTabs, so it
        // depends on initData having already run.
        keywordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The keyword goes only to the fragment of the page now shown in the pager;
                // currentTab is refreshed from the pager so a swipe between pages is followed too.
                currentTab = viewPager.getCurrentItem();
                // The keyword is trimmed, so "  ab " is sent as "ab", and an emptied box sends an
                // empty string.
                String keyword = keywordEdit.getText().toString().trim();
                if (currentTab == 0) {
                    hobbyTagFragment.setKeyword(keyword);
                } else {
                    skillTagFragment.setKeyword(keyword);
                }
            }
        });
    }

    private void initTabs() {
        tabTitles = new ArrayList<>();
        tabTitles.add(getString(R.string.interests_and_hobbies));
        tabTitles.add(getString(R.string.professional_skills));

        pagerAdapter = new FragmentPagerAdapter<>(this);
        hobbyTagFragment = AddCommunityHobbyTagFragment.newInstance();
        skillTagFragment = AddCommunitySkillTagFragment.newInstance();
        pagerAdapter.addFragment(hobbyTagFragment);
        pagerAdapter.addFragment(skillTagFragment);
        viewPager.setAdapter(pagerAdapter);
        // With the limit equal to the page count (2), neither page is dropped when the other is
        // shown, so the held fragment references keep receiving keywords and removals.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());

        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // A null title list gives zero tabs instead of a crash.
                return tabTitles == null ? 0 : tabTitles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setColors(getResources().getColor(R.color.common_primary_color));
                indicator.setLineHeight(UIUtil.dip2px(context, 2.0));
                // The underline has a fixed 64dp width rather than following the title's width.
                indicator.setLineWidth(UIUtil.dip2px(context, 64.0));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2f));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView colorTitleView = new SimplePagerTitleView(context);
                colorTitleView.setText(tabTitles.get(index));
                colorTitleView.setNormalColor(getResources().getColor(R.color.black60));
                colorTitleView.setSelectedColor(getResources().getColor(R.color.black80));
                colorTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                colorTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Changing the page here also fires the pager's own listeners, and the
                        // pager and currentTab stay on the same index.
                        viewPager.setCurrentItem(index);
                        currentTab = index;
                    }
                });
                return colorTitleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // The binding moves the indicator along with swipes, so tab clicks and swipes both keep
        // the two views in step.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // The cast is unchecked; if the extra is missing this gives null, which is replaced
            // with an empty list below.
            tagList = (ArrayList<AddTagBean>) intent.getSerializableExtra("tag_list");
        }
        initTabs();
        // From here on tagList is never null, so the add, remove and count code calls size()
        // without checks.
        if (tagList == null) {
            tagList = new ArrayList<>();
        }
        // The chip area is only shown when an earlier list has items; with none, it keeps the
        // visibility set in the layout.
        if (tagList.size() > 0) {
            tagContentLayout.setVisibility(View.VISIBLE);
        }
        updateTagCount();

        tagAdapter = new AddTagAdapter(tagList, true);
        tagAdapter.setOnItemClickListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Tapping a chip removes it; type 1 unselects the hobby and type 2 unselects the
                // skill by id; any other type is only taken off the list.
                AddTagBean addTagBean = (AddTagBean) adapter.getItem(position);
                if (addTagBean == null) return;
                tagList.remove(addTagBean);
                if (1 == addTagBean.getType()) {// 兴趣爱好
                    hobbyTagFragment.removeSelectedHobby(addTagBean.getId());
                } else if (2 == addTagBean.getType()) {// 专业技能
                    skillTagFragment.removeSelectedSkill(addTagBean.getId());
                }
                // The adapter gets the same list object back, and notifyDataSetChanged forces it
                // to redraw after the in-place removal.
                tagAdapter.setList(tagList);
                tagAdapter.notifyDataSetChanged();
                // When the last chip goes, the whole chip area is hidden again.
                if (tagList.size() == 0) {
                    tagContentLayout.setVisibility(View.GONE);
                } else {
                    tagContentLayout.setVisibility(View.VISIBLE);
                }
                updateTagCount();
            }
        });
        FlexboxLayoutManager manager = new FlexboxLayoutManager(this);
        // With the Flexbox values for flex start and row, chips are laid out left to right and
        // wrap onto new lines.
        manager.setJustifyContent(0);
        manager.setFlexDirection(0);
        tagRecyclerView.setLayoutManager(manager);
        tagRecyclerView.setAdapter(tagAdapter);
    }

    /**
     * Each hobby becomes a type-1 tag. Removing it before adding it means that, when AddTagBean
     * equality matches an entry already listed, that entry moves to the end rather than appearing
     * twice. For example, [hobby 3] plus hobbies 3 and 5 gives [3, 5].
     */
    public void addHobbyTags(ArrayList<HobbyBean> hobbyList) {
        for (HobbyBean hobbyBean : hobbyList) {
            AddTagBean addTagBean = new AddTagBean();
            addTagBean.setName(hobbyBean.getName());
            addTagBean.setId(hobbyBean.getHobby_id());
            addTagBean.setType(1);
            tagList.remove(addTagBean);
            tagList.add(addTagBean);
        }
        // The chip area is shown unconditionally, even for an empty input list.
        tagContentLayout.setVisibility(View.VISIBLE);
        tagAdapter.setList(tagList);
        tagAdapter.notifyDataSetChanged();
        updateTagCount();
    }

    /**
     * Same merge as addHobbyTags, but each skill becomes a type-2 tag keyed by its skill id.
     */
    public void addSkillTags(ArrayList<SkillBean> skillList) {
        for (SkillBean skillBean : skillList) {
            AddTagBean addTagBean = new AddTagBean();
            addTagBean.setName(skillBean.getName());
            addTagBean.setId(skillBean.getSkill_id());
            addTagBean.setType(2);
            tagList.remove(addTagBean);
            tagList.add(addTagBean);
        }
        tagContentLayout.setVisibility(View.VISIBLE);
        tagAdapter.setList(tagList);
        tagAdapter.notifyDataSetChanged();
        updateTagCount();
    }

    /**
     * Gives the current number of chosen tags, counting both types together.
     */
    public int getTagCount() {
        return tagList.size();
    }

    @Override
    @com.alneto.app.aop.SingleClick
    public void onClick(View view) {
        // Clearing the box fires the text watcher, which sends an empty keyword to the fragment of
        // the current page.
        if (clearIcon == view || cancelText == view) {
            keywordEdit.setText("");
        } else if (saveText == view) {
            Intent intent = new Intent();
            // The list goes back as a Serializable extra under the same key initData reads, so a
            // caller can pass it in again later.
            intent.putExtra("tag_list", tagList);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Shows how many of the 6 slots remain: with 4 tags, the count format receives 6 - 4 = 2, and
     * at exactly 6 the limit tip is shown instead.
     */
    private void updateTagCount() {
        if (tagList.size() == 6) {
            tagCountText.setText(R.string.add_tag_limit_tip);
        } else {
            tagCountText.setText(getString(R.string.add_tag_count_format, 6 - tagList.size()));
        }

        // Save is enabled only while at least one tag is chosen, so an empty list cannot be
        // returned.
        if (tagList != null && tagList.size() != 0) {
            saveText.setEnabled(true);
        } else {
            saveText.setEnabled(false);
        }
    }

}
