/*
 * Full-screen feed of PiazzaBean cards that pages one card at a time and loads more cards as the
 * user nears the end. BrowseLayoutManager reports page changes. The view uses them to request a
 * load through RefreshListener and to send a page-view event with the time spent. The owner
 * answers each request with onDataLoaded, which clears the loading flag and replaces or appends
 * the list. Taps on marked child views inside a card are passed to ItemActionListener with the
 * bean and its position.
 */
package com.alneto.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.alneto.app.R;
import com.alneto.app.app.AppActivity;
import com.alneto.app.http.response.PiazzaBean;
import com.alneto.app.ui.adapter.BrowserAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.util.AnalyticsUtils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;

import java.util.List;

public class BrowseView extends FrameLayout {
    public void scrollToPosition(int position) {
        recyclerView.scrollToPosition(position);
    }

    public interface RefreshListener {
        void onRefresh();
        void onLoadMore();
    }

    public interface ItemActionListener {

        void onLinkClick(PiazzaBean bean, int pos);
        void onChannelAvatarClick(PiazzaBean bean, int pos);
        void onAddChannelClick(PiazzaBean bean, int pos);
        void onAvatarClick(PiazzaBean bean, int pos);
        void onHeartClick(PiazzaBean bean, int pos);
    }

    /**
     * A load is requested when fewer than this many items remain from the current position. With
     * 10 items, position 9 gives 10 - 9 = 1 and loads, while position 8 gives 2 and does not.
     */
    private static final int PRELOAD_THRESHOLD = 2;

    private RecyclerView recyclerView;
    private BrowserAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private LottieAnimationView lottieView;

    /**
     * Set only in onChildAttached; onPageSelected ignores a snap that lands on this position.
     */
    private int lastPosition;
    private long lastViewTime = 0;
    /**
     * loading blocks repeat requests until onDataLoaded runs; noMoreData is set by an empty
     * load-more result and reset by any refresh or non-empty page.
     */
    private boolean loading, noMoreData;

    private ItemActionListener itemListener;
    private RefreshListener refreshListener;

    public BrowseView(@NonNull Context context) {
        this(context, null);
    }

    public BrowseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrowseView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void setupListeners(View v, BrowseLayoutManager manager) {

        manager.setListener(new BrowseLayoutManager.PageSnapListener() {
            @Override
            public void onPageSelected(int position, boolean isLastItem) {
                if (lastPosition == position) return;

                if ((adapter.getItemCount() - position) < PRELOAD_THRESHOLD) {
                    if (!loading && !noMoreData) {
                        loading = true;
                        //load more
                        notifyLoadMore();
                    }
                }

                // Seconds since the last page change; the first value counts from when the first page was shown.
                int seconds = (int)((System.currentTimeMillis() - lastViewTime) / 1000);
                // Position 0 has no item before it, so no event is sent; otherwise the item at
                // position - 1 is reported under the channel card and home piazza labels.
                if (position != 0) {
                    AnalyticsUtils.reportPageView((AppActivity) getContext(), (adapter.getData().get(position - 1)).getName(),
                          getResources().getString(R.string.channel_card),
                          getResources().getString(R.string.home_piazza), "", seconds);
                }
                lastViewTime = System.currentTimeMillis();

            }

            @Override
            public void onChildAttached() {
                // Before any child is laid out this is NO_POSITION (-1). The check below then
                // gives itemCount + 1, which is below 2 only when the adapter is empty.
                int topPosition = manager.findFirstVisibleItemPosition();
                if (topPosition != RecyclerView.NO_POSITION) {
                    lastPosition = topPosition;
                    if (lastViewTime == 0) lastViewTime = System.currentTimeMillis();
                }

                if (adapter.getItemCount() - topPosition < PRELOAD_THRESHOLD) {
                    if (!loading && !noMoreData) {
                        loading = true;
                        //load more
                        notifyLoadMore();
                    }
                }
            }

            @Override
            public void onChildDetached(boolean scrollUp, int position) {

            }

        });

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                notifyRefresh();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // A pull-up from the refresh layout checks only loading, so it can still request a
                // page after noMoreData is set.
                if (!loading) {
                    loading = true;
                    notifyLoadMore();
                }
            }
        });

        // Only these child ids reach the click listener below; each id maps to one
        // ItemActionListener method.
        adapter.addChildClickViewIds(R.id.v_link, R.id.iv_channel_avatar, R.id.v_add_channel, R.id.iv_avatar,R.id.iv_heart);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int pos) {

                if (itemListener == null) return;

                PiazzaBean item = (PiazzaBean) adapter.getData().get(pos);
                int id = view.getId();
                if (id == R.id.v_link) {
                    itemListener.onLinkClick(item, pos);
                } else if (id == R.id.iv_channel_avatar) {
                    itemListener.onChannelAvatarClick(item, pos);
                } else if (id == R.id.v_add_channel) {
                    itemListener.onAddChannelClick(item, pos);
                } else if (id == R.id.iv_avatar) {
                    itemListener.onAvatarClick(item, pos);
                }else if (id == R.id.iv_heart) {
                    itemListener.onHeartClick(item, pos);
                    // The animation check uses the item's is_like after onHeartClick has returned,
                    // so it depends on whether the listener has already changed that field.
                    updateLottieState(item.getIs_like() == 0);
                }
            }

        });

    }



    private void initViews() {

        View v = View.inflate(getContext(), R.layout.view_browse, this);
        lottieView = v.findViewById(R.id.lottie_view);
        refreshLayout = v.findViewById(R.id.refresh_layout);
        recyclerView = v.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        BrowseLayoutManager mLayoutManager = new BrowseLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new BrowserAdapter();
        recyclerView.setAdapter(adapter);

        setupListeners(v, mLayoutManager);

         // Starts a refresh as soon as the view is built; the request reaches the owner only
         // through refreshListener, via the layout's onRefresh callback.
         refreshLayout.autoRefresh();
    }



    private void notifyRefresh() {
        if (refreshListener != null) refreshListener.onRefresh();
    }

    private void notifyLoadMore() {
        if (refreshListener != null) {
            refreshListener.onLoadMore();
        }
    }

    /**
     * Plays the animation only if it is not already running. Otherwise it rewinds a running
     * animation to the start and stops it.
     */
    private void updateLottieState(boolean isLike)
    {
        if(isLike)
        {
            if(!lottieView.isAnimating()) lottieView.playAnimation();
        } else{
            if(lottieView.isAnimating()){
                lottieView.setProgress(0f);
                lottieView.cancelAnimation();
            }
        }

    }

    public void refresh() {
        refreshLayout.autoRefresh();
    }

    /**
     * Must be called after each onRefresh or onLoadMore, or loading stays true and no further
     * automatic loads are requested. A refresh replaces the whole list.
     */
    public void onDataLoaded(boolean fromRefresh, List<PiazzaBean> data) {
        loading = false;
        if (fromRefresh) {
            refreshLayout.finishRefresh(false);
            adapter.setList(data);
            noMoreData = false;
        } else {
            refreshLayout.finishLoadMore(false);

            // An empty or null page marks the end of the feed and leaves the list as it is.
            if(data == null || data.size() == 0){
                noMoreData = true;
                return;
            }

            noMoreData = false;
            adapter.addData(data);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Drops the owner's listeners and the adapter reference; callbacks after this point are not
     * forwarded.
     */
    public void release() {
        refreshListener = null;
        itemListener = null;
        adapter = null;
    }

    public void markLiked(int position) {
        adapter.like(position);
    }

    public void markUnliked(int position) {
        adapter.unlike(position);
    }

    public void setItemListener(ItemActionListener listener) {
        itemListener = listener;
    }

    public void setRefreshListener(RefreshListener listener) {
        refreshListener = listener;
    }

}
