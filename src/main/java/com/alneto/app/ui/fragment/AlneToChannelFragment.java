/*
 * Loads the user's channel tags and the first page of channels when data is set up. It reloads
 * from the first page whenever the selected tag, the search text, a pull-to-refresh or a channel
 * event changes what should be shown. The selected tag, the search text and pageIndex are the
 * state that loadChannels reads to build each request. On a reset it replaces the adapter's rows,
 * otherwise it appends the next page. Tag chips are rebuilt from the tags list on every selection
 * or tag reload, and load-more stays on only while the last page came back full.
 */
package com.alneto.app.ui.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alneto.app.R;
import com.alneto.app.app.AppFragment;
import com.alneto.app.http.api.CancelTopChannelApi;
import com.alneto.app.http.api.GetChannelListApi;
import com.alneto.app.http.api.GetChannelTabListApi;
import com.alneto.app.http.api.TopChannelApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.ChannelBean;
import com.alneto.app.http.response.UserTagBean;
import com.alneto.app.ui.activity.MainActivity;
import com.alneto.app.ui.activity.channel.ChannelDiscussDetailActivity;
import com.alneto.app.ui.adapter.AlneToChildAdapter;
import com.alneto.app.widget.StatusLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.alneto.base.ui.StatusHost;
import app.util.event.Event;

/**
 * "My channels" page of the AlneTo tab: the channels the user joined, filtered by one of the
 * user's channel tags or by a search text, paged; a tap opens the channel, a long press pins or
 * unpins it.
 */
public class AlneToChannelFragment extends AppFragment<MainActivity>
        implements StatusHost, OnRefreshLoadMoreListener, OnItemClickListener, OnItemLongClickListener, TextWatcher {

    /**
     * Serves both as the requested page size and as the test for whether another page may exist.
     */
    private static final int PAGE_SIZE = 20;

    private SmartRefreshLayout refreshLayout;
    private StatusLayout statusLayout;
    private RecyclerView recyclerView;
    private LinearLayout tagContainer;
    private EditText searchEditText;

    private AlneToChildAdapter adapter;

    private final List<UserTagBean> tags = new ArrayList<>();
    /** null = all channels */
    private UserTagBean selectedTag;
    /**
     * Zero-based page number. Reset sets it to 0, load-more raises it before requesting, and a
     * failed load-more lowers it again.
     */
    private int pageIndex;

    public static AlneToChannelFragment newInstance() {
        return new AlneToChannelFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ban_qu_channel;
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    @Override
    public void initView() {
        refreshLayout = findViewById(R.id.refresh_layout);
        statusLayout = findViewById(R.id.status_layout);
        recyclerView = findViewById(R.id.recycler_view);
        tagContainer = findViewById(R.id.ll_channel_tags);
        searchEditText = findViewById(R.id.et_search);

        adapter = new AlneToChildAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);

        refreshLayout.setOnRefreshLoadMoreListener(this);
        searchEditText.addTextChangedListener(this);
    }

    @Override
    public void initData() {
        loadTags();
        loadChannels(true);
    }

    private void loadTags() {
        EasyHttp.post(this)
                .api(new GetChannelTabListApi())
                .request(new HttpCallback<HttpData<List<UserTagBean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<UserTagBean>> data) {
                        // The list is cleared first, so a refresh replaces the chips instead of
                        // adding duplicates. A null body or null message leaves only the "all"
                        // chip.
                        tags.clear();
                        if (data != null && data.getMsg() != null) {
                            tags.addAll(data.getMsg());
                        }
                        bindTags();
                    }

                    @Override
                    public void onFail(Exception e) {
                        // The tag row is optional; the list still shows all channels.
                    }
                });
    }

    /** One chip per tag, plus "全部" first; the selected chip is drawn in the accent colour. */
    private void bindTags() {
        // Guards against the request finishing before initView has found the container.
        if (tagContainer == null) {
            return;
        }
        tagContainer.removeAllViews();
        addTagView(null, getString(R.string.channel_tag_all));
        for (UserTagBean tag : tags) {
            addTagView(tag, tag.getName());
        }
    }

    private void addTagView(UserTagBean tag, String name) {
        TextView textView = new TextView(getContext());
        textView.setText(name);
        textView.setGravity(Gravity.CENTER);
        // Padding is 10dp across and 5dp down and up. Example: density 3 gives 30 px and 15 px.
        int padding = (int) (getResources().getDisplayMetrics().density * 10);
        textView.setPadding(padding, padding / 2, padding, padding / 2);
        // The null-tag chip is selected when no tag is chosen. Any other chip is selected when its
        // id matches the chosen tag's id.
        boolean selected = tag == null ? selectedTag == null : selectedTag != null && selectedTag.getId() == tag.getId();
        textView.setTextColor(ContextCompat.getColor(getContext(), selected ? R.color.black : R.color.color_4E5969));
        textView.getPaint().setFakeBoldText(selected);
        // Picking a chip rebuilds every chip so the highlight moves, then reloads page 0 with the
        // new tag.
        textView.setOnClickListener(v -> {
            selectedTag = tag;
            bindTags();
            loadChannels(true);
        });
        tagContainer.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void loadChannels(boolean reset) {
        if (reset) {
            pageIndex = 0;
        }
        // The search text is trimmed, and blank text is sent as null, so spaces alone do not
        // filter the list.
        String search = searchEditText == null ? null : searchEditText.getText().toString().trim();
        EasyHttp.post(this)
                .api(new GetChannelListApi()
                        .setPageIndex(pageIndex)
                        .setPageSize(PAGE_SIZE)
                        .setSearchContent(TextUtils.isEmpty(search) ? null : search)
                        .setTag(selectedTag))
                .request(new HttpCallback<HttpData<List<ChannelBean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<ChannelBean>> data) {
                        // A null body or null message is treated as an empty page rather than a
                        // failure.
                        List<ChannelBean> list = data == null || data.getMsg() == null ? new ArrayList<>() : data.getMsg();
                        if (reset) {
                            adapter.setList(list);
                            refreshLayout.finishRefresh();
                        } else {
                            adapter.addData(list);
                            refreshLayout.finishLoadMore();
                        }
                        // Example: a page of 20 rows keeps load-more on, while a page of 7 turns
                        // it off until the next reset.
                        refreshLayout.setEnableLoadMore(list.size() >= PAGE_SIZE);
                        // The empty state is judged on all rows in the adapter, not on this page
                        // alone. An empty extra page therefore keeps the rows already shown.
                        if (adapter.getData().isEmpty()) {
                            showEmpty();
                        } else {
                            clearStatusLayout();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // Both finish calls run with false, because the callback does not know
                        // which gesture started the request.
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                        if (!reset) {
                            // Rolling the page back means the next load-more asks for the same
                            // page again instead of skipping it.
                            pageIndex--;
                        }
                        if (adapter.getData().isEmpty()) {
                            // A retry action is offered only when no rows are shown. Retry always
                            // starts again from page 0.
                            setRetryListener(layout -> loadChannels(true));
                        }
                    }
                });
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Pull-to-refresh reloads the tags as well, so new or removed tags show up.
        loadTags();
        loadChannels(true);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The page number goes up before the request. onFail undoes this if the request fails.
        pageIndex++;
        loadChannels(false);
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int position) {
        ChannelBean channel = adapter.getItem(position);
        // The row is marked read locally and redrawn with a payload, before the channel page
        // opens.
        if (!channel.isRead()) {
            channel.setRead(true);
            adapter.notifyItemChanged(position, 1);
        }
        ChannelDiscussDetailActivity.start(getAttachActivity(), channel.getChannel_id());
    }

    /** Long press toggles the pin: pinned rows move to the top (is_top 1). */
    @Override
    public boolean onItemLongClick(@NonNull BaseQuickAdapter baseQuickAdapter, @NonNull View view, int position) {
        ChannelBean channel = adapter.getItem(position);
        // is_top 1 means pinned. The same long press sends the opposite request.
        boolean top = channel.getIs_top() == 1;
        EasyHttp.post(this)
                .api(top ? new CancelTopChannelApi(channel.getChannel_id()) : new TopChannelApi(channel.getChannel_id()))
                .request(new HttpCallback<HttpData<Object>>(this) {
                    @Override
                    public void onSucceed(HttpData<Object> data) {
                        if (top) {
                            // Unpinned rows go back to their place in the server's order.
                            loadChannels(true);
                        } else {
                            // After pinning, only this row's state is updated in place, with no
                            // reload.
                            adapter.updateTopState(position, 1);
                        }
                    }
                });
        // Returning true marks the long press as handled.
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each edit to the search text reloads page 0 with the current text.
        loadChannels(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusProcess(Event event) {
        // These events change which channels the user has or how they are shown, so the list
        // reloads from page 0. Other events are ignored.
        switch (event.getTag()) {
            case FIRST_JOIN_CHANNEL:
            case EXIT_CHANNEL_SUCCESS:
            case UPDATE_CHANNEL_STICKY:
            case SETTING_CHANNEL_INFO:
                loadChannels(true);
                break;
            default:
                break;
        }
    }
}
