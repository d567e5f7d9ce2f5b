/*
 * Shows state tags grouped by category in a pull-to-refresh list and sends the one the user taps
 * to the server. Each pull calls fetchStateCategories, which refills the shared states list that
 * the adapter displays. A tap on a state goes through the adapter listener to submitState, which
 * on success broadcasts a user-update event and closes the screen.
 */
package com.alneto.app.ui.activity;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.event.Event;
import app.util.event.EventTag;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import com.alneto.app.R;
import com.alneto.app.app.AppActivity;
import com.alneto.app.http.api.GetStateTagApi;
import com.alneto.app.http.api.SetStateTagApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.StateBean;
import com.alneto.app.http.response.StateCategoryBean;
import com.alneto.app.ui.adapter.StateCategoryAdapter;
import com.hjq.bar.TitleBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SetStateActivity extends AppActivity {

    private TitleBar titleBar;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * This list is owned here and handed to the adapter, and fetches clear and refill it in place
     * rather than replacing it.
     */
    private ArrayList<StateCategoryBean> states;
    private StateCategoryAdapter adapter;

    /**
     * These static entry points let the anonymous listeners in initData reach the private request
     * methods.
     */
    public static void selectState(SetStateActivity setStateActivity, StateBean stateBean) {
        setStateActivity.submitState(stateBean);
    }

    public static void reloadStates(SetStateActivity setStateActivity) {
        setStateActivity.fetchStateCategories();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_state;
    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.title_bar);
        refreshLayout = findViewById(R.id.smart_refresh);
        recyclerView = findViewById(R.id.recycler_view);
        ImmersionBar.setTitleBar(this, titleBar);
    }

    @Override
    public void initData() {
        // This relies on initView having already assigned recyclerView and refreshLayout.
        states = new ArrayList<StateCategoryBean>();
        adapter = new StateCategoryAdapter(states);
        adapter.setListener(new StateCategoryAdapter.OnStateSelectedListener() {
            @Override
            public void onStateSelected(StateBean stateBean) {
                selectState(SetStateActivity.this, stateBean);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                reloadStates(SetStateActivity.this);
            }
        });
        // Loading more is turned off, so the list only changes through a full refresh.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(false);
        // This starts the first load by triggering the refresh listener above, so no separate
        // initial request is made.
        refreshLayout.autoRefresh();
    }

    private void fetchStateCategories() {
        (EasyHttp.post(this).api(new GetStateTagApi())).request(new HttpCallback<HttpData<List<StateCategoryBean>>>(this) {
            @Override
            public void onSucceed(HttpData<List<StateCategoryBean>> listHttpData) {
                refreshLayout.finishRefresh(true);
                // Old entries are kept when the response, its data or the list is null or empty,
                // so a reload that returns zero categories leaves the previous list on screen.
                if (listHttpData != null && listHttpData.getData() != null) {
                    List<StateCategoryBean> ss = listHttpData.getData();
                    if (ss != null && ss.size() > 0) {
                        states.clear();
                        states.addAll(ss);
                    }
                }
                // The same states list is passed back to the adapter and every row is redrawn.
                adapter.setList(states);
                adapter.notifyDataSetChanged();
            }
            @Override
            public void onFail(Exception e) {
                // A failed load only ends the refresh animation and leaves the current list as it
                // was.
                refreshLayout.finishRefresh(false);
            }
        });
    }

    private void submitState(StateBean stateBean) {
        showDialog();
        (EasyHttp.post(this).api(new SetStateTagApi().setStateTagId(stateBean.getState_tag_id()))).request(new HttpCallback<HttpData>(this) {
            @Override
            public void onSucceed(HttpData httpData) {
                super.onSucceed(httpData);
                // Listeners on the event bus learn that the user's data changed before this screen
                // closes; on failure the screen stays open for another choice.
                EventBus.getDefault().post(new Event<>(EventTag.UPDATE_USER_SUCCESS));
                finish();
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }
}
