/*
 * Lets the user pick skill tags for a community, either from a wrapping grid of all skills fetched
 * page by page from GetSkillListApi or from a vertical list of skills that match a keyword.
 * setKeyword decides which of the two refreshable lists is visible and refreshes it. Their pull
 * gestures drive loadSkills and requestSearchSkills. A click in either list moves the skill to the
 * end of selectedSkills and passes that list to the host activity, whose getTagCount caps the
 * selection at six. Both lists share the page and pageSize fields, and initData depends on the
 * views bound in initView.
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
import com.alneto.app.http.api.GetSkillListApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.SkillBean;
import com.alneto.app.ui.activity.AddCommunityTagActivity;
import com.alneto.app.ui.adapter.SimpleSkillAdapter;
import com.alneto.app.ui.adapter.SkillListAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class AddCommunitySkillTagFragment extends AppFragment<AddCommunityTagActivity> {




    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private SkillListAdapter skillAdapter;
    private ArrayList<SkillBean> skillList;
    /**
     * Skills chosen in this fragment, ordered by their latest click. removeSelectedSkill shrinks
     * it and each click sends the whole list to the activity.
     */
    private ArrayList<SkillBean> selectedSkills;
    /**
     * Zero-based page index shared by both lists. A refresh resets it to 0 and load-more raises it
     * by one before requesting.
     */
    private int page;
    /**
     * Page size sent in every request from either list.
     */
    private int pageSize = 200;

    private TextView tipView;
    private RecyclerView simpleRecyclerView;
    private SmartRefreshLayout simpleRefreshLayout;
    private SimpleSkillAdapter simpleAdapter;
    private ArrayList<SkillBean> simpleSkills;
    /**
     * Filter text for requestSearchSkills. It is null until setKeyword stores a value.
     */
    private String keyword;




    public static AddCommunitySkillTagFragment newInstance() {
        return new AddCommunitySkillTagFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_add_community_skill_tag;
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
        //已选择标签列表
        selectedSkills = new ArrayList<>();
        //标签列表设置点击事件
        skillList = new ArrayList<>();
        skillAdapter = new SkillListAdapter(skillList);
        skillAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Once the activity reports 6 or more tags, the click only shows a toast and the
                // selection is left unchanged.
                if (getAttachActivity().getTagCount() >= 6) {
                    toast(R.string.add_community_tag_max_tip);
                    return;
                }
                SkillBean bean = (SkillBean) adapter.getItem(position);
                if (bean == null) {
                    return;
                }
                // Removing by equals and then appending moves an already chosen skill to the end
                // instead of duplicating it: [A, B] followed by a click on A gives [B, A].
                selectedSkills.remove(bean);
                selectedSkills.add(bean);
                // The activity always gets the complete selection rather than the single new
                // skill.
                getAttachActivity().addSkillTags(selectedSkills);
            }
        });
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getAttachActivity());
        // 0 is the flexbox library's FLEX_START and ROW, so skills are laid out left to right and
        // wrap to the next line.
        flexboxLayoutManager.setJustifyContent(0);
        flexboxLayoutManager.setFlexDirection(0);
        recyclerView.setLayoutManager(flexboxLayoutManager);
        recyclerView.setAdapter(skillAdapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                //设置下拉刷新事件
                page = 0;
                loadSkills();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                //设置加载更多事件
                page += 1;
                loadSkills();
            }
        });
        refreshLayout.setEnableLoadMore(true);
        // Load-more runs only when the user pulls up, not automatically at the bottom of the list.
        refreshLayout.setEnableAutoLoadMore(false);
        // Triggers the refresh listener immediately, so page 0 of all skills loads as soon as the
        // data is initialised.
        refreshLayout.autoRefresh();


        //搜索标签显示列表
        simpleSkills = new ArrayList<>();
        simpleAdapter = new SimpleSkillAdapter(simpleSkills);
        simpleAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Search results follow the same limit and ordering and feed the same
                // selectedSkills.
                if (getAttachActivity().getTagCount() >= 6) {
                    toast(R.string.add_community_tag_max_tip);
                    return;
                }
                SkillBean bean = (SkillBean) adapter.getItem(position);
                if (bean == null) {
                    return;
                }
                selectedSkills.remove(bean);
                selectedSkills.add(bean);
                getAttachActivity().addSkillTags(selectedSkills);
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getAttachActivity());
        simpleRecyclerView.setLayoutManager(linearLayoutManager);
        simpleRecyclerView.setAdapter(simpleAdapter);
        simpleRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                //设置下拉刷新事件
                page = 0;
                requestSearchSkills();
            }
        });
        simpleRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                //设置加载更多事件
                page += 1;
                requestSearchSkills();
            }
        });
        simpleRefreshLayout.setEnableLoadMore(true);
        simpleRefreshLayout.setEnableAutoLoadMore(false);
        // Starts a search at once with the current value of keyword.
        simpleRefreshLayout.autoRefresh();
    }

    /**
     * 获取标签列表 如果pages=0时，先清空之前的列表，再下啦刷新
     */
    private void loadSkills() {

        // Asks for the current page with an empty search string; requestSearchSkills is the
        // filtered counterpart.
        EasyHttp.post(this)
                .api(new GetSkillListApi().setPageIndex(page)
                        .setPageSize(pageSize).setSearchContent(""))
                .request(new HttpCallback<HttpData<List<SkillBean>>>(this) {

                    @Override
                    public void onSucceed(HttpData<List<SkillBean>> result) {
                        // The indicator is ended before the body is checked, so it stops even when
                        // the response carries no data.
                        if (page == 0) {
                            refreshLayout.finishRefresh(true);
                        } else {
                            refreshLayout.finishLoadMore(true);
                        }
                        if (result == null || result.getData() == null) {
                            return;
                        }
                        List<SkillBean> skills = result.getData();
                        if (skills != null && skills.size() > 0) {
                            // Old skills are dropped only when page 0 brings at least one skill,
                            // so an empty first page leaves the previous skills on screen. The
                            // hobby list, by contrast, clears unconditionally.
                            if (page == 0) {
                                skillList.clear();
                            }
                            skillList.addAll(skills);
                        }
                        // Rebinds the same skillList and redraws every row.
                        skillAdapter.setList(skillList);
                        skillAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(Exception e) {
                        // A failed load-more steps the page counter back, so the next load asks for
                        // the same page.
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
     * 移除掉已经选择的标签
     */
    public void removeSelectedSkill(int skillId) {
        // Scans for the first skill whose id matches and removes only that one. A missing id
        // leaves the list as it is, and the activity sees the change with the next click.
        int removeIndex = -1;
        for (int i = 0; i < selectedSkills.size(); i++) {
            SkillBean bean = selectedSkills.get(i);
            if (bean.getSkill_id() == skillId) {
                removeIndex = i;
                break;
            }
        }
        if (removeIndex >= 0) {
            selectedSkills.remove(removeIndex);
        }
    }

    /**
     * 获取搜索列表 用到了新的简单搜索列表
     */
    private void requestSearchSkills() {

        // Same paging as loadSkills, but filtered by keyword and shown in simpleSkills.
        EasyHttp.post(this)
                .api(new GetSkillListApi()
                        .setPageIndex(page)
                        .setPageSize(pageSize)
                        .setSearchContent(keyword))
                .request(new HttpCallback<HttpData<List<SkillBean>>>(this) {

                    @Override
                    public void onSucceed(HttpData<List<SkillBean>> result) {
                        // A search refresh always clears the old results, even before knowing
                        // whether the new page has any.
                        if (page == 0) {
                            simpleSkills.clear();
                            simpleRefreshLayout.finishRefresh(true);
                        } else {
                            simpleRefreshLayout.finishLoadMore(true);
                        }
                        if (result == null || result.getData() == null) {
                            return;
                        }
                        List<SkillBean> skills = result.getData();
                        if (skills != null && skills.size() > 0) {
                            simpleSkills.addAll(skills);
                        }
                        simpleAdapter.setList(simpleSkills);
                        simpleAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Failure ends the indicator and keeps the results; a failed load-more
                        // steps the page counter back.
                        if (page == 0) {

                            simpleRefreshLayout.finishRefresh(false);
                        } else {
                            page--;
                            simpleRefreshLayout.finishLoadMore(false);
                        }
                    }
                });
    }

    /**
     * 设置关键字
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        // Null or an empty keyword brings back the full list and the tip and reloads that list
        // from page 0.
        if (TextUtils.isEmpty(keyword)) {
            refreshLayout.setVisibility(View.VISIBLE);
            simpleRefreshLayout.setVisibility(View.GONE);
            refreshLayout.autoRefresh();
            tipView.setVisibility(View.VISIBLE);
        } else {
            // A non-empty keyword hides the full list and the tip and refreshes the search results
            // from page 0.
            refreshLayout.setVisibility(View.GONE);
            simpleRefreshLayout.setVisibility(View.VISIBLE);
            simpleRefreshLayout.autoRefresh();
            tipView.setVisibility(View.GONE);
        }
    }



}
