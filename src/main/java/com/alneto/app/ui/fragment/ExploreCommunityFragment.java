/*
 * Lists communities to explore in a two-column grid, filtered by tags the user picks in a
 * horizontal strip above it. Every refresh first reloads the user's tags through requestTags,
 * which restores each tag's selected flag from selectedTags and only then asks for page 0 of
 * communities; load-more skips the tags and asks for the next page. Tapping a tag toggles it in
 * selectedTags and triggers a refresh with the new filter. Each card's join button joins at once
 * or, for a joined community, confirms before leaving, and both update the card locally and
 * broadcast an event.
 */
package com.alneto.app.ui.fragment;

import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alneto.app.R;
import app.alneto.base.ui.StatusHost;
import com.alneto.app.app.AppFragment;
import app.util.event.Event;
import app.util.event.EventTag;
import com.alneto.app.http.api.GetExploreCommunityListApi;
import com.alneto.app.http.api.GetMyAllTagApi;
import com.alneto.app.http.api.JoinCommunityApi;
import com.alneto.app.http.api.LeaveCommunityApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.AddTagBean;
import com.alneto.app.http.response.CommunityBean;
import com.alneto.app.http.response.CommunityCardBean;
import com.alneto.app.ui.activity.CommunityDetailActivity;
import com.alneto.app.ui.activity.MainActivity;
import com.alneto.app.ui.adapter.CommunityCardAdapter;
import com.alneto.app.ui.adapter.ExploreTagAdapter;
import com.alneto.app.ui.dialog.MessageDialog;
import com.alneto.app.widget.StatusLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hjq.base.BaseDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ExploreCommunityFragment extends AppFragment<MainActivity> implements
        StatusHost {
    private RecyclerView tagRecyclerView;
    private SmartRefreshLayout refreshLayout;
    private StatusLayout statusLayout;
    private RecyclerView recyclerView;

    /**
     * Tags in the strip, backed by tagAdapter; replaced by each non-empty tag response.
     */
    private ArrayList<AddTagBean> tags;
    private ExploreTagAdapter tagAdapter;

    /**
     * Cards on screen; cleared by a page-0 answer and appended to by later pages.
     */
    private ArrayList<CommunityCardBean> communities;
    private CommunityCardAdapter communityAdapter;

    /**
     * Zero-based page of communities last asked for; reset to 0 by refresh, raised by load-more,
     * lowered again when a load-more fails.
     */
    private int page = 0;
    private int pageSize = 20;
    /**
     * Tags the user has switched on; sent as the filter with each community request and used to
     * restore selection after tags reload. Membership is tested with contains and remove, so it
     * depends on how AddTagBean defines equality.
     */
    private ArrayList<AddTagBean> selectedTags;

    public static ExploreCommunityFragment newInstance() {
        return new ExploreCommunityFragment();
    }

    /**
     * Asks for page page of communities, pageSize per page, filtered by selectedTags, and merges
     * the answer into communities.
     */
    private void requestCommunities() {
        EasyHttp.post(this).api(new GetExploreCommunityListApi()
                .setPageIndex(page)
                .setPageSize(pageSize)
                .setUserTagArr(selectedTags))
                .request(new HttpCallback<HttpData<List<CommunityCardBean>>>(this) {

                    @Override
                    public void onSucceed(HttpData<List<CommunityCardBean>> data) {
                        // A page-0 answer comes from a refresh, so old cards are dropped and the
                        // refresh indicator ends; a later page only ends the load-more indicator
                        // and appends.
                        if (page == 0) {
                            communities.clear();
                            refreshLayout.finishRefresh(true);
                        } else {
                            refreshLayout.finishLoadMore(true);
                        }
                        if (data != null && data.getData() != null) {
                            List<CommunityCardBean> tmp = data.getData();
                            if (tmp != null && tmp.size() > 0) {
                                communities.addAll(tmp);
                            }
                        }
                        // The empty state shows only if no card is held after this page; an empty
                        // later page keeps the earlier cards on screen.
                        if (communities == null || communities.size() == 0) {
                            showStatusIconAndText(R.drawable.no_system_notice_data, R.string.no_screen_data);
                        } else {
                            clearStatusLayout();
                        }
                        // The adapter is handed the list and redrawn on every success, so stale
                        // cards vanish after an empty refresh.
                        communityAdapter.setList(communities);
                        communityAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(Exception it) {
                        // A failed refresh keeps the old cards; a failed load-more steps page
                        // back, e.g. from 2 to 1, so the next pull-up asks for page 2 again.
                        if (page == 0) {
                            refreshLayout.finishRefresh(false);
                        } else {
                            page--;
                            refreshLayout.finishLoadMore(false);
                        }
                    }
                });
    }

    /**
     * Loads the user's tags as the first step of every refresh; communities are requested only
     * when at least one tag is known.
     */
    private void requestTags() {

        EasyHttp.post(this).api(new GetMyAllTagApi())
                .request(new HttpCallback<HttpData<List<AddTagBean>>>(this) {

                    @Override
                    public void onSucceed(HttpData<List<AddTagBean>> data) {
                        super.onSucceed(data);
                        // A missing or empty response leaves the previous tags in place; a
                        // non-empty one replaces them, and each new tag is marked selected only if
                        // selectedTags contains it, so choices survive a reload.
                        if (data != null && data.getData() != null) {
                            List<AddTagBean> tmp = data.getData();
                            if (tmp != null && tmp.size() > 0) {
                                tags.clear();
                                tags.addAll(tmp);
                                for (AddTagBean tag : tags) {
                                    if (selectedTags.contains(tag)) {
                                        tag.setSelected(true);
                                    } else {
                                        tag.setSelected(false);
                                    }
                                }
                            }
                        }
                        // With no tags the strip is hidden, the refresh ends here with the empty
                        // state shown, and no community request is made; with tags,
                        // requestCommunities runs with page already reset to 0 by the refresh
                        // listener.
                        if (tags == null || tags.size() == 0) {
                            tagRecyclerView.setVisibility(View.GONE);
                            refreshLayout.finishRefresh(true);
                            showStatusIconAndText(R.drawable.no_system_notice_data, R.string.no_screen_data);
                        } else {
                            tagRecyclerView.setVisibility(View.VISIBLE);
                            clearStatusLayout();
                            requestCommunities();
                        }
                        tagAdapter.setList(tags);
                        tagAdapter.notifyDataSetChanged();

                    }

                    @Override
                    public void onFail(Exception it) {
                        super.onFail(it);
                        // A failed tag load ends the refresh without asking for communities, so
                        // the old grid stays.
                        refreshLayout.finishRefresh(false);
                    }
                });

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_explore_community;
    }

    /**
     * The leave request is sent only from the dialog's confirm callback.
     */
    private void showLeaveConfirm(int communityId) {
        new MessageDialog.Builder(getAttachActivity())
                .setTitle(R.string.tip)
                .setMessage(R.string.confirm_leave_community_tip)
                .setListener(new MessageDialog.OnListener() {

                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        requestLeave(communityId);
                    }
                })
                .show();
    }

    /**
     * On success marks the first card with this id as joined and adds one to its member count.
     * showLoading comes before the request; leaving has no such call.
     */
    private void requestJoin(int communityId) {
        showLoading();
        EasyHttp.post(this)
                .api(new JoinCommunityApi().setCommunityId(communityId))
                .request(new HttpCallback<HttpData>(this) {
                    @Override
                    public void onSucceed(HttpData data) {
                        super.onSucceed(data);
                        for (CommunityCardBean bean : communities) {
                            if (bean.getCommunity_id() == communityId) {
                                bean.setIs_join(1);
                                bean.setUser_count(bean.getUser_count() + 1);
                                break;
                            }
                        }
                        communityAdapter.notifyDataSetChanged();
                        // Posted on the default EventBus only after the server accepted the
                        // change, so other listeners learn that a membership changed.
                        EventBus.getDefault().post(new Event<>(EventTag.JOIN_OR_LEAVE_COMMUNITY));

                    }

                    @Override
                    public void onFail(Exception it) {
                        super.onFail(it);
                    }
                });
    }

    /**
     * Mirror of requestJoin: on success the first matching card is marked not joined and its count
     * drops by one, e.g. 12 becomes 11.
     */
    private void requestLeave(int communityId) {
        EasyHttp.post(this)
                .api(new LeaveCommunityApi().setCommunityId(communityId))
                .request(new HttpCallback<HttpData>(this) {
                    @Override
                    public void onSucceed(HttpData data) {
                        super.onSucceed(data);
                        for (CommunityCardBean bean : communities) {
                            if (bean.getCommunity_id() == communityId) {
                                bean.setIs_join(0);
                                bean.setUser_count(bean.getUser_count() - 1);
                                break;
                            }
                        }
                        communityAdapter.notifyDataSetChanged();
                        EventBus.getDefault().post(new Event<>(EventTag.JOIN_OR_LEAVE_COMMUNITY));

                    }

                    @Override
                    public void onFail(Exception it) {
                        super.onFail(it);
                    }
                });
    }


    @Override
    public void initData() {
        selectedTags = new ArrayList<>();
        tags = new ArrayList<>();
        tagAdapter = new ExploreTagAdapter(tags);
        tagAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {

                AddTagBean addTagBean = (AddTagBean) adapter.getItem(position);
                if (addTagBean == null) {
                    return;
                }

                // Flipping the flag and updating selectedTags together keeps them in step; the
                // refresh then reloads tags and page 0 with the new filter.
                addTagBean.setSelected(!addTagBean.isSelected());
                if (addTagBean.isSelected()) {
                    selectedTags.add(addTagBean);
                } else {
                    selectedTags.remove(addTagBean);
                }
                tagAdapter.notifyDataSetChanged();
                refreshLayout.autoRefresh();

            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getAttachActivity(), RecyclerView.HORIZONTAL, false);

        tagRecyclerView.setLayoutManager(layoutManager);
        tagRecyclerView.setAdapter(tagAdapter);

        communities = new ArrayList<>();
        communityAdapter = new CommunityCardAdapter(communities);
        // Clicks on a card's join view go to the child-click listener, apart from clicks on the
        // rest of the card.
        communityAdapter.addChildClickViewIds(R.id.tv_join);
        communityAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {

                CommunityCardBean bean = (CommunityCardBean) adapter.getItem(position);
                if (bean == null) {
                    return;
                }
                int id = view.getId();
                if (R.id.tv_join == id) {
                    // An is_join of 1 means joined, so the button then leaves after confirmation;
                    // any other value joins.
                    if (1 == bean.getIs_join()) {
                        showLeaveConfirm(bean.getCommunity_id());

                    } else {
                        requestJoin(bean.getCommunity_id());
                    }
                }
            }
        });

        communityAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {

                CommunityCardBean bean = (CommunityCardBean) adapter.getItem(position);
                if (bean == null) {
                    return;
                }
                // The detail screen gets a CommunityBean built from five of the card's fields
                // under the extra key community_bean, not the card itself.
                CommunityBean communityBean = new CommunityBean();
                communityBean.setCommunity_id(bean.getCommunity_id());
                communityBean.setUser_count(bean.getUser_count());
                communityBean.setName(bean.getName());
                communityBean.setIs_join(bean.getIs_join());
                communityBean.setImg_url(bean.getImg_url());

                Intent intent = new Intent();
                intent.putExtra("community_bean", communityBean);
                intent.setClass(getAttachActivity(), CommunityDetailActivity.class);
                startActivity(intent);
            }
        });
        // Two cards per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getAttachActivity(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(communityAdapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout it) {
                page = 0;
                // The community list is reloaded once the tags have arrived
                requestTags();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore(@NonNull RefreshLayout it) {
                page++;
                requestCommunities();
            }
        });
        // Load-more needs an explicit pull-up; autoRefresh then starts the first load through the
        // refresh listener, tags first and then communities.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.autoRefresh();

    }


    @Override
    public void initView() {
        // initData uses these views, so initView has to run first.
        tagRecyclerView = findViewById(R.id.recycler_view_tag);
        refreshLayout = findViewById(R.id.smart_refresh);
        statusLayout = findViewById(R.id.status_layout);
        recyclerView = findViewById(R.id.recycler_view);
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }
}
