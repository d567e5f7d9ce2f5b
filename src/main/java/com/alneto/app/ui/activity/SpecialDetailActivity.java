/*
 * Shows one special, with its title and description, above a single page of its channels fetched
 * with GetExploreSpecialChannelListApi. The special comes from the launch intent, and the screen
 * finishes when it is absent. Load-more is switched off and pageIndex is never changed, so the
 * first load and every pull-to-refresh ask for page 0 and replace the whole list. A skeleton
 * covers the refresh layout until the first response, and tapping a channel opens
 * ChannelDiscussDetailActivity. Status overlays go through StatusViewHelper with this activity as
 * host.
 */
package com.alneto.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alneto.app.R;
import com.alneto.app.app.AppActivity;
import com.alneto.app.http.api.GetExploreSpecialChannelListApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.ChannelBean;
import com.alneto.app.http.response.SpecialBean;
import com.alneto.app.ui.activity.channel.ChannelDiscussDetailActivity;
import com.alneto.app.ui.adapter.SpecialChannelAdapter;
import com.alneto.app.widget.StatusLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.bar.TitleBar;
import com.hjq.shape.view.ShapeTextView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.alneto.base.ui.StatusHost;
import app.alneto.base.ui.StatusViewHelper;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class SpecialDetailActivity extends AppActivity implements StatusHost {

    private TitleBar titleBar;
    private SmartRefreshLayout refreshLayout;
    private TextView titleView;
    private ShapeTextView descView;
    private StatusLayout statusLayout;
    private RecyclerView recyclerView;
    private SpecialBean specialBean;
    /**
     * Never changed in this class, so every request asks for page 0.
     */
    private int pageIndex = 0;
    /**
     * With load-more disabled, at most this many channels per response can ever be shown.
     */
    private int pageSize = 10;
    private ArrayList<ChannelBean> channels;
    private SpecialChannelAdapter adapter;
    private SkeletonScreen skeletonScreen;

    /**
     * The key "explore_special_bean" must match the one initData reads with getSerializableExtra.
     */
    public static void start(Context context, SpecialBean bean) {
        Intent intent = new Intent(context, SpecialDetailActivity.class);
        intent.putExtra("explore_special_bean", bean);
        context.startActivity(intent);
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            specialBean = (SpecialBean) intent.getSerializableExtra("explore_special_bean");
        }
        // Every later step reads specialBean, so a missing extra closes the screen before any view
        // is filled.
        if (null == specialBean) {
            finish();
            return;
        }
        // The title is shown with a leading "#", e.g. a title "Jazz" appears as "#Jazz".
        titleView.setText("#" + specialBean.getTitle());
        // TextUtils.isEmpty treats null and "" alike, so either hides the description view; its
        // text is still set afterwards in both cases.
        if (TextUtils.isEmpty(specialBean.getDescription())) {
            descView.setVisibility(View.GONE);
        } else {
            descView.setVisibility(View.VISIBLE);
        }
        descView.setText(specialBean.getDescription());

        channels = new ArrayList<>();
        adapter = new SpecialChannelAdapter(channels);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                ChannelBean item = (ChannelBean) adapter.getItem(position);
                if (item == null) {
                    return;
                }
                ChannelDiscussDetailActivity.start(SpecialDetailActivity.this, item.getChannel_id());
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                loadChannels();
            }
        });
        // Both load-more switches are off, so only onRefresh ever calls loadChannels after the
        // first load.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(false);
        // The request starts before the skeleton is bound; the callbacks reach the skeleton only
        // through the null-checked skeletonScreen field.
        loadChannels();
        // Skeleton placeholder shown over the whole page until the first response arrives
        skeletonScreen = Skeleton.bind(refreshLayout)
                .load(R.layout.skeleton_special_detail)
                .duration(1000)
                .color(R.color.shimmer_color)
                .angle(0)
                .shimmer(false)
                .show();
    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.title_bar);
        refreshLayout = findViewById(R.id.smart_refresh);
        titleView = findViewById(R.id.tv_title);
        descView = findViewById(R.id.tv_desc);
        statusLayout =  findViewById(R.id.status_layout);
        recyclerView = findViewById(R.id.recycler_view);
        ImmersionBar.setTitleBar(this, titleBar);
    }


    @Override
    public void showLoadingAnimation(int animationResId) {
        StatusViewHelper.showLoadingAnimation(this, animationResId);
    }

    @Override
    public void showStatusIconAndText(int iconResId, int textResId) {
        StatusViewHelper.showStatusIconAndText(this, iconResId, textResId);
    }

    @Override
    public void showStatusWithListener(int iconResId, int textResId, StatusLayout.OnRetryListener listener) {
        StatusViewHelper.showStatusResourcesWithListener(this, iconResId, textResId, listener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_special_detail;
    }

    private void loadChannels() {
        com.hjq.http.EasyHttp.post(this)
                .api(new GetExploreSpecialChannelListApi()
                        .setSpecialId(specialBean.getSpecial_id())
                        .setPageSize(pageSize)
                        .setPageIndex(pageIndex))
                .request(new com.hjq.http.listener.HttpCallback<HttpData<List<ChannelBean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<ChannelBean>> data) {
                        if (null != skeletonScreen) {
                            skeletonScreen.hide();
                        }
                        // Every request here is page 0, so success always ends a refresh and never
                        // a load-more.
                        refreshLayout.finishRefresh(true);
                        // A new list per response makes each refresh replace the old results
                        // instead of adding to them.
                        channels = new ArrayList<>();
                        if (null != data && null != data.getMsg()) {
                            List<ChannelBean> list = data.getMsg();
                            channels.addAll(list);
                            adapter.setList(channels);
                            adapter.notifyDataSetChanged();
                        }
                        // channels was just assigned, so this branch turns on whether the response
                        // carried any channels: none shows the empty state.
                        if (null == channels || channels.size() == 0) {
                            showEmpty();
                        } else {
                            clearStatusLayout();
                        }
                    }

                    // A failure only stops the skeleton and the refresh spinner; the list and any
                    // status overlay keep what they showed before.
                    @Override
                    public void onFail(Exception e) {
                        if (null != skeletonScreen) {
                            skeletonScreen.hide();
                        }
                        refreshLayout.finishRefresh(false);
                    }

                });
    }

    @Override
    public void showLoading() {
        StatusViewHelper.showLoading(this);
    }

    @Override
    public void showEmpty() {
        StatusViewHelper.showNoData(this);
    }

    @Override
    public void showCustomStatus(Drawable icon, CharSequence message, StatusLayout.OnRetryListener retryListener) {
        StatusViewHelper.showStatusContent(this, icon, message, retryListener);
    }

    /**
     * Passes the listener to StatusViewHelper.showNetworkError instead of just storing it.
     */
    @Override
    public void setRetryListener(StatusLayout.OnRetryListener retryListener) {
        StatusViewHelper.showNetworkError(this, retryListener);
    }

    @Override
    public void clearStatusLayout() {
        StatusViewHelper.hideStatus(this);
    }
}
