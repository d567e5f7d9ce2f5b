/*
 * Shows interest tags for a community in two interchangeable lists inside the host activity: a
 * wrapping grid of every tag loaded from GetHobbyListApi, and a vertical list of tags that match a
 * search keyword. setKeyword decides which list is visible and starts a refresh of it. Each list's
 * pull-down and pull-up gestures call loadHobbies or requestSearchHobbies, which fetch one page
 * and then replace or append items. Clicking a tag in either list adds it to selectedHobbies and
 * hands the whole list to the activity, which reports the overall tag count. One page counter
 * serves both lists, and initView must run before initData because initData configures the views
 * it looks up.
 */
package com.alneto.app.ui.fragment;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import com.alneto.app.R;
import com.alneto.app.app.AppFragment;
import com.alneto.app.http.api.GetHobbyListApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.HobbyBean;
import com.alneto.app.ui.activity.AddCommunityTagActivity;
import com.alneto.app.ui.adapter.HobbyListAdapter;
import com.alneto.app.ui.adapter.SimpleHobbyAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class AddCommunityHobbyTagFragment extends AppFragment<AddCommunityTagActivity> {




    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private HobbyListAdapter hobbyAdapter;
    /**
     * Tags chosen here, in click order with the latest last. The whole list goes to the activity
     * after each click, and removeSelectedHobby prunes it.
     */
    private ArrayList<HobbyBean> selectedHobbies;
    private ArrayList<HobbyBean> hobbyList;
    /**
     * Zero-based page index sent with each request. A refresh sets it to 0 and load-more
     * increments it before the request, for whichever list is active.
     */
    private int page;
    /**
     * Items requested per page, used for both the full list and the search list.
     */
    private int pageSize = 200;

    private TextView tipView;
    private RecyclerView simpleRecyclerView;
    private SmartRefreshLayout simpleRefreshLayout;
    private SimpleHobbyAdapter simpleAdapter;
    private ArrayList<HobbyBean> simpleHobbies;
    /**
     * Search text sent by requestSearchHobbies. Only setKeyword assigns it, so it holds the field
     * default null until that is first called.
     */
    private String keyword;




    public static AddCommunityHobbyTagFragment newInstance() {
        return new AddCommunityHobbyTagFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_add_community_hobby_tag;
    }

    @Override
    public void initView() {
        tipView = findViewById(R.id.tv_add_tip);
        refreshLayout = findViewById(R.id.smart_refresh);
        recyclerView = findViewById(R.id.recycler_view);
        simpleRecyclerView = findViewById(R.id.recycler_view_simple);
        simpleRefreshLayout = findViewById(R.id.smart_refresh_simple);
    }

    @Override
    public void initData() {
        //初始化标签列表并设置 点击事件
        selectedHobbies = new ArrayList<>();
        hobbyList = new ArrayList<>();
        hobbyAdapter = new HobbyListAdapter(hobbyList);
        hobbyAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // The count comes from the activity. At 6 or more the click only shows a toast and
                // nothing is added to the selection.
                if (getAttachActivity().getTagCount() >= 6) {
                    toast(R.string.add_community_tag_max_tip);
                    return;
                }
                HobbyBean bean = (HobbyBean) adapter.getItem(position);
                if (bean == null) {
                    return;
                }
                //将选择的标签移除再添加，保证顺序
                selectedHobbies.remove(bean);
                selectedHobbies.add(bean);
                // The activity receives the full selection every time, not just the tag that was
                // clicked.
                getAttachActivity().addHobbyTags(selectedHobbies);
            }
        });
        //容器是流式布局
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getAttachActivity());
        // 0 is the flexbox library's FLEX_START justification and ROW direction, so tags fill from
        // the left and wrap onto new lines.
        flexboxLayoutManager.setJustifyContent(0);
        flexboxLayoutManager.setFlexDirection(0);
        recyclerView.setLayoutManager(flexboxLayoutManager);
        //设置适配器
        recyclerView.setAdapter(hobbyAdapter);
        //设置下拉和上啦事件
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull-down always restarts at page 0, which makes loadHobbies clear the list
                // before adding the response.
                page = 0;
                loadHobbies();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The counter is incremented before the request. For example, going from 1 to 2
                // and then failing returns it to 1, so the next pull-up asks for page 2 again.
                page++;
                loadHobbies();
            }
        });
        refreshLayout.setEnableLoadMore(true);
        // Load-more starts only when the user pulls up, not automatically on reaching the end of
        // the list.
        refreshLayout.setEnableAutoLoadMore(false);
        // Fires the refresh listener with its animation, so the first page is fetched as soon as
        // the fragment is set up.
        refreshLayout.autoRefresh();


        //搜索到的标签列表
        simpleHobbies = new ArrayList<>();
        simpleAdapter = new SimpleHobbyAdapter(simpleHobbies);
        simpleAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // The same 6-tag limit and ordering apply here, so a tag picked from the search
                // results joins the same selectedHobbies as one picked from the full list.
                if (getAttachActivity().getTagCount() >= 6) {
                    toast(R.string.add_community_tag_max_tip);
                    return;
                }
                HobbyBean bean = (HobbyBean) adapter.getItem(position);
                if (bean == null) {
                    return;
                }
                //将选择的标签移除再添加，保证顺序
                selectedHobbies.remove(bean);
                selectedHobbies.add(bean);
                getAttachActivity().addHobbyTags(selectedHobbies);
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getAttachActivity());
        simpleRecyclerView.setLayoutManager(linearLayoutManager);
        simpleRecyclerView.setAdapter(simpleAdapter);

        //设置下拉和上啦事件
        simpleRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The search list uses the same page counter as the full list, so a search refresh
                // also resets it to 0.
                page = 0;
                requestSearchHobbies();
            }
        });
        simpleRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page++;
                requestSearchHobbies();
            }
        });
        simpleRefreshLayout.setEnableLoadMore(true);
        simpleRefreshLayout.setEnableAutoLoadMore(false);
        // Runs the first search right away, using whatever the keyword field holds at this point.
        simpleRefreshLayout.autoRefresh();
    }

    /**
     * 获取标签列表 如果page=0则清空列表重新下拉加载
     */
    public void loadHobbies() {
        // Requests the current page with an empty search string, whereas requestSearchHobbies
        // sends keyword.
        EasyHttp.post(this)
                .api(new GetHobbyListApi().setPageIndex(page)
                        .setPageSize(pageSize).setSearchContent(""))
                .request(new HttpCallback<HttpData<List<HobbyBean>>>(this) {

                    @Override
                    public void onSucceed(HttpData<List<HobbyBean>> result) {
                        // Page 0 means a refresh, so the old items are cleared before the result
                        // is checked, and a first page with no data leaves the list empty. Later
                        // pages only end the load-more indicator and then append.
                        if (page == 0) {
                            hobbyList.clear();
                            refreshLayout.finishRefresh(true);
                        } else {
                            refreshLayout.finishLoadMore(true);
                        }
                        if (result == null || result.getData() == null) {
                            return;
                        }
                        List<HobbyBean> hobbies = result.getData();
                        if (hobbies != null && hobbies.size() > 0) {
                            hobbyList.addAll(hobbies);
                        }
                        // Hands the same hobbyList back to the adapter and redraws every row.
                        hobbyAdapter.setList(hobbyList);
                        hobbyAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(Exception e) {
                        // On failure the indicator is ended and the list keeps its items; a failed
                        // load-more rolls the page counter back.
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
     * 移除已经选择的标签
     */
    public void removeSelectedHobby(int hobbyId) {
        // Linear search by id. Only the first match is removed, and an unknown id changes nothing.
        // Only this fragment's selection shrinks; the next click sends the shortened list to the
        // activity.
        int removeIndex = -1;
        for (int i = 0; i < selectedHobbies.size(); i++) {
            HobbyBean bean = selectedHobbies.get(i);
            if (bean.getHobby_id() == hobbyId) {
                removeIndex = i;
                break;
            }
        }
        if (removeIndex >= 0) {
            selectedHobbies.remove(removeIndex);
        }
    }


    /**
     * 根据关键字请求标签数据
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;

        // TextUtils.isEmpty is true for null and "". So clearing the search text returns to the
        // full list, reloads it from page 0 and shows the tip.
        if (TextUtils.isEmpty(keyword)) {
            refreshLayout.setVisibility(View.VISIBLE);
            simpleRefreshLayout.setVisibility(View.GONE);
            refreshLayout.autoRefresh();
            tipView.setVisibility(View.VISIBLE);
        } else {
            // Any other keyword hides the full list and the tip, then refreshes the search list
            // from page 0 with the new keyword.
            refreshLayout.setVisibility(View.GONE);
            simpleRefreshLayout.setVisibility(View.VISIBLE);
            simpleRefreshLayout.autoRefresh();
            tipView.setVisibility(View.GONE);
        }
    }

    /**
     * 搜索标签 用到了一个新的搜索列表
     */
    private void requestSearchHobbies() {

        // Pages the same way as loadHobbies, but filters by keyword and fills simpleHobbies.
        EasyHttp.post(this)
                .api(new GetHobbyListApi().setPageIndex(page)
                        .setPageSize(pageSize)
                        .setSearchContent(keyword))
                .request(new HttpCallback<HttpData<List<HobbyBean>>>(this) {

                    @Override
                    public void onSucceed(HttpData<List<HobbyBean>> result) {
                        // A search refresh clears the previous results first, so results for a new
                        // keyword are never mixed with those of the old one. Load-more pages
                        // append.
                        if (page == 0) {
                            simpleHobbies.clear();
                            simpleRefreshLayout.finishRefresh(true);
                        } else {
                            simpleRefreshLayout.finishLoadMore(true);
                        }
                        if (result == null || result.getData() == null) {
                            return;
                        }
                        List<HobbyBean> hobbies = result.getData();
                        if (hobbies != null && hobbies.size() > 0) {
                            simpleHobbies.addAll(hobbies);
                        }
                        simpleAdapter.setList(simpleHobbies);
                        simpleAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Failure keeps the current results; a failed load-more rolls the page
                        // counter back.
                        if (page == 0) {

                            simpleRefreshLayout.finishRefresh(false);
                        } else {
                            page--;
                            simpleRefreshLayout.finishLoadMore(false);
                        }
                    }
                });
    }

}
