package com.alneto.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alneto.app.R;
import com.alneto.app.app.AppActivity;
import com.alneto.app.http.api.GetUserChannelListApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.ChannelBean;
import com.alneto.app.http.response.UserBean;
import com.alneto.app.ui.activity.channel.ChannelDiscussDetailActivity;
import com.alneto.app.ui.adapter.SpecialChannelAdapter;
import com.alneto.app.widget.StatusLayout;
import com.hjq.bar.TitleBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.alneto.base.ui.StatusHost;
import app.alneto.base.ui.StatusViewHelper;
import base.common.app.util.UserManager;
import f.g.a.c_2;
import f.g.a.d_2;
import f.k.a.i_2;

import java.util.ArrayList;
import java.util.List;

public class UserJoinedChannelsActivity extends AppActivity
        implements StatusHost {

    private TitleBar titleBar;
    private StatusLayout statusLayout;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private SpecialChannelAdapter adapter;
    private ArrayList<ChannelBean> channels;

    private UserBean user;

    private d_2 skeleton;

    private int page = 0;
    private int pageSize = 20;

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_joined_channels;
    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.title_bar);

        refreshLayout = findViewById(R.id.smart_refresh);
        statusLayout = findViewById(R.id.status_layout);
        recyclerView = findViewById(R.id.recycler_view);

        i_2.a2(this, titleBar);
    }

    /**
     * The screen cannot work without a user, since every page request uses the user's id, so it
     * closes at once when the extra is absent or not a UserBean.
     */
    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            user = (UserBean) intent.getSerializableExtra("user_bean");
        }
        if (user == null) {
            finish();
            return;
        }

        // Your own profile gets a fixed title; for anyone else the title is formatted with that
        // user's name.
        if (UserManager.isCurrentUser(user.getUser_id())) {
            titleBar.d0(R.string.has_joined_the_channels);
        } else {
            titleBar.e0(getString(R.string.user_has_joined_the_channels_format,
                    user.getName()));
        }

        channels = new ArrayList<>();
        adapter = new SpecialChannelAdapter(channels);
        adapter.c((adapter1, view, position) -> {
            ChannelBean channel = (ChannelBean) adapter1.getItem(position);
            if (channel == null) return;
            ChannelDiscussDetailActivity.start(this, channel.getChannel_id());
        });

        LinearLayoutManager linearLayoutManager =  new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

        refreshLayout.l0(refreshLayout -> {
            page = 0;
            loadChannels();
        });
        refreshLayout.p0(refreshLayout -> {
            page++;
            loadChannels();
        });
        refreshLayout.G(true);
        refreshLayout.x(false);

        // The skeleton wraps the recycler view with the real adapter and shows five placeholder
        // rows until the first response or failure hides it.
        skeleton = c_2.a(recyclerView)
                .q(true)
                .p(R.layout.skeleton_item_special_channel)
                .j(adapter)
                .m(5)
                .n(1000)
                .l(R.color.shimmer_color)
                .k(0)
                .r();
        loadChannels();
    }

    /**
     * Fetches one page of channels joined by the target user. Page 0 swaps in a new list, any
     * later page appends.
     */
    private void loadChannels() {
        GetUserChannelListApi api = new GetUserChannelListApi();
        api.setToUserId(user.getUser_id());
        api.setPageSize(pageSize);
        api.setPageIndex(page);
        f.m.d.b.j(this).a(api)
                .s(new f.m.d.k.a<HttpData<List<ChannelBean>>>(this) {

                    @Override
                    public void N0(HttpData<List<ChannelBean>> data) {

                        if (skeleton != null)
                            skeleton.hide();
                        if (page == 0) {
                            refreshLayout.N(true);
                            // A fresh list replaces the old one, but the adapter is only handed it
                            // when items arrive; an empty first page therefore leaves the previous
                            // rows in the adapter while the no-data status covers them.
                            channels = new ArrayList<>();
                        } else {
                            refreshLayout.m(true);
                        }

                        if (data != null && data.getMsg() != null) {
                            List<ChannelBean> items = data.getMsg();
                            if (items != null && items.size() > 0) {
                                channels.addAll(items);
                                adapter.s1(channels);
                                adapter.notifyDataSetChanged();
                            }
                        }
                        // An empty result on the first page, or on any page when nothing has
                        // loaded yet, shows the no-data state; otherwise the status layer is
                        // cleared.
                        if (channels == null || channels.size() == 0) {
                            showErrorState();
                        } else {
                            clearStatusLayout();
                        }
                    }

                    @Override
                    public void t1(Exception e) {
                        if (skeleton != null)
                            skeleton.hide();
                        // On failure only the refresh or load-more indicator is closed; the list
                        // and the status layer stay as they were and page is not rolled back.
                        if (page == 0) {
                            refreshLayout.N(false);
                        } else {
                            refreshLayout.m(false);
                        }
                    }
                });
    }


    public static void start(Context context, UserBean user) {
        Intent intent = new Intent();
        intent.putExtra("user_bean", user);
        intent.setClass(context, UserJoinedChannelsActivity.class);
        context.startActivity(intent);
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    @Override
    public void showLoadingAnimation(int i) {
        StatusViewHelper.showLoadingAnimation(this, i);
    }

    @Override
    public void showContent() {
        StatusViewHelper.showLoading(this);
    }

    @Override
    public void showErrorState() {
        StatusViewHelper.showNoData(this);
    }

    @Override
    public void showCustomStatus(Drawable drawable, CharSequence charSequence, StatusLayout.OnRetryListener onRetryListener) {
        StatusViewHelper.showStatusContent(this, drawable, charSequence, onRetryListener);
    }

    @Override
    public void showStatusIconAndText(int i, int i1) {
        StatusViewHelper.showStatusResources(this, i, i1);
    }

    @Override
    public void showStatusWithListener(int i, int i1, StatusLayout.OnRetryListener onRetryListener) {
        StatusViewHelper.showStatusResourcesWithListener(this, i, i1, onRetryListener);
    }

    @Override
    public void setRetryListener(StatusLayout.OnRetryListener onRetryListener) {
        StatusViewHelper.showNetworkError(this, onRetryListener);
    }

    @Override
    public void clearStatusLayout() {
        StatusViewHelper.hideStatus(this);
    }
}
