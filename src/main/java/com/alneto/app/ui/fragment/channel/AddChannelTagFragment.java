/*
 * Lets the user pick channel tags for one category, shown as a full list in a flex layout or,
 * while a search keyword is set, as a filtered vertical list. Both lists load through one request
 * built from the category type and the current keyword, and onKeywordChanged switches which list
 * is visible and refreshes it. A tap adds the tag to selectedTags and hands the whole list to
 * ChannelTagSelectActivity, whose count enforces a six-tag limit. A REMOVE_USER_TAG event drops a
 * tag from selectedTags. Both lists share pageIndex and keyword.
 */
package com.alneto.app.ui.fragment.channel;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alneto.app.R;
import com.alneto.app.app.AppFragment;
import com.alneto.app.http.api.ChannelTagSelectApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.UserTagBean;
import com.alneto.app.ui.activity.channel.ChannelTagSelectActivity;
import com.alneto.app.ui.adapter.ChannelTagAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.util.event.Event;
import app.util.event.EventTag;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.request.PostRequest;
import com.hjq.http.config.IRequestApi;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description 频道标签选择
 */
public class AddChannelTagFragment extends AppFragment<ChannelTagSelectActivity> {

    /**
     * Tags picked in this fragment, without repeats and ordered by most recent tap; the whole list
     * is passed to the activity on each pick.
     */
    private ArrayList<UserTagBean> selectedTags;
    /** 全量标签 */
    private ArrayList<UserTagBean> tagList;
    private ChannelTagAdapter tagAdapter;
    private SmartRefreshLayout tagRefreshLayout;
    private RecyclerView tagRecyclerView;
    private RecyclerView simpleRecyclerView;
    private SmartRefreshLayout simpleRefreshLayout;
    /** 精简标签 */
    private ArrayList<UserTagBean> simpleTagList;
    private ChannelTagAdapter simpleTagAdapter;

    /**
     * Shared by both lists: 0 means a refresh and any higher value a load-more. It decides whether
     * the list is cleared and which indicator to finish, but it is not sent with the request.
     */
    private int pageIndex = 0;
    private int pageSize = 200;
    /**
     * An empty keyword shows the full list and any other value shows the filtered list; it is also
     * sent as the search text.
     */
    private String keyword = "";
    /**
     * Category read from the arguments in initData and sent as the request's cate, so 2 is sent as
     * "2"; type 2 also changes how results are copied.
     */
    private int type;

    /**
     * The type is stored in the argument bundle under "type" so it survives fragment recreation;
     * initData reads it back.
     */
    public static AddChannelTagFragment newInstance(int type) {
        AddChannelTagFragment fragment = new AddChannelTagFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_channel_tag_choice;
    }

    @Override
    public void initView() {
        tagRefreshLayout = findViewById(R.id.smart_refresh);
        tagRecyclerView = findViewById(R.id.recycler_view);
        simpleRecyclerView = findViewById(R.id.recycler_view_simple);
        simpleRefreshLayout = findViewById(R.id.smart_refresh_simple);
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        // Expects the fragment to come from newInstance; without arguments getArguments returns
        // null and this line throws.
        type = bundle.getInt("type");

        selectedTags = new ArrayList<>();

        tagList = new ArrayList<>();
        tagAdapter = new ChannelTagAdapter(tagList);
        tagAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // 最多可选择6个标签
                if (getAttachActivity().getSelectedTagCount() >= 6) {
                    toast(R.string.add_community_tag_max_tip);
                    return;
                }

                UserTagBean bean = (UserTagBean) adapter.getItem(position);
                if (bean == null) {
                    return;
                }

                // Removing first keeps one copy of each equal tag and moves a re-tapped tag to the
                // end; tapping A, B, then A again gives [B, A].
                selectedTags.remove(bean);
                selectedTags.add(bean);
                // The full selection is sent on every tap, not just the new tag.
                getAttachActivity().addSelectedTags(selectedTags);
            }
        });

        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getAttachActivity());
        layoutManager.setFlexDirection(0);
        layoutManager.setJustifyContent(0);
        tagRecyclerView.setLayoutManager(layoutManager);
        tagRecyclerView.setAdapter(tagAdapter);

        tagRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // 刷新操作
                pageIndex = 0;
                requestTags();
            }
        });

        tagRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // 加载操作
                pageIndex++;
                requestTags();
            }
        });

        // With load-more and auto load-more both off, each list only refreshes, so pageIndex
        // normally stays 0.
        tagRefreshLayout.setEnableLoadMore(false);
        tagRefreshLayout.setEnableAutoLoadMore(false);
        // Starts the first load of the full list with the initial empty keyword; the filtered list
        // below is loaded the same way.
        tagRefreshLayout.autoRefresh();

        simpleTagList = new ArrayList<>();
        simpleTagAdapter = new ChannelTagAdapter(simpleTagList);
        simpleTagAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // 最多可选择6个标签
                if (getAttachActivity().getSelectedTagCount() >= 6) {
                    toast(R.string.add_community_tag_max_tip);
                    return;
                }

                UserTagBean bean = (UserTagBean) adapter.getItem(position);
                if (bean == null) {
                    return;
                }

                selectedTags.remove(bean);
                selectedTags.add(bean);
                getAttachActivity().addSelectedTags(selectedTags);
            }
        });
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(getAttachActivity());
        simpleRecyclerView.setLayoutManager(layoutManager1);
        simpleRecyclerView.setAdapter(simpleTagAdapter);

        simpleRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // 刷新操作
                pageIndex = 0;
                requestSimpleTags();
            }
        });

        simpleRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // 加载操作
                pageIndex++;
                requestSimpleTags();
            }
        });

        simpleRefreshLayout.setEnableLoadMore(false);
        simpleRefreshLayout.setEnableAutoLoadMore(false);
        simpleRefreshLayout.autoRefresh();
    }

    public void onKeywordChanged(String keyword) {
        this.keyword = keyword;

        // TextUtils.isEmpty treats both null and "" as empty, so clearing the search returns to
        // the full list.
        if (TextUtils.isEmpty(keyword)) {
            tagRefreshLayout.setVisibility(View.VISIBLE);
            simpleRefreshLayout.setVisibility(View.GONE);
            // autoRefresh fires the layout's refresh listener, which resets pageIndex and requests
            // again with the new keyword.
            tagRefreshLayout.autoRefresh();
        } else {
            tagRefreshLayout.setVisibility(View.GONE);

            simpleRefreshLayout.setVisibility(View.VISIBLE);
            simpleRefreshLayout.autoRefresh();
        }
    }

    public PostRequest buildTagRequest() {
        return com.hjq.http.EasyHttp.post(this).api(buildTagApi());
    }

    /**
     * Builds a new request on each call from the current type and keyword.
     */
    public IRequestApi buildTagApi() {
        IRequestApi apiRequest = new ChannelTagSelectApi()
                .setCate("" + type)
                .setSearchContent(keyword);

        return apiRequest;
    }

    private void requestTags() {
        buildTagRequest()
                .request(new HttpCallback<HttpData<List<UserTagBean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<UserTagBean>> data) {
                        // 结束刷新
                        finishLoading(tagRefreshLayout, pageIndex);

                        if (data == null || data.getMsg() == null) {
                            return;
                        }

                        List<UserTagBean> bigBeanList = data.getMsg();
                        // An empty page leaves tagList untouched, even on refresh, but the adapter
                        // is still handed the list again.
                        if (bigBeanList != null) {
                            if (bigBeanList.size() > 0) {
                                if (pageIndex == 0) {
                                    tagList.clear();
                                }

                                // For type 2 each result is copied into a new bean whose id is
                                // taken from school_id, carrying over only type, name and img_url,
                                // so the adapter and the selection see school ids as tag ids.
                                if (type == 2) {
                                    ArrayList<UserTagBean> schoolBeans = new ArrayList<>();

                                    for (UserTagBean bigBean : bigBeanList) {
                                        UserTagBean bean = new UserTagBean();
                                        bean.setId(bigBean.getSchool_id());
                                        bean.setType(bigBean.getType());
                                        bean.setName(bigBean.getName());
                                        bean.setImg_url(bigBean.getImg_url());
                                        schoolBeans.add(bean);
                                    }

                                    tagList.addAll(schoolBeans);
                                } else {
                                    tagList.addAll(bigBeanList);
                                }
                            }

                            // setList receives the same list object the adapter was built with,
                            // and notifyDataSetChanged then redraws every row.
                            tagAdapter.setList(tagList);
                            tagAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // 结束刷新
                        finishLoading(tagRefreshLayout, pageIndex);
                    }
                });
    }

    private void requestSimpleTags() {
        buildTagRequest()
                .request(new HttpCallback<HttpData<List<UserTagBean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<UserTagBean>> data) {
                        // 结束刷新
                        finishLoading(simpleRefreshLayout, pageIndex);

                        if (data == null || data.getMsg() == null) {
                            return;
                        }

                        List<UserTagBean> bigBeanList = data.getMsg();
                        // Unlike the full list, this one is cleared on refresh even when the new
                        // page is empty, so a search with no results shows an empty list.
                        if (pageIndex == 0) {
                            simpleTagList.clear();
                        }

                        if (type == 2) {
                            ArrayList<UserTagBean> schoolBeans = new ArrayList<>();

                            for (UserTagBean bigBean : bigBeanList) {
                                UserTagBean bean = new UserTagBean();
                                bean.setId(bigBean.getSchool_id());
                                bean.setType(bigBean.getType());
                                bean.setName(bigBean.getName());
                                bean.setImg_url(bigBean.getImg_url());
                                schoolBeans.add(bean);
                            }

                            simpleTagList.addAll(schoolBeans);
                        } else {
                            simpleTagList.addAll(bigBeanList);
                        }

                        simpleTagAdapter.setList(simpleTagList);
                        simpleTagAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(Exception e) {
                        // 结束刷新
                        finishLoading(simpleRefreshLayout, pageIndex);
                    }
                });
    }

    /**
     * A page of 0 means the call came from a refresh, so the refresh indicator ends; any other
     * page ends the load-more indicator.
     */
    private void finishLoading(SmartRefreshLayout refreshLayout, int pageIndex) {
        if (pageIndex == 0) {
            refreshLayout.finishRefresh(false);
        } else {
            refreshLayout.finishLoadMore(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusProcess(Event event) {
        if (event.getTag() == EventTag.REMOVE_USER_TAG) {
            UserTagBean bean = (UserTagBean) event.getData();
            if (bean != null) {
                // Keeps a removed tag out of selectedTags, so the next tap does not send it back
                // to the activity.
                selectedTags.remove(bean);
            }
        }
    }
}
