/*
 * Shows one community's detail page. The community bean from the launching intent paints the
 * avatar and name at once, and a server fetch then fills in the counts, description, tags, join
 * state and two tabs. The fetched bean in communityDetail drives later actions such as the join
 * button, share and edit. The intent bean in community supplies the id for reloads, deletion and
 * the tab fragments. A successful join or leave from the main button reloads the page, while one
 * from the horizontal recommendation strip updates that card in place; both post a join-or-leave
 * event. A create-community event also reloads the detail, and a collapsing-toolbar callback
 * switches icon tints and the title as the header folds.
 */
package com.alneto.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alneto.app.aop.SingleClick;
import app.util.PhoneUtils;
import app.util.event.Event;
import app.util.event.EventTag;
import com.alneto.app.http.glide.GlideApp;
import com.alneto.app.ui.dialog.MessageDialog;
import com.alneto.app.ui.dialog.MenuDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.http.EasyHttp;

import com.alneto.app.R;
import com.alneto.app.app.AppActivity;
import com.alneto.app.app.AppFragment;
import com.alneto.app.http.api.DeleteCommunityApi;
import com.alneto.app.http.api.GetCommunityDetailApi;
import com.alneto.app.http.api.GetExploreCommunityListApi;
import com.alneto.app.http.api.JoinCommunityApi;
import com.alneto.app.http.api.LeaveCommunityApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.AddTagBean;
import com.alneto.app.http.response.CommunityBean;
import com.alneto.app.http.response.CommunityCardBean;
import com.alneto.app.http.response.HobbyBean;
import com.alneto.app.http.response.SkillBean;
import com.alneto.app.ui.adapter.CommunityDetailTagAdapter;
import com.alneto.app.ui.adapter.SearchRecommendCommunityAdapter;
import com.alneto.app.ui.fragment.CommunityDetailContentFragment;
import com.alneto.app.ui.fragment.CommunityDetailMemberFragment;
import com.alneto.app.widget.XCollapsingToolbarLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.hjq.base.BaseDialog;
import com.hjq.base.FragmentPagerAdapter;
import com.hjq.widget.layout.NestedViewPager;
import com.makeramen.roundedimageview.RoundedImageView;
import com.mellevia.expandtextview.ExpandTextView;

import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

import org.greenrobot.eventbus.ThreadMode;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.UIUtil;

public class CommunityDetailActivity extends AppActivity implements XCollapsingToolbarLayout.OnScrimsListener {


    /**
     * Bean passed in by the launching intent under "community_bean". Its id keys every detail,
     * delete and tab request, and while it is null no detail is ever loaded.
     */
    private CommunityBean community;
    private RoundedImageView avatarImage;
    private TextView nameText;
    private TextView postCountText;
    private TextView memberCountText;
    private ExpandTextView descText;
    private RecyclerView tagRecyclerView;
    private TextView joinButton;
    private ImageView recommendIcon;
    private LinearLayout recommendLayout;
    private ImageView closeRecommendButton;
    private RecyclerView recommendRecyclerView;
    private RelativeLayout joinCommunityLayout;
    private CommunityDetailTagAdapter tagAdapter;
    /**
     * Rebuilt from scratch on every loadTags call, with hobbies first and then skills.
     */
    private ArrayList<AddTagBean> tagList;
    private SearchRecommendCommunityAdapter recommendAdapter;
    /**
     * Backing list shared with recommendAdapter. The join and leave callbacks change its cards in
     * place and then notify the adapter instead of refetching.
     */
    private ArrayList<CommunityCardBean> recommendList;
    /**
     * Server copy set only by a successful detail load and null until then. The join button
     * ignores taps before that, and a share or edit started earlier passes null as the extra.
     */
    private CommunityBean communityDetail;
    private XCollapsingToolbarLayout collapsingToolbar;
    private Toolbar titleBar;
    private ImageView backButton;
    private TextView titleText;
    private ImageView moreButton;
    private ImageView repostButton;

    private MagicIndicator tabIndicator;
    private NestedViewPager viewPager;

    /**
     * Replaced by setupTabs on every successful detail load, together with tabTitles.
     */
    private FragmentPagerAdapter<AppFragment<?>> pagerAdapter;
    private ArrayList<String> tabTitles;


    @Override
    public int getLayoutId() {
        return R.layout.activity_community_detail;
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if(intent!=null){
            // The cast matches the extra written under the same key by this screen's own
            // recommendation click and by any other launcher using that key.
            community= (CommunityBean) intent.getSerializableExtra("community_bean");
        }
        if(community!=null){
            // Paints the intent's avatar and name right away, so the header is filled before the
            // network detail arrives and overwrites them.
            GlideApp.with(this).load(community.getImg_url()).into(avatarImage);
            nameText.setText(community.getName());
        }
        loadCommunityDetail();
        recommendList=new ArrayList<>();
        recommendAdapter = new SearchRecommendCommunityAdapter(recommendList);
        recommendAdapter.addChildClickViewIds(R.id.tv_join);
        // A tap on a card's join view toggles membership for that card. Passing true tells the
        // request callbacks to update recommendList in place rather than reload the whole page.
        recommendAdapter.setOnItemChildClickListener(new com.chad.library.adapter.base.listener.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                CommunityCardBean community = (CommunityCardBean)adapter.getItem(position);
                if(community==null){
                    return;
                }
                switch (view.getId()){
                    case R.id.tv_join:
                        // An is_join value of 1 is shown as joined. Leaving therefore asks for
                        // confirmation first, while joining is sent immediately.
                        if(1==community.getIs_join()){
                            showLeaveCommunityDialog(community.getCommunity_id(),true);
                        }else{
                            joinCommunity(community.getCommunity_id(),true);
                        }
                        break;
                    default:break;
                }
            }
        });
        recommendAdapter.setOnItemClickListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                CommunityCardBean community = (CommunityCardBean)adapter.getItem(position);
                if(community==null){
                    return;
                }
                // Copies only id, member count, name, join flag and image from the card. The new
                // page shows these until its own detail fetch fills in the rest.
                CommunityBean co=new CommunityBean();
                co.setCommunity_id(community.getCommunity_id());
                co.setUser_count(community.getUser_count());
                co.setName(community.getName());
                co.setIs_join(community.getIs_join());
                co.setImg_url(community.getImg_url());
                Intent intent = new Intent();
                intent.putExtra("community_bean",co);
                intent.setClass(CommunityDetailActivity.this, CommunityDetailActivity.class);
                // Opens another instance of this screen on top of the current one, so going back
                // returns to the community the user came from.
                startActivity(intent);
            }
        });
        // The strip scrolls sideways, with one card per recommended community.
        LinearLayoutManager layoutManager=new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        recommendRecyclerView.setLayoutManager(layoutManager);
        recommendRecyclerView.setAdapter(recommendAdapter);

    }

    @Override
    public void initView() {
        // initData writes to these views, so they must be bound here before it runs.
        collapsingToolbar = findViewById(R.id.ctl_home_bar);
        avatarImage = findViewById(R.id.iv_community_avatar);
        nameText = findViewById(R.id.tv_community_name);
        postCountText = findViewById(R.id.tv_community_post_count);
        memberCountText = findViewById(R.id.tv_community_member_count);
        descText = findViewById(R.id.tv_community_desc);
        tagRecyclerView = findViewById(R.id.recycler_view_tag);
        joinButton = findViewById(R.id.tv_join_community);
        recommendIcon = findViewById(R.id.iv_recommend);
        recommendLayout = findViewById(R.id.v_recommend_community);
        closeRecommendButton = findViewById(R.id.iv_close_recommend);
        recommendRecyclerView = findViewById(R.id.recycler_view_recommend);
        titleBar = findViewById(R.id.title_bar);
        backButton = findViewById(R.id.iv_back);
        titleText = findViewById(R.id.tv_title);
        moreButton = findViewById(R.id.iv_more);
        repostButton = findViewById(R.id.iv_repost);
        tabIndicator=findViewById(R.id.magic_indicator);
        viewPager=findViewById(R.id.view_pager);
        joinCommunityLayout = findViewById(R.id.v_join_community);
        // Pads the title bar for the status bar, so the toolbar icons are not drawn under it in
        // the immersive layout.
        ImmersionBar.setTitleBar(this,titleBar);
        setOnClickListener(joinButton,backButton,moreButton,repostButton,recommendIcon,closeRecommendButton);
        // Registers this activity so onScrimsShownChanged fires whenever the header collapses or
        // expands.
        collapsingToolbar.setScrimListener(this);
    }

    /**
     * Runs on the main thread. Only a create-community event matters here: it refetches the detail
     * so that edits made in the create screen appear. Every other tag is ignored.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusProcess(Event event) {
        switch (event.getTag()){
            case CREATE_COMMUNITY_SUCCESS:
                loadCommunityDetail();
                break;
            default:break;
        }
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        // The main join button does nothing until the detail has loaded. It reads the server's
        // join flag, not the intent bean's, and passes false so success reloads the whole page.
        if(joinButton==view){
            if(communityDetail!=null) {
                if (1 == communityDetail.getIs_join()) {
                    showLeaveCommunityDialog(communityDetail.getCommunity_id(), false);
                } else {
                    joinCommunity(communityDetail.getCommunity_id(), false);
                }
            }
        }else if(backButton==view){
            finish();
        }
        else if(repostButton==view){
            // Sends the fetched detail bean, not the intent bean, to the share screen.
            Intent intent = new Intent();
            intent.setClass(this, SelectFriendShareCommunityActivity.class);
            intent.putExtra("community_bean",communityDetail);
            startActivity(intent);
        }else if(moreButton==view){
            // The order of these three entries must match positions 0, 1 and 2 in
            // MoreMenuListener.onSelected: share, edit, dismiss.
            ArrayList<String> data = new ArrayList<>();
            data.add(getString(R.string.share_community));
            data.add(getString(R.string.edit_community));
            data.add(getString(R.string.dismiss_community));
            new MenuDialog.Builder(this)
                    // 设置列表数据
                    .setList(data)
                    .setCancel(null)
                    .setListener(new MoreMenuListener(CommunityDetailActivity.this))
                    // 显示列表对话框
                    .show();
        }else if(recommendIcon==view){
            // The recommend icon fetches suggestions, and that callback decides whether the strip
            // or the icon is shown.
            loadRecommendCommunities();
        }else if(closeRecommendButton==view){
            // Closing the strip swaps it back for the icon without clearing recommendList, so the
            // next fetch starts from the old cards.
            recommendLayout.setVisibility(View.GONE);
            recommendIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onScrimsShownChanged(XCollapsingToolbarLayout layout, boolean isCollapsed) {
        // The collapsed title uses the name from the fetched detail, or from the intent bean before
        // a load succeeds. It falls back to the app name when there is neither.
        String title=getString(R.string.app_name);
        if(communityDetail!=null){
            title=communityDetail.getName();
        }else if(community!=null){
            title=community.getName();
        }
        // When the header is collapsed the bar turns light, so dark icons and the community's own
        // name are used. When it is expanded, white icons and the generic community label are
        // drawn over the header image.
        backButton.setImageResource(isCollapsed?R.drawable.back:R.drawable.back_white);
        titleText.setTextColor(ContextCompat.getColor(this,isCollapsed?R.color.black80:R.color.white));
        moreButton.setImageResource(isCollapsed?R.drawable.more:R.drawable.more_white);
        repostButton.setImageResource(isCollapsed?R.drawable.repost:R.drawable.repost_white);
        titleText.setText(isCollapsed?title:getString(R.string.community));
    }

    /**
     * Fetches the full community for the intent bean's id and rebuilds everything that depends on
     * it. It returns quietly when no bean was passed in.
     */
    private void loadCommunityDetail(){
        if(community==null){
            return;
        }
        showDialog();
        GetCommunityDetailApi getCommunityDetailApi = new GetCommunityDetailApi().setCommunityId(community.getCommunity_id());
        EasyHttp.post(this).api(getCommunityDetailApi).request(new com.hjq.http.listener.HttpCallback<HttpData<CommunityBean>>(this){
            @Override
            public void onSucceed(HttpData<CommunityBean> result) {
                super.onSucceed(result);
                CommunityBean communityBean = null;
                // A null result or null data leaves the page as it was; the fetched bean is stored
                // only when it exists.
                if (result != null) {
                    communityBean = result.getData();
                    if(communityBean!=null){
                        communityDetail=communityBean;
                        // Overwrites the avatar and name first painted from the intent bean with
                        // the server's values.
                        GlideApp.with(CommunityDetailActivity.this).load(communityDetail.getImg_url()).into(avatarImage);
                        nameText.setText(communityDetail.getName());
                        // Joined members get a grey outlined "joined" button and the recommend
                        // icon. Non-members get a filled join button and no icon.
                        if(1==communityDetail.getIs_join()){
                            joinButton.setText(R.string.joined);
                            joinButton.setTextColor(ContextCompat.getColor(CommunityDetailActivity.this,R.color.black60));
                            joinButton.setBackgroundResource(R.drawable.common_gray_line_bound_bg);
                            recommendIcon.setVisibility(View.VISIBLE);
                        }else{
                            joinButton.setText(R.string.join_the_community);
                            joinButton.setTextColor(ContextCompat.getColor(CommunityDetailActivity.this,R.color.white));
                            joinButton.setBackgroundResource(R.drawable.common_primary_5r_bg);
                            recommendIcon.setVisibility(View.GONE);
                        }
                        // Both counts go through PhoneUtils.formatCount, the same formatting used
                        // in the member tab title.
                        memberCountText.setText(PhoneUtils.formatCount(communityDetail.getUser_count()));
                        postCountText.setText(PhoneUtils.formatCount(communityDetail.getPost_count()));
                        // The description folds to two lines, with "view more" and "collapse"
                        // links drawn in the primary color and no underline.
                        descText.setMaxLineCount(2);
                        descText.setCollapseText(getString(R.string.collapse));
                        descText.setExpandText(getString(R.string.view_more));
                        descText.setCollapseEnable(true);
                        descText.setUnderlineEnable(false);
                        descText.setCollapseTextColor(ContextCompat.getColor(CommunityDetailActivity.this,R.color.common_primary_color));
                        descText.setExpandTextColor(ContextCompat.getColor(CommunityDetailActivity.this,R.color.common_primary_color));
                        // The second argument of bindText is false, and the onExpandClick and
                        // onCollapseClick callbacks keep the view's expanded state in step with
                        // the user's taps.
                        descText.bindText(communityDetail.getDescription(), false, new app.expandtextview.config.ExpandCallback() {
                            @Override
                            public void onExpanded() {

                            }

                            @Override
                            public void onExpandClick() {

                                // The expand and collapse callbacks flip descText.updateExpanded so its state
                                // follows the user's toggle.
                                descText.updateExpanded(true);
                            }

                            @Override
                            public void onShortText() {

                            }

                            @Override
                            public void onTruncated() {

                            }

                            @Override
                            public void onCollapseClick() {

                                descText.updateExpanded(false);
                            }
                        });
                        // A can_edit value of 1 gives the editor's view: a more menu, with the
                        // share, join and recommend controls hidden. Any other value shows share
                        // and join instead. This runs after the join-state branch, so for editors
                        // it hides the recommend icon again.
                        if(1==communityDetail.getCan_edit()){
                            moreButton.setVisibility(View.VISIBLE);
                            repostButton.setVisibility(View.GONE);
                            joinCommunityLayout.setVisibility(View.GONE);
                            joinButton.setVisibility(View.GONE);
                            recommendIcon.setVisibility(View.GONE);

                        }else{
                            moreButton.setVisibility(View.GONE);
                            repostButton.setVisibility(View.VISIBLE);
                            joinButton.setVisibility(View.VISIBLE);
                            joinCommunityLayout.setVisibility(View.VISIBLE);
                        }
                        // Tags and tabs are rebuilt on every successful load, including the
                        // reloads after joining or leaving and after a create-community event.
                        loadTags();
                        setupTabs();
                    }
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }

    /**
     * 加载推荐的社群
     */
    private void loadRecommendCommunities() {
        showDialog();
        // One request for page 0 with up to 100 cards; the strip does no further paging.
        GetExploreCommunityListApi api=new GetExploreCommunityListApi().setPageIndex(0).setPageSize(100);
        EasyHttp.post(this).api(api)
                .request(new com.hjq.http.listener.HttpCallback<HttpData<List<CommunityCardBean>>>(this) {


                    @Override
                    public void onSucceed(HttpData<List<CommunityCardBean>> result) {
                        super.onSucceed(result);
                        if(result!=null){
                            List<CommunityCardBean> list = result.getData();
                            // A null or empty reply keeps the cards from the previous fetch
                            // instead of clearing them.
                            if(list!=null&&list.size()>0){
                                recommendList.clear();
                                recommendList.addAll(list);
                            }
                        }
                        // With no cards at all, the strip stays hidden, the icon stays visible and
                        // a toast says there is nothing to recommend.
                        if(recommendList==null||recommendList.size()==0){
                            recommendLayout.setVisibility(View.GONE);
                            recommendIcon.setVisibility(View.VISIBLE);
                            toast(R.string.no_recommend_community);
                        }else{
                            recommendLayout.setVisibility(View.VISIBLE);
                            recommendIcon.setVisibility(View.GONE);
                        }
                        // The adapter is handed the same list object that the join and leave
                        // callbacks later change in place.
                        recommendAdapter.setList(recommendList);
                        recommendAdapter.notifyDataSetChanged();


                    }

                    @Override
                    public void onFail(Exception e) {
                        // On failure only the strip is hidden, and the recommend icon keeps its
                        // current visibility.
                        recommendLayout.setVisibility(View.GONE);
                    }
                });
    }


    /**
     * Merges the detail's hobbies and skills into one tag list. Hobbies get type 1 and skills get
     * type 2, each keeping its own id. For example, two hobbies and one skill give three tags
     * typed 1, 1, 2. With no tags at all the list view is hidden. The method reads communityDetail
     * directly, so it is called only from the successful detail callback.
     */
    private void loadTags() {
        tagList = new ArrayList<>();

        List<HobbyBean> hobbyList = communityDetail.getHobby_arr();
        if(hobbyList!=null&&hobbyList.size()>0){
            for(HobbyBean hobby:hobbyList){
                AddTagBean addTagBean=new AddTagBean();
                addTagBean.setType(1);
                addTagBean.setName(hobby.getName());
                addTagBean.setId(hobby.getHobby_id());
                tagList.add(addTagBean);
            }
        }
        List<SkillBean> skillList = communityDetail.getSkill_arr();
        if(skillList!=null&&skillList.size()>0){
            for(SkillBean skill:skillList){
                AddTagBean addTagBean=new AddTagBean();
                addTagBean.setType(2);
                addTagBean.setName(skill.getName());
                addTagBean.setId(skill.getSkill_id());
                tagList.add(addTagBean);
            }
        }
        if(tagList.size()==0){
            tagRecyclerView.setVisibility(View.GONE);

        }else{
            tagRecyclerView.setVisibility(View.VISIBLE);
            // A new adapter and layout manager are created each time, so a reload replaces the old
            // tags instead of adding to them.
            tagAdapter= new CommunityDetailTagAdapter(tagList);
            // The flexbox manager lets the tags flow across lines by width instead of sitting in a
            // single row or column.
            FlexboxLayoutManager manager = new FlexboxLayoutManager(this);
            manager.setJustifyContent(0);
            manager.setFlexDirection(0);
            tagRecyclerView.setLayoutManager(manager);
            tagRecyclerView.setAdapter(tagAdapter);
        }
    }

    /**
     * Builds two tabs, community content and members. The member title adds the formatted count,
     * for example "Member(" + formatCount(n) + ")". Both fragments get the intent bean's id, and
     * the content fragment also gets the fetched detail, so this must run after both beans are
     * present.
     */
    private void setupTabs() {
        tabTitles=new ArrayList<>();
        tabTitles.add(getString(R.string.all_content));
        tabTitles.add(getString(R.string.member)+"("+ PhoneUtils.formatCount(communityDetail.getUser_count())+")");
        pagerAdapter=new FragmentPagerAdapter<>(this);
        CommunityDetailContentFragment communityDetailContentFragment=CommunityDetailContentFragment.newInstance();
        communityDetailContentFragment.communityId=community.getCommunity_id();
        communityDetailContentFragment.community=communityDetail;
        CommunityDetailMemberFragment communityDetailMemberFragment=CommunityDetailMemberFragment.newInstance();
        communityDetailMemberFragment.communityId=community.getCommunity_id();
        pagerAdapter.addFragment(communityDetailContentFragment);
        pagerAdapter.addFragment(communityDetailMemberFragment);
        viewPager.setAdapter(pagerAdapter);
        // The off-screen limit equals the page count of two, so neither fragment is destroyed when
        // switching tabs.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        CommonNavigator navigator  = new CommonNavigator(this);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Reads tabTitles when the navigator asks, so the tab count follows the list built
                // above.
                return tabTitles==null?0:tabTitles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(1);
                indicator.setColors(getResources().getColor(R.color.common_primary_color));
                // The underline is 3 dp thick and uses the primary color.
                indicator.setLineHeight(UIUtil.dip2px(context,3.0));
                // The indicator's start edge speeds up and its end edge slows down, which makes
                // the underline stretch while sliding between tabs.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2f));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView titleView = new SimplePagerTitleView(context);
                titleView.setText(tabTitles.get(index));
                titleView.setNormalColor(getResources().getColor(R.color.black60));
                titleView.setSelectedColor(getResources().getColor(R.color.common_primary_color));
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a title pages the pager; ViewPagerHelper below keeps the
                        // indicator in step with swipes as well.
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }
        });
        tabIndicator.setNavigator(navigator);
        ViewPagerHelper.bind(tabIndicator, viewPager);
    }

    /**
     * 加入社群
     * @param communityId 社群ID
     */
    private void joinCommunity(int communityId,boolean isForRecommend){
        showDialog();
        JoinCommunityApi api = new JoinCommunityApi().setCommunityId(communityId);
        EasyHttp.post(this).api(api)
                .request(new com.hjq.http.listener.HttpCallback<HttpData>(this) {

                    @Override
                    public void onSucceed(HttpData result) {
                        super.onSucceed(result);
                        if (isForRecommend) {
                            for (CommunityCardBean community : recommendList) {
                                if (community.getCommunity_id() == communityId) {
                                    community.setIs_join(1);
                                    community.setUser_count(community.getUser_count() + 1);
                                    break;
                                }
                            }
                            recommendAdapter.notifyDataSetChanged();
                        }else{
                            loadCommunityDetail();
                        }
                        // Posted after either kind of join, so other screens listening for this
                        // tag can refresh their community lists.
                        EventBus.getDefault().post(new Event<>(EventTag.JOIN_OR_LEAVE_COMMUNITY));
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    /**
     * Confirmation shown before leaving. The request is sent only from onConfirm, and the
     * recommend flag is passed through unchanged.
     */
    private void showLeaveCommunityDialog(int communityId,boolean isForRecommend){
        new MessageDialog.Builder(this)
                .setTitle(R.string.tip)
                .setMessage(R.string.confirm_leave_community_tip)
                .setListener(new MessageDialog.OnListener() {

                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        leaveCommunity(communityId,isForRecommend);
                    }
                })
                .show();
    }

    /**
     * 离开社群
     * @param communityId 社群ID
     */
    private void leaveCommunity(int communityId,boolean isForRecommend){
        LeaveCommunityApi api = new LeaveCommunityApi().setCommunityId(communityId);
        EasyHttp.post(this).api(api)
                .request(new com.hjq.http.listener.HttpCallback<HttpData>(this) {

                    @Override
                    public void onSucceed(HttpData result) {
                        super.onSucceed(result);
                        if (isForRecommend) {
                            for (CommunityCardBean community : recommendList) {
                                if (community.getCommunity_id() == communityId) {
                                    community.setIs_join(0);
                                    community.setUser_count(community.getUser_count() - 1);
                                    break;
                                }
                            }
                            recommendAdapter.notifyDataSetChanged();
                        }else{
                            loadCommunityDetail();
                        }
                        EventBus.getDefault().post(new Event<>(EventTag.JOIN_OR_LEAVE_COMMUNITY));
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    /**
     * Dismisses the community whose id came from the intent bean. Only on success does it toast,
     * post a delete event for other screens and close this page. A failure leaves the page open.
     */
    private void deleteCommunity() {
        if(community==null){
            return;
        }
        DeleteCommunityApi api=new DeleteCommunityApi().setCommunityId(community.getCommunity_id());
        EasyHttp.post(this).api(api)
                .request(new com.hjq.http.listener.HttpCallback<HttpData>(this) {

                    @Override
                    public void onSucceed(HttpData result) {
                        super.onSucceed(result);
                        toast(R.string.deleted);
                        EventBus.getDefault().post(new Event<>(EventTag.DELETE_COMMUNITY));
                        finish();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }


    /**
     * Static nested listener that holds the activity explicitly, mapping menu positions to share,
     * edit or a delete confirmation.
     */
    private final static class MoreMenuListener implements MenuDialog.OnListener<Object>{
        private final CommunityDetailActivity activity;

        public MoreMenuListener(CommunityDetailActivity act){
            this.activity=act;
        }

        @Override
        public void onSelected(BaseDialog dialog, int position, Object object) {
            Intent intent = null;
            switch(position){
                case 0:
                    intent  = new Intent();
                    intent.setClass(activity, SelectFriendShareCommunityActivity.class);
                    break;
                case 1:
                    intent = new Intent();
                    intent.setClass(activity, CreateCommunityActivity.class);
                    break;
                case 2:
                    // Position 2 opens a second confirmation, and only its confirm button triggers
                    // the delete. The return skips the shared intent launch below.
                    new MessageDialog.Builder(activity)
                            .setListener(new MessageDialog.OnListener() {
                                @Override
                                public void onConfirm(BaseDialog dialog) {
                                    activity.deleteCommunity();
                                }

                                @Override
                                public void onCancel(BaseDialog dialog) {

                                }
                            })
                            .setTitle(R.string.dismiss_community_tip_title)
                            .setMessage(R.string.dismiss_community_tip_content)
                            .setConfirm(R.string.delete)
                            .setCancel(R.string.think_again)
                            .show();
                    return;
                default:
                    break;
            }
            // Share and edit both receive the fetched detail bean under the same "community_bean"
            // key that this screen reads.
            if(intent!=null) {
                intent.putExtra("community_bean", activity.communityDetail);
                activity.startActivity(intent);
            }
        }
    }

}
