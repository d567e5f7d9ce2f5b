/*
 * Builds the explore tab from four independent network sections: a horizontal guess-you-like list,
 * a hot or active channel ranking in a paged grid, a two-column list of specials, and recommended
 * channels grouped by tag. initView binds the views, and initData wires the adapters, shows a
 * skeleton placeholder and starts loadAll, which pull-to-refresh also runs. All clicks enter
 * onClick, which hands the tap to handleSingleClick. That method drops quick repeats, using the
 * last time and tag held by SingleClickAspect, before dispatchClick routes the view. An EventBus
 * notice event shows or hides the unread dot.
 */
package com.alneto.app.ui.fragment;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.hjq.http.listener.HttpCallback;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alneto.app.R;
import com.alneto.app.app.AppFragment;
import com.alneto.app.http.api.GetExploreChannelActiveListApi;
import com.alneto.app.http.api.GetExploreChannelHotListApi;
import com.alneto.app.http.api.GetExploreChannelListByTagApi;
import com.alneto.app.http.api.GetExploreSpecialListApi;
import com.alneto.app.http.api.GetGuessLikeApi;
import com.alneto.app.http.api.GetMyAllTagApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.ExploreRankBean;
import com.alneto.app.http.response.ExploreRecommendItemBean;
import com.alneto.app.http.response.GuessLikeBean;
import com.alneto.app.http.response.NoticeUnreadBean;
import com.alneto.app.http.response.SpecialBean;
import com.alneto.app.http.response.UserTagBean;
import com.alneto.app.ui.activity.MainActivity;
import com.alneto.app.ui.activity.SearchActivity;
import com.alneto.app.ui.activity.SpecialCollectionsActivity;
import com.alneto.app.ui.activity.SpecialDetailActivity;
import com.alneto.app.ui.activity.channel.ChannelDiscussDetailActivity;
import com.alneto.app.ui.activity.notice.NoticeListActivity;
import com.alneto.app.ui.adapter.ExploreGuessLikeAdapter;
import com.alneto.app.ui.adapter.ExploreRankAdapter;
import com.alneto.app.ui.adapter.ExploreRecommendItemAdapter;
import com.alneto.app.ui.adapter.ExploreSpecialAdapter;
import com.alneto.app.widget.pager.MyPageIndicator;
import com.alneto.app.widget.pager.PageGridView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.shape.view.ShapeTextView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.alneto.app.aop.SingleClick;
import com.alneto.app.aop.SingleClickAspect;
import app.util.AnalyticsUtils;
import app.util.event.Event;
import app.util.event.EventTag;
import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.hjq.http.request.PostRequest;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class ExploreFragment extends AppFragment<MainActivity> {

    private SmartRefreshLayout refreshLayout;
    private LinearLayout contentLayout;
    private ImageView noticeIcon;
    private ShapeTextView keywordView;
    private TextView refreshChangeView;
    private RecyclerView likeRecyclerView;
    private ImageView hotIcon;
    private ImageView activeIcon;
    private PageGridView pagerGridView;
    private MyPageIndicator pageIndicator;
    private RecyclerView specialRecyclerView;
    private RecyclerView recommendRecyclerView;
    private ImageView noticeDot;

    /**
     * Placeholder over contentLayout, shown in initData; only the guess-like callback hides it, on
     * success or failure.
     */
    private SkeletonScreen skeletonScreen;

    /**
     * Replaced with a new list on every guess-like success; the adapter receives it only when the
     * response holds items.
     */
    private ArrayList<GuessLikeBean> guessLikeList;
    private ExploreGuessLikeAdapter guessLikeAdapter;

    /**
     * Created lazily by the first rank response, so it stays null until then.
     */
    private ExploreRankAdapter rankAdapter;

    private ArrayList<SpecialBean> specialList;
    private ExploreSpecialAdapter specialAdapter;

    /**
     * Reset by loadTags, then appended to by every loadTagChannels response in the order the
     * responses arrive: a tag header row followed by that tag's channels.
     */
    private ArrayList<ExploreRecommendItemBean> recommendList;
    private ExploreRecommendItemAdapter recommendAdapter;

    /**
     * The hot icon sets 1 and the active icon sets 2; loadRank sends the hot-list request only for
     * 1, so any other value gets the active list.
     */
    private int rankType = 1; // 默认热度

    /**
     * The first call creates the adapter and binds it and the indicator to the pager grid; later
     * calls swap the items in place and re-bind the indicator so it follows the new item count.
     * The rank type is pushed in both cases, after the items.
     */
    private void showRankList(List<ExploreRankBean> list){
        if (rankAdapter == null) {
            rankAdapter = new ExploreRankAdapter(getAttachActivity(), list);
            pagerGridView.setAdapter(rankAdapter);
            pagerGridView.setPageIndicator(pageIndicator);
        }else {
            rankAdapter.setItems(list);
            rankAdapter.notifyDataSetChanged();
            pagerGridView.setPageIndicator(pageIndicator);
        }

        rankAdapter.setRankType(rankType);
    }

    public static ExploreFragment newInstance() {
        return new ExploreFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_explore;
    }

    @Override
    public void initView() {
        refreshLayout = findViewById(R.id.smart_refresh);
        contentLayout =  findViewById(R.id.v_content);
        noticeIcon = findViewById(R.id.iv_notice);
        keywordView = findViewById(R.id.tv_keyword);
        refreshChangeView = findViewById(R.id.tv_refresh_change);
        likeRecyclerView = findViewById(R.id.recycler_view_like);
        hotIcon = findViewById(R.id.iv_hot);
        activeIcon = findViewById(R.id.iv_active);
        pagerGridView = findViewById(R.id.pager_grid_view);
        pageIndicator = findViewById(R.id.page_indicator);
        specialRecyclerView = findViewById(R.id.recycler_view_special);
        recommendRecyclerView = findViewById(R.id.recycler_view_recommend);
        noticeDot = findViewById(R.id.iv_notice_dot);

        // One listener serves all five views; onClick and then dispatchClick tell them apart by
        // reference.
        setOnClickListener(noticeIcon, keywordView, refreshChangeView, hotIcon, activeIcon);
    }


    @Override
    public void initData() {
        guessLikeList = new ArrayList<>();
        guessLikeAdapter = new ExploreGuessLikeAdapter(guessLikeList);
        // Horizontal and not reversed, so the first guess-like item sits at the left edge.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getAttachActivity(), RecyclerView.HORIZONTAL, false);
        likeRecyclerView.setLayoutManager(linearLayoutManager);
        likeRecyclerView.setAdapter(guessLikeAdapter);
        guessLikeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // The click is skipped when the adapter gives no item for the position.
                GuessLikeBean bean = (GuessLikeBean) adapter.getItem(position);
                if(bean == null){
                    return;
                }
                AnalyticsUtils.reportModularClick(
                        getAttachActivity(),
                        getResources().getString(R.string.channel_join),
                        getResources().getString(R.string.tab_explore),
                        getResources().getString(R.string.guess_you_like)
                );
                ChannelDiscussDetailActivity.start(getAttachActivity(), bean.getChannel_id());
            }
        });

        specialList = new ArrayList<>();
        specialAdapter = new ExploreSpecialAdapter(specialList);
        // Two columns; the specials fill it row by row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getAttachActivity(), 2);
        specialRecyclerView.setLayoutManager(gridLayoutManager);
        specialRecyclerView.setAdapter(specialAdapter);
        specialAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                SpecialBean bean = (SpecialBean) adapter.getItem(position);
                if(bean == null){
                    return;
                }
                SpecialDetailActivity.start(getAttachActivity(), bean);
                AnalyticsUtils.reportModularClick(
                        getAttachActivity(),
                        getString(R.string.channel_join),
                        getResources().getString(R.string.tab_explore),
                        getResources().getString(R.string.special_action) + bean.getTitle()
                );
            }
        });

        recommendList = new ArrayList<>();
        recommendAdapter = new ExploreRecommendItemAdapter(recommendList);
        recommendAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                ExploreRecommendItemBean item = (ExploreRecommendItemBean) adapter.getItem(position);

                if(item == null){
                    return;
                }

                // Rows of item type 0 are the tag headers built in loadTagChannels and open that
                // tag's collection; any other type is a channel row. Only channel rows report
                // analytics.
                if(item.getItemType() == 0){ // 标签项
                    SpecialCollectionsActivity.start(getAttachActivity(), item.getTagBean());
                }else { // 频道项
                    ChannelDiscussDetailActivity.start(getAttachActivity(), item.getChannel_id());
                    AnalyticsUtils.reportModularClick(
                            getContext(),
                            getString(R.string.channel_join),
                            getString(R.string.tab_explore),
                            getString(R.string.tag_action)
                    );
                }

            }
        });
        // The default orientation is vertical, so tag groups stack one under another.
        LinearLayoutManager recommendLayoutManager = new LinearLayoutManager(getAttachActivity());
        recommendRecyclerView.setLayoutManager(recommendLayoutManager);
        recommendRecyclerView.setAdapter(recommendAdapter);

        // Shimmer is off, so the placeholder shows as a static layout in shimmer_color until
        // loadGuessLike hides it. The other sections may still be loading at that point.
        skeletonScreen = Skeleton.bind(contentLayout)
                .load(R.layout.skeleton_explore)
                .duration(1000)
                .color(R.color.shimmer_color)
                .angle(0)
                .shimmer(false)
                .show();

        // 设置刷新监听
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadAll();
            }
        });
        // Only pull-down refresh is used; loading more at the bottom is disabled both manually and
        // automatically.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableAutoLoadMore(false);

        // The first load is the same full reload that pull-to-refresh runs.
        loadAll();
    }



    /**
     * 聚合方法，直接全部加载
     */
    private void loadAll(){
        // The four requests start together and finish in any order. Only the guess-like request
        // ends the refresh spinner and hides the skeleton, so the others can still be in flight
        // after the spinner stops.
        loadGuessLike();
        loadRank();
        loadSpecials();
        loadTags();
    }

    /**
     * 猜你喜欢
     */
    private void loadGuessLike(){
        // The request is bound to this fragment; a successful response first hides the skeleton
        // and ends the refresh, even when it carries no data.
        com.hjq.http.EasyHttp.post(this).api(new GetGuessLikeApi()).request(new com.hjq.http.listener.HttpCallback<HttpData<List<GuessLikeBean>>>(this) {
            @Override
            public void onSucceed(HttpData<List<GuessLikeBean>> result) {
                if (skeletonScreen != null) {
                    skeletonScreen.hide();
                }

                // The refresh spinner is closed here only, as successful. The failure path closes
                // it as failed.
                refreshLayout.finishRefresh(true);

                // The field gets a new list before the null checks. On a null or empty response
                // the adapter keeps its previous items, because setList is never called.
                guessLikeList = new ArrayList<>();

                if (result == null || result.getMsg() == null) return;

                List<GuessLikeBean> tempList = result.getMsg();
                if(tempList != null && tempList.size() > 0){
                    guessLikeList.addAll(tempList);
                    guessLikeAdapter.setList(guessLikeList);
                    guessLikeAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                if (skeletonScreen != null) {
                    skeletonScreen.hide();
                }
                // Passing false marks the pull-to-refresh as failed, so a failed guess-like
                // request still stops the spinner.
                refreshLayout.finishRefresh(false);
            }
        });
    }

    /**
     * 获取全部标签，并按标签加载频道
     */
    private void loadTags(){
        com.hjq.http.EasyHttp.post(this).api(new GetMyAllTagApi()).request(new com.hjq.http.listener.HttpCallback<HttpData<List<UserTagBean>>>(this) {
            @Override
            public void onSucceed(HttpData<List<UserTagBean>> result) {
                super.onSucceed(result);

                // The list is reset before the per-tag requests start, so their responses append
                // to a fresh list and not to the previous refresh's rows.
                recommendList = new ArrayList<>();

                if (result == null || result.getMsg() == null) return;
                // One channel request per tag. A tag's group lands in recommendList when its
                // response arrives, so the group order follows response order.
                for (UserTagBean tagBean: result.getMsg()) {
                    // 根据每个tag查询自己的列表 获取每个tag的前3条记录
                    loadTagChannels(tagBean);
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });

    }

    /**
     * 加载排行榜
     */
    private void loadRank(){
        // 排行榜
        PostRequest httpCall;
        // rankType is read when the request starts; a response is ignored if the tab has changed
        // since then.
        final int requestRankType = rankType;
        // The type is checked when the request starts; a tap that changes rankType later starts a
        // separate request, and the guard below drops this response.
        if (1 == rankType){
            httpCall = com.hjq.http.EasyHttp.post(this).api(new GetExploreChannelHotListApi());
        }else {
            httpCall = com.hjq.http.EasyHttp.post(this).api(new GetExploreChannelActiveListApi());
        }
        httpCall.request(new com.hjq.http.listener.HttpCallback<HttpData<List<ExploreRankBean>>>(this){
            @Override
            public void onSucceed(HttpData<List<ExploreRankBean>> result) {
                super.onSucceed(result);
                if (requestRankType != rankType) return;
                if (result == null || result.getMsg() == null) return;
                List<ExploreRankBean> list = result.getMsg();
                // An empty list is still shown, which clears the grid on a ranking with no
                // entries.
                showRankList(list);
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }

    /**
     * 加载频道列表
     * @param tagBean 标签配置
     */
    private void loadTagChannels(UserTagBean tagBean){
        // Requests page index 0 with page size 3 for this tag's type and id, so at most three
        // channels per tag are expected.
        com.hjq.http.EasyHttp.post(this).api(new GetExploreChannelListByTagApi().setType(tagBean.getType()).setTagId(tagBean.getId()).setPageSize(3).setPageIndex(0)).request(new com.hjq.http.listener.HttpCallback<HttpData<List<ExploreRecommendItemBean>>>(this) {
            @Override
            public void onSucceed(HttpData<List<ExploreRecommendItemBean>> result) {
                super.onSucceed(result);

                if (result != null && result.getMsg() != null) {
                    // 频道列表
                    List<ExploreRecommendItemBean> list = result.getMsg();
                    // A tag whose list is empty adds no header, so no orphan title row appears.
                    // For example, tag A returning two channels adds three rows: the A header,
                    // then both channels.
                    if(list != null && list.size() > 0){
                        // 标签bean
                        ExploreRecommendItemBean tagItem = new ExploreRecommendItemBean();
                        tagItem.setTagBean(tagBean);
                        recommendList.add(tagItem);
                        recommendList.addAll(list);
                    }
                }

                // Visibility is recomputed after every tag response and the whole list is handed
                // to the adapter again. The section stays hidden until some tag returns channels.
                if(recommendList == null || recommendList.size() == 0){
                    recommendRecyclerView.setVisibility(View.GONE);
                }else {
                    recommendRecyclerView.setVisibility(View.VISIBLE);
                    recommendAdapter.setList(recommendList);
                    recommendAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }

    private void loadSpecials(){
        com.hjq.http.EasyHttp.post(this).api(new GetExploreSpecialListApi()).request(new com.hjq.http.listener.HttpCallback<HttpData<List<SpecialBean>>>(this) {
            @Override
            public void onSucceed(HttpData<List<SpecialBean>> result) {
                super.onSucceed(result);

                // Same pattern as guess-like: the list is renewed first, and the adapter changes
                // only when the response has items.
                specialList = new ArrayList<>();

                if (result == null || result.getMsg() == null) return;

                List<SpecialBean> tempList = result.getMsg();
                if(tempList != null && tempList.size() > 0){
                    specialList.addAll(tempList);
                    specialAdapter.setList(specialList);
                    specialAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }

    /**
     * Describes the execution of onClick: public (modifier 1), one View parameter named view,
     * returning void. It is built once in the static initializer.
     */
    private static JoinPoint.StaticPart onClickJoinPoint;
    /**
     * Filled on the first click by reflection and reused afterwards.
     */
    private static Annotation clickAnnotation;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("ExploreFragment.java", ExploreFragment.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.alneto.app.ui.fragment.ExploreFragment", "android.view.View", "view", "", "void"), 207);
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        try {
            // A new join point per click carries this fragment as target and the clicked view as
            // its only argument. handleSingleClick reads that argument to build the throttle tag.
            JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, view);
            SingleClickAspect aspectOf = SingleClickAspect.aspectOf();
            ProceedingJoinPoint linkClosureAndJoinPoint = (ProceedingJoinPoint) joinPoint;
            Annotation annotation = clickAnnotation;
            // The SingleClick annotation is looked up by reflection once and cached in a static
            // field; renaming onClick or changing its parameter type would make getDeclaredMethod
            // throw.
            if (annotation == null) {
                annotation = ExploreFragment.class.getDeclaredMethod("onClick", View.class).getAnnotation(SingleClick.class);
                clickAnnotation = annotation;
            }
            // The aspect instance and the SingleClick annotation supply the shared last-click
            // state and the timeout value.
            handleSingleClick(this, view, joinPoint, aspectOf, linkClosureAndJoinPoint, (SingleClick) annotation);
        } catch (Throwable throwable) {
            // Any throwable, including checked ones from the reflective lookup, leaves onClick
            // unchanged and without wrapping.
            throw rethrow(throwable);
        }
    }

    /**
     * Delivered on the main thread, so the dot view is changed on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusProcess(Event event) {
        // Events with any other tag are ignored.
        if (event.getTag() == EventTag.GET_UNREAD_NOTICE) {
            NoticeUnreadBean bean = (NoticeUnreadBean) event.getData();
            if (bean == null) return;
            // A positive total shows the dot; zero or a negative count hides it.
            if (bean.getTotal_count() > 0) {
                noticeDot.setVisibility(View.VISIBLE);
            }else {
                noticeDot.setVisibility(View.GONE);
            }
        }
    }



    /**
     * The hot and active branches swap the icon images to mark the selected tab. They set rankType
     * before loadRank, so both the request choice and the response guard use the new value.
     * Tapping the tab that is already selected still reloads it.
     */
    private static final void dispatchClick(ExploreFragment exploreFragment, View view, JoinPoint joinPoint) {
        if (exploreFragment.hotIcon == view) {
            exploreFragment.hotIcon.setImageResource(R.drawable.hot_text_normal);
            exploreFragment.activeIcon.setImageResource(R.drawable.active_text_blur);
            exploreFragment.rankType = 1;
            exploreFragment.loadRank();
        } else if (exploreFragment.activeIcon == view) {
            exploreFragment.hotIcon.setImageResource(R.drawable.hot_text_blur);
            exploreFragment.activeIcon.setImageResource(R.drawable.active_text_normal);
            exploreFragment.rankType = 2;
            exploreFragment.loadRank();
        } else if (exploreFragment.refreshChangeView == view) {
            // Reloads only the guess-like section; its callback also ends any running refresh and
            // hides the skeleton if it is still shown.
            exploreFragment.loadGuessLike();
        } else if (exploreFragment.keywordView == view) {
            exploreFragment.startActivity(SearchActivity.class);
        } else if(exploreFragment.noticeIcon == view) {
            NoticeListActivity.start(exploreFragment.getAttachActivity());
        }
    }

    /**
     * The tag is the declaring class's full name, the method name and the arguments joined by ", "
     * inside parentheses. A single-view click gives ExploreFragment's qualified name followed by
     * .onClick(...), with the view's string form inside. Different views therefore give different
     * tags.
     */
    private static final void handleSingleClick(ExploreFragment exploreFragment, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint, SingleClick timeoutMillis) {
        MethodSignature signature = (MethodSignature) proceedingJoinPoint.getSignature();
        String className = signature.getDeclaringType().getName();
        String name = signature.getName();
        StringBuilder sb = new StringBuilder(className + "." + name);
        sb.append("(");
        Object[] args = proceedingJoinPoint.getArgs();
        for (int i = 0; i < args.length; i++) {
            Object obj = args[i];
            if (i == 0) {
                sb.append(obj);
            } else {
                sb.append(", ").append(obj);
            }
        }
        sb.append(")");
        String methodTag = sb.toString();
        long currentTimeMillis = System.currentTimeMillis();
        // A click is dropped only when it is both within value() milliseconds of the last accepted
        // click and has the same tag. A tap on another view runs at once. The last time and tag
        // live in the aspect instance, so clicks elsewhere that pass through the same instance
        // also replace them.
        if (currentTimeMillis - SingleClickAspect.ajc$inlineAccessFieldGet$com_alneto_app_aop_SingleClickAspect$com_alneto_app_aop_SingleClickAspect$mLastTime(singleClickAspect) < timeoutMillis.value() && methodTag.equals(SingleClickAspect.ajc$inlineAccessFieldGet$com_alneto_app_aop_SingleClickAspect$com_alneto_app_aop_SingleClickAspect$mLastTag(singleClickAspect))) {
            // Timber applies this tag to the next log call only.
            Timber.tag("SingleClick");
            Timber.i("%s 毫秒内发生快速点击：%s", timeoutMillis.value(), methodTag);
            return;
        }
        // Time and tag are stored only for accepted clicks, so dropped taps do not extend the
        // window. With value() 500, taps at 0, 300 and 600 ms run the first, drop the second, and
        // run the third, because 600 minus 0 is not under 500.
        SingleClickAspect.ajc$inlineAccessFieldSet$com_alneto_app_aop_SingleClickAspect$com_alneto_app_aop_SingleClickAspect$mLastTime(singleClickAspect, currentTimeMillis);
        SingleClickAspect.ajc$inlineAccessFieldSet$com_alneto_app_aop_SingleClickAspect$com_alneto_app_aop_SingleClickAspect$mLastTag(singleClickAspect, methodTag);
        dispatchClick(exploreFragment, view, proceedingJoinPoint);
    }

    /**
     * T is inferred as RuntimeException at the call site, so the unchecked cast lets any
     * throwable, checked or not, be thrown as it is. The declared return type lets callers write
     * throw rethrow(e), so the compiler sees the method end in a throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

}
