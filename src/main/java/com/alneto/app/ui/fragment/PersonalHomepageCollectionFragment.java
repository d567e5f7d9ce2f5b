/*
 * Shows a paged, pull-to-refresh list of the posts a user has saved, either the signed-in user's
 * own or another user's depending on userId, and lets the viewer act on each post. initView binds
 * the refresh layout, status layout and recycler view, and initData then builds a PostAdapter on
 * the shared posts list and starts an automatic refresh, so initView must run before initData. The
 * refresh and load-more listeners set the page counter and call loadData, whose callback either
 * replaces or extends posts and then shows the list or an empty status. Post actions (save,
 * unsave, like or unlike a comment, send a comment, show comments) call server APIs and, on
 * success, change the matching PostBean inside posts and redraw the whole adapter. eventBusProcess
 * applies the same kind of in-place change for events posted from other screens.
 */
package com.alneto.app.ui.fragment;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.alneto.base.ui.StatusViewHelper;
import app.alneto.base.ui.StatusHost;
import app.util.PhoneUtils;
import app.util.AnalyticsUtils;
import app.util.event.Event;
import app.util.event.EventTag;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.request.PostRequest;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import com.alneto.app.R;
import com.alneto.app.app.AppFragment;
import com.alneto.app.http.api.AddFavPostApi;
import com.alneto.app.http.api.AddLikeCommentApi;
import com.alneto.app.http.api.DelFavPostApi;
import com.alneto.app.http.api.GetCommentListApi;
import com.alneto.app.http.api.GetFriendFavPostApi;
import com.alneto.app.http.api.GetMyFavPostApi;
import com.alneto.app.http.api.RemoveLikeCommentApi;
import com.alneto.app.http.api.SendCommentApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.CommentBean;
import com.alneto.app.http.response.PostBean;
import com.alneto.app.http.response.SendCommentBean;
import com.alneto.app.ui.activity.PersonalHomepageActivity;
import com.alneto.app.ui.activity.PostDetailActivity;
import com.alneto.app.ui.activity.PublishPostActivity;
import com.alneto.app.ui.activity.WebviewActivity;
import com.alneto.app.ui.adapter.PostAdapter;
import com.alneto.app.widget.StatusLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Also acts as a StatusHost: each status method forwards to StatusViewHelper with this fragment as
 * the host, and getStatusLayout returns the layout bound in initView.
 */
public class PersonalHomepageCollectionFragment extends AppFragment<PersonalHomepageActivity> implements StatusHost {
    /**
     * The new fragment has userId 0, so a caller that wants another user's collection must set
     * userId before the first refresh reaches loadData.
     */
    public static PersonalHomepageCollectionFragment newInstance() {
        return new PersonalHomepageCollectionFragment();
    }

    private SmartRefreshLayout refreshLayout;
    private StatusLayout statusLayout;
    private RecyclerView recyclerView;

    // 0 loads the current user's own collection, any other value that user's collection
    public int userId;
    /**
     * Zero-based page index sent to the API. The value 0 also tells the load callback that this
     * was a refresh, so it clears posts instead of appending; for example, after two load-mores it
     * is 2.
     */
    private int page = 0;
    /**
     * Each request asks for up to 20 posts.
     */
    private int pageSize = 20;
    /**
     * Single list shared with the adapter; every callback and event handler edits it in place and
     * then redraws the adapter.
     */
    private ArrayList<PostBean> posts;
    private PostAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_personal_homepage_collection;
    }

    @Override
    public void initData() {
        posts = new ArrayList<>();
        // The adapter is built on the same list object, so changes to posts appear once
        // notifyDataSetChanged is called.
        adapter = new PostAdapter(posts);
        // Only the views registered here raise onItemChildClick; a tap anywhere else on a row goes
        // to onItemClick and opens the post's detail screen.
        adapter.addChildClickViewIds(R.id.iv_avatar, R.id.iv_repost, R.id.iv_comment
                , R.id.iv_collection, R.id.v_parent_info, R.id.v_link_info, R.id.v_parent_link_info);
        // onLike is raised for an already liked comment and removes the like; onDislike adds it
        adapter.setListener(new PostAdapter.CommentActionListener() {
            @Override
            public void onDislike(PostBean postBean, CommentBean commentBean) {
                likeComment(postBean, commentBean);
            }

            @Override
            public void onLike(PostBean postBean, CommentBean commentBean) {
                unlikeComment(postBean, commentBean);
            }

            @Override
            public void onSendComment(PostBean postBean, String content) {
                sendComment(postBean, content);
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int i) {
                // A null item ends the click without doing anything.
                PostBean data = (PostBean) adapter.getItem(i);
                if (data == null) {
                    return;
                }
                PostDetailActivity.start(getAttachActivity(), data.getPost_id());
            }
        });
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int i) {
                PostBean data = (PostBean) adapter.getItem(i);
                if (data == null) {
                    return;
                }
                int id = view.getId();
                if (R.id.iv_repost == id) {
                    // Reposting opens the publish screen only for posts whose role id is 1; any
                    // other role id shows a toast and stops.
                    if (data.getRole_id() != 1) {
                        toast(R.string.the_post_can_not_replay);
                        return;
                    }
                    PublishPostActivity.start(getAttachActivity(), 6, data);
                } else if (R.id.iv_comment == id) {
                    // The comment button toggles a panel. Hiding only clears the flag and redraws,
                    // while showing first fetches comments, and loadComments sets the flag when
                    // they arrive.
                    if (data.isShowComment()) {
                        data.setShowComment(false);
                        adapter.notifyDataSetChanged();
                    } else {
                        loadComments(data);
                    }
                } else if (R.id.iv_collection == id) {
                    // is_fav is 1 after a save and 0 after an unsave, so a saved post is unsaved
                    // and any other value leads to a save request.
                    if (data.getIs_fav() == 1) {
                        cancelCollection(data);
                    } else {
                        collect(data);
                    }
                } else if (R.id.v_parent_info == id) {
                    PostDetailActivity.start(getAttachActivity(), data.getParent_id());
                } else if (R.id.v_link_info == id) {
                    // A post without link preview data ignores the tap; otherwise its URL opens in
                    // the web view with an empty title.
                    if (data.getOg() == null) {
                        return;
                    }
                    WebviewActivity.start(getAttachActivity(), "", data.getOg().getUrl());
                } else if (R.id.v_parent_link_info == id) {
                    // Same check for the link preview of the reposted parent post.
                    if (data.getParent().getOg() == null) {
                        return;
                    }
                    WebviewActivity.start(getAttachActivity(), "", data.getParent().getOg().getUrl());
                } else if(R.id.iv_avatar == id){
                    PersonalHomepageActivity.start(getAttachActivity(), data.getCreate_user_id());
                }
            }
        });
        // Posts are laid out as a vertical list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getAttachActivity());
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // A refresh restarts at page 0 so the callback discards the old posts.
                page = 0;
                loadData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // The page is advanced before the request so loadData asks for the next index,
                // e.g. 0 becomes 1 for the second batch of 20.
                page++;
                loadData();
            }
        });
        // Loading more needs an explicit pull-up at the end of the list; reaching the bottom while
        // scrolling does not start it.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        // Plays the refresh animation and fires the refresh listener, so the first page loads
        // along the same path as a manual pull-down.
        refreshLayout.autoRefresh();
    }

    /**
     * Saves the post on the server. On success it marks the first post in posts with the same id
     * as saved, raises its save count by one, redraws, and reports the save to analytics with the
     * post's content, id, type name and author id.
     */
    private void collect(PostBean data) {
        showDialog();
        EasyHttp.post(this)
                .api(new AddFavPostApi().setPostId(data.getPost_id()))
                .request(new HttpCallback<HttpData>(this) {
                    @Override
                    public void onSucceed(HttpData httpData) {
                        super.onSucceed(httpData);
                        toast(R.string.collection_successfully);
                        // Matching stops at the first post with this id, so only one entry is
                        // changed even if the id appears more than once.
                        for (PostBean bean : posts) {
                            if (bean.getPost_id() == data.getPost_id()) {
                                bean.setIs_fav(1);
                                bean.setFav_count(bean.getFav_count() + 1);
                                break;
                            }
                        }
                        adapter.notifyDataSetChanged();
                        AnalyticsUtils.reportContentCollect(getAttachActivity(), data.getContent(), String.valueOf(data.getPost_id()),
                                PhoneUtils.getPostTypeName(getAttachActivity(), data.getType()), String.valueOf(data.getCreate_user_id()));
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    /**
     * Reverse of collect: on success the matching post gets is_fav 0 and its save count lowered by
     * one, and the unsave is reported to analytics with the same fields.
     */
    private void cancelCollection(PostBean data) {
        showDialog();
        EasyHttp.post(this)
                .api(new DelFavPostApi().setPostId(data.getPost_id()))
                .request(new HttpCallback<HttpData>(this) {
                    @Override
                    public void onSucceed(HttpData httpData) {
                        super.onSucceed(httpData);
                        toast(R.string.cancel_collection_successfully);
                        for (PostBean bean : posts) {
                            if (bean.getPost_id() == data.getPost_id()) {
                                bean.setIs_fav(0);
                                bean.setFav_count(bean.getFav_count() - 1);
                                break;
                            }
                        }
                        adapter.notifyDataSetChanged();
                        AnalyticsUtils.reportContentCancelCollect(getAttachActivity(), data.getContent(), String.valueOf(data.getPost_id()),
                                PhoneUtils.getPostTypeName(getAttachActivity(), data.getType()), String.valueOf(data.getCreate_user_id()));
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    /**
     * Likes a comment on the server. On success it looks the comment up by id in the post's own
     * comment list, sets is_like to 1 and adds one to its like count.
     */
    private void likeComment(PostBean postBean, CommentBean commentBean) {
        showDialog();
        EasyHttp.post(this).api(new AddLikeCommentApi().setCommentId(commentBean.getComment_id())).request(new HttpCallback<HttpData>(this) {
            @Override
            public void onSucceed(HttpData httpData) {
                super.onSucceed(httpData);
                // The list searched belongs to the post passed in, which is the post whose panel
                // raised the action.
                List<CommentBean> comments = postBean.getComments();
                for (CommentBean bean : comments) {
                    if (commentBean.getComment_id() == bean.getComment_id()) {
                        bean.setIs_like(1);
                        bean.setLike_count(bean.getLike_count() + 1);
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }

    /**
     * Reverse of likeComment: on success the matching comment gets is_like 0 and one less like.
     */
    private void unlikeComment(PostBean postBean, CommentBean commentBean) {
        showDialog();
        EasyHttp.post(this).api(new RemoveLikeCommentApi().setCommentId(commentBean.getComment_id())).request(new HttpCallback<HttpData>(this) {
            @Override
            public void onSucceed(HttpData httpData) {
                super.onSucceed(httpData);
                List<CommentBean> comments = postBean.getComments();
                for (CommentBean bean : comments) {
                    if (commentBean.getComment_id() == bean.getComment_id()) {
                        bean.setIs_like(0);
                        bean.setLike_count(bean.getLike_count() - 1);
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }

    /**
     * Fetches the first page of the post's comments with a page size of 2, so the panel shows at
     * most two comments as a preview.
     */
    private void loadComments(PostBean data) {
        showDialog();
        EasyHttp.post(this)
                .api(new GetCommentListApi()
                        .setPageIndex(0)
                        .setPageSize(2)
                        .setPostId(data.getPost_id()))
                .request(new HttpCallback<HttpData<List<CommentBean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<CommentBean>> httpData) {
                        // This success handler calls hideDialog itself instead of super.onSucceed.
                        hideDialog();
                        // The fetched comments replace the post's comment list. A missing or empty
                        // response still opens the panel, with an empty list.
                        ArrayList<CommentBean> list = new ArrayList<>();
                        if (httpData != null && httpData.getData() != null) {
                            List<CommentBean> comments = httpData.getData();
                            if (comments != null && comments.size() > 0) {
                                list.addAll(comments);
                            }
                        }
                        data.setShowComment(true);
                        data.setComments(list);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    @Override
    public void initView() {
        refreshLayout = findViewById(R.id.smart_refresh);
        statusLayout = findViewById(R.id.status_layout);
        recyclerView = findViewById(R.id.recycler_view);
    }

    /**
     * Chooses the request from userId: 0 asks for the signed-in user's saved posts, any other
     * value asks for that user's. Both send the current page and pageSize.
     */
    private void loadData() {
        PostRequest request;
        if (userId == 0) {
            request = EasyHttp.post(this)
                    .api(new GetMyFavPostApi()
                            .setPageIndex(page)
                            .setPageSize(pageSize));
        } else {
            request = EasyHttp.post(this)
                    .api(new GetFriendFavPostApi()
                            .setFriendUserId(userId)
                            .setPageIndex(page)
                            .setPageSize(pageSize));
        }
        request.request(new HttpCallback<HttpData<List<PostBean>>>(this) {
            @Override
            public void onSucceed(HttpData<List<PostBean>> httpData) {
                // page is read again when the response arrives: 0 ends the refresh indicator and
                // empties posts before adding, any other value ends the load-more indicator and
                // appends.
                if (page == 0) {
                    refreshLayout.finishRefresh(true);
                    posts.clear();
                } else {
                    refreshLayout.finishLoadMore(true);
                }
                if (httpData != null && httpData.getData() != null) {
                    List<PostBean> list = httpData.getData();
                    // An empty batch adds nothing, and the adapter is only reset and redrawn when
                    // new posts arrive.
                    if (list != null && list.size() > 0) {
                        posts.addAll(list);
                        adapter.setList(posts);
                        adapter.notifyDataSetChanged();
                    }
                }
                // Once posts is empty after a load, the empty status is shown and its message,
                // button and icon are set according to whose collection this is.
                if (posts == null || posts.size() == 0) {
                    showEmpty();
                    // For the signed-in user's own collection the button posts a GO_HOME event on
                    // the default EventBus and then calls finish().
                    if (userId == 0) {
                        statusLayout.setRetryText(R.string.go_home);
                        statusLayout.setMessageRes(R.string.no_saved_posts);
                        statusLayout.setRetryListener(new StatusLayout.OnRetryListener() {
                            @Override
                            public void onRetry(StatusLayout statusLayout) {
                                EventBus.getDefault().post(new Event<>(EventTag.GO_HOME));
                                finish();
                            }
                        });
                    } else {
                        // Another user's empty collection gets its own message and no button
                        // listener.
                        statusLayout.setMessageRes(R.string.ta_no_saved_posts);
                    }
                    statusLayout.setIconRes(R.drawable.no_posts_data);
                } else {
                    clearStatusLayout();
                }
            }

            @Override
            public void onFail(Exception e) {
                // On failure the refresh or load-more indicator is stopped. A failed load-more
                // rolls the page counter back, so a later load-more asks for that page again.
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
     * Posts a new comment and, on success, reloads the two-comment preview through loadComments,
     * which also shows the panel. The post's comment count is not changed here; that happens in
     * eventBusProcess on SEND_COMMEND_SUCCESS.
     */
    private void sendComment(PostBean postBean, String content) {
        showDialog();
        EasyHttp.post(this)
                .api(new SendCommentApi()
                        .setContent(content)
                        .setPostId(postBean.getPost_id()))
                .request(new HttpCallback<HttpData<SendCommentBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<SendCommentBean> httpData) {
                        super.onSucceed(httpData);
                        loadComments(postBean);
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    /**
     * Runs on the main thread, so posts and the adapter are only touched from the UI thread. Every
     * case except DELETE_POST_SUCCESS casts the event data to int, so a payload that is not an
     * Integer throws a ClassCastException, and a null payload throws a NullPointerException on
     * unboxing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusProcess(Event message) {
        switch (message.getTag()) {
            // Adds one to the comment count of the first post with the given id.
            case SEND_COMMEND_SUCCESS: {
                int postId = (int) message.getData();
                for (PostBean bean : posts) {
                    if (postId == bean.getPost_id()) {
                        bean.setComment_count(bean.getComment_count() + 1);
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            }
            break;
            // Save and unsave events change the matching post's is_fav and save count the same way
            // collect and cancelCollection do.
            case LIKE_POST_SUCCESS: {
                int postId = (int) message.getData();
                for (PostBean bean : posts) {
                    if (postId == bean.getPost_id()) {
                        bean.setIs_fav(1);
                        bean.setFav_count(bean.getFav_count() + 1);
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            }
            break;
            case UNLIKE_POST_SUCCESS: {
                int postId = (int) message.getData();
                for (PostBean bean : posts) {
                    if (postId == bean.getPost_id()) {
                        bean.setIs_fav(0);
                        bean.setFav_count(bean.getFav_count() - 1);
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            }
            break;
            // Removal uses List.remove(Object), so it depends on PostBean.equals. A null payload
            // leaves the list unchanged but still resets and redraws the adapter.
            case DELETE_POST_SUCCESS: {
                PostBean postBean = (PostBean) message.getData();
                if (postBean != null) {
                    posts.remove(postBean);
                }
                adapter.setList(posts);
                adapter.notifyDataSetChanged();
            }
            break;
            // Adds one voter to the matching post, but only if that post carries a vote.
            case VOTE_POST_SUCCESS: {
                int postId = (int) message.getData();
                for (PostBean bean : posts) {
                    if (postId == bean.getPost_id()) {
                        if (bean.getVote() != null) {
                            int count = bean.getVote().getUser_count();
                            bean.getVote().setUser_count(count + 1);
                        }
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            }
            break;
            // Sets the matching post's vote state to 2. This case and END_EVENT_SUCCESS do not
            // redraw, so the change shows on the next redraw.
            case END_VOTE_SUCCESS: {
                int postId = (int) message.getData();
                for (PostBean bean : posts) {
                    if (postId == bean.getPost_id()) {
                        if (bean.getVote() != null) {
                            bean.getVote().setState(2);
                        }
                        break;
                    }
                }
            }
            break;
            // Sets the matching post's activity state to 3, if the post has an activity.
            case END_EVENT_SUCCESS: {
                int postId = (int) message.getData();
                for (PostBean bean : posts) {
                    if (postId == bean.getPost_id()) {
                        if (bean.getActivity() != null) {
                            bean.getActivity().setState(3);
                        }
                        break;
                    }
                }
            }
            break;
            // Adds one to the matching post's activity user count, but only if the post has an
            // activity.
            case SIGN_UP_SUCCESS: {
                int postId = (int) message.getData();
                for (PostBean bean : posts) {
                    if (postId == bean.getPost_id()) {
                        if (bean.getActivity() != null) {
                            int count = bean.getActivity().getUser_count();
                            bean.getActivity().setUser_count(count + 1);
                        }
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            }
            break;
        }
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    /**
     * Shows a custom icon, text and retry listener through StatusViewHelper.
     */
    @Override
    public void showCustomStatus(Drawable drawable, CharSequence charSequence, StatusLayout.OnRetryListener onRetryListener) {
        StatusViewHelper.showStatusContent(this, drawable, charSequence, onRetryListener);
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
    public void clearStatusLayout() {
        StatusViewHelper.hideStatus(this);
    }

    /**
     * Despite its name, this shows the network-error status with the given retry listener instead
     * of only storing the listener.
     */
    @Override
    public void setRetryListener(StatusLayout.OnRetryListener onRetryListener) {
        StatusViewHelper.showNetworkError(this, onRetryListener);
    }

    @Override
    public void showStatusWithListener(int iconId, int textId, StatusLayout.OnRetryListener listener) {
        StatusViewHelper.showStatusResourcesWithListener(this, iconId, textId, listener);
    }

    @Override
    public void showLoadingAnimation(int iconId) {
        StatusViewHelper.showLoadingAnimation(this, iconId);
    }

    @Override
    public void showStatusIconAndText(int iconId, int textId) {
        StatusViewHelper.showStatusIconAndText(this, iconId, textId);
    }
}
