/*
 * Shows one category's feed of posts in a pull-to-refresh list and lets the user act on each post
 * in place: favorite it, open details, links or the author's page, repost, expand a two-comment
 * preview, like comments and send a comment. initView looks up the views, and initData builds the
 * adapter over the shared posts list, wires the click and refresh listeners, and starts a refresh.
 * Each network call goes through EasyHttp, and on success the code edits the matching PostBean or
 * CommentBean in memory and notifies the adapter instead of reloading the page. loadPosts and the
 * pull listeners share pageIndex, which decides whether a response replaces the list or appends to
 * it. eventBusProcess applies changes announced on other screens to the same list.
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
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import com.alneto.app.R;
import com.alneto.app.app.AppFragment;
import com.alneto.app.http.api.AddFavPostApi;
import com.alneto.app.http.api.AddLikeCommentApi;
import com.alneto.app.http.api.DelFavPostApi;
import com.alneto.app.http.api.GetCommentListApi;
import com.alneto.app.http.api.GetPostListApi;
import com.alneto.app.http.api.RemoveLikeCommentApi;
import com.alneto.app.http.api.SendCommentApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.CommentBean;
import com.alneto.app.http.response.PostBean;
import com.alneto.app.http.response.SendCommentBean;
import com.alneto.app.ui.activity.MainActivity;
import com.alneto.app.ui.activity.PersonalHomepageActivity;
import com.alneto.app.ui.activity.PostDetailActivity;
import com.alneto.app.ui.activity.PublishPostActivity;
import com.alneto.app.ui.activity.WebviewActivity;
import com.alneto.app.ui.adapter.PostAdapter;
import com.alneto.app.widget.StatusLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own StatusHost: the status methods at the end each hand this fragment to
 * StatusViewHelper.
 */
public class HomeContentFragment extends AppFragment<MainActivity> implements StatusHost {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private StatusLayout statusLayout;
    private PostAdapter adapter;

    /**
     * Zero-based number of the last page asked for. Refresh resets it to 0 and each load more adds
     * one, so after two load mores it is 2 and the request is for the third page of pageSize
     * posts.
     */
    private int pageIndex = 0;
    private int pageSize = 20;
    /**
     * The adapter is built over this list, and the favorite, comment and event code find posts in
     * it by id. It is created in initData, so it is null until then.
     */
    private ArrayList<PostBean> posts;

    /**
     * Sent as the type of GetPostListApi on every loadPosts call, so a new value takes effect from
     * the next refresh or load more.
     */
    public int categoryId = 1;

    public static HomeContentFragment newInstance() {
        return new HomeContentFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_content;
    }

    @Override
    public void showEmpty() {
        StatusViewHelper.showNoData(this);
    }

    @Override
    public void initData() {
        posts = new ArrayList<>();

        adapter = new PostAdapter(posts);
        // Only views registered here reach the child click listener below; a new clickable view in
        // the item layout needs its id added here and a branch there.
        adapter.addChildClickViewIds(R.id.iv_avatar, R.id.iv_repost, R.id.iv_comment, R.id.iv_collection, R.id.v_parent_info, R.id.v_link_info, R.id.v_parent_link_info);

        // onLike is raised for an already liked comment and removes the like; onDislike adds it
        adapter.setListener(new PostAdapter.CommentActionListener() {
            @Override
            public void onLike(PostBean post, CommentBean comment) {
                unlikeComment(post, comment);
            }

            @Override
            public void onDislike(PostBean post, CommentBean comment) {
                likeComment(post, comment);
            }

            @Override
            public void onSendComment(PostBean post, String comment) {
                sendComment(post, comment);
            }
        });

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // The adapter parameter shadows the field here. A null item makes the tap do
                // nothing.
                PostBean post = (PostBean)adapter.getItem(position);
                if(post == null) return;

                // A tap anywhere else on the item opens the post's detail screen; taps on the
                // views registered above go to the child listener instead.
                PostDetailActivity.start(getAttachActivity(), post.getPost_id());
            }
        });

        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                PostBean post = (PostBean)adapter.getItem(position);
                if(post == null)return;

                int viewId = view.getId();
                if(R.id.iv_repost == viewId) {
                    // Only a post whose role id is 1 can be reposted; any other value shows a
                    // toast and stops. The publish screen gets the post together with the value 6.
                    if(post.getRole_id() != 1) {
                        toast(R.string.the_post_can_not_replay);
                        return;
                    }

                    PublishPostActivity.start(getAttachActivity(), 6, post);
                } else if(R.id.iv_comment == viewId) {
                    // The button toggles: a visible preview is hidden locally with no request,
                    // while a hidden one is fetched by loadComments, which also marks it visible.
                    if(post.isShowComment()) {
                        post.setShowComment(false);
                        adapter.notifyDataSetChanged();
                    } else {
                        loadComments(post);
                    }
                } else if(R.id.iv_collection == viewId) {
                    // is_fav 1 means already favorited, so the tap removes it; any other value, 0
                    // included, adds it.
                    if(1 == post.getIs_fav()) {
                        removeFavorite(post);
                    } else {
                        addFavorite(post);
                    }
                } else if(R.id.v_parent_info == viewId) {
                    // Opens the detail screen of the post this one refers to, by its parent id.
                    PostDetailActivity.start(getAttachActivity(), post.getParent_id());
                } else if(R.id.v_link_info == viewId) {
                    if(post.getOg() == null) return;

                    WebviewActivity.start(getAttachActivity(), "", post.getOg().getUrl());
                } else if(R.id.v_parent_link_info == viewId) {
                    if(post.getParent().getOg() == null) return;

                    WebviewActivity.start(getAttachActivity(), "", post.getParent().getOg().getUrl());
                } else if(R.id.iv_avatar == viewId) {
                    // Opens the author's homepage by the post's create_user_id.
                    PersonalHomepageActivity.start(getAttachActivity(), post.getCreate_user_id());
                }
            }
        });

        // Uses recyclerView and refreshLayout, which initView looks up, so initView must have run
        // before initData.
        LinearLayoutManager manager = new LinearLayoutManager(getAttachActivity());
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting to 0 before loadPosts is what makes the response replace the list
                // rather than append to it.
                pageIndex = 0;
                loadPosts();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Moved forward before the request. A failed load moves it back, so the next
                // load more asks for the same page again.
                ++pageIndex;
                loadPosts();
            }
        });
        // With auto load more off, the next page is requested only when the user pulls up at the
        // bottom. autoRefresh then fires the refresh listener above, which loads page 0.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.autoRefresh();
    }

    private void addFavorite(PostBean post) {
        showDialog();

        EasyHttp.post(this)
                .api(new AddFavPostApi().setPostId(post.getPost_id()))
                .request(new HttpCallback<HttpData>(this) {
                    @Override
                    public void onSucceed(HttpData data) {
                        super.onSucceed(data);

                        toast(R.string.collection_successfully);

                        // Updates the first post in the list with the same id and redraws, so the
                        // count rises by one without a reload, for example fav_count 4 becomes 5
                        // and is_fav becomes 1.
                        for (PostBean item : posts) {
                            if (item.getPost_id() == post.getPost_id()) {
                                item.setIs_fav(1);
                                item.setFav_count(item.getFav_count() + 1);
                                break;
                            }
                        }
                        adapter.notifyDataSetChanged();

                        // Reported only after the server has accepted the favorite, with the post
                        // type turned into a name by PhoneUtils.
                        AnalyticsUtils.reportContentCollect(getAttachActivity(), post.getContent(), String.valueOf(post.getPost_id()), PhoneUtils.getPostTypeName(getAttachActivity(), post.getType()), String.valueOf(post.getCreate_user_id()));
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);

                    }
                });
    }

    private void removeFavorite(PostBean post) {
        showDialog();

        EasyHttp.post(this)
                .api(new DelFavPostApi().setPostId(post.getPost_id()))
                .request(new HttpCallback<HttpData>(this) {
                    @Override
                    public void onSucceed(HttpData data) {
                        super.onSucceed(data);

                        toast(R.string.cancel_collection_successfully);

                        // Mirror of addFavorite: the first post with the id gets is_fav 0 and its
                        // count lowered by one, for example 5 becomes 4.
                        for(PostBean item : posts) {
                            if(item.getPost_id() == post.getPost_id()) {
                                item.setIs_fav(0);
                                item.setFav_count(item.getFav_count() - 1);
                                break;
                            }
                        }
                        adapter.notifyDataSetChanged();

                        AnalyticsUtils.reportContentCancelCollect(getAttachActivity(), post.getContent(), String.valueOf(post.getPost_id()), PhoneUtils.getPostTypeName(getAttachActivity(), post.getType()), String.valueOf(post.getCreate_user_id()));
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);

                    }
                });
    }

    private void loadComments(PostBean post) {
        showDialog();

        // Asks for the first page with a page size of two, so the preview holds at most two
        // comments, in whatever order the server returns them.
        EasyHttp.post(this)
                .api(new GetCommentListApi()
                    .setPageIndex(0)
                    .setPageSize(2)
                    .setPostId(post.getPost_id()))
                .request(new HttpCallback<HttpData<List<CommentBean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<CommentBean>> data) {
                        // This success path hides the dialog itself instead of calling
                        // super.onSucceed.
                        hideDialog();

                        // A null response, null data or empty list all leave comments empty, yet
                        // the post is still marked as showing comments, so the preview opens with
                        // nothing in it rather than staying closed.
                        ArrayList<CommentBean> comments = new ArrayList<>();
                        if(data != null && data.getData() != null) {
                            List<CommentBean> commentBeanList = data.getData();
                            if(commentBeanList != null && commentBeanList.size() > 0) {
                                comments.addAll(commentBeanList);
                            }
                        }

                        post.setShowComment(true);
                        post.setComments(comments);

                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);

                    }
                });
    }

    private void sendComment(PostBean post, String commentToSend) {
        showDialog();

        EasyHttp.post(this)
                .api(new SendCommentApi().setContent(commentToSend).setPostId(post.getPost_id()))
                .request(new HttpCallback<HttpData<SendCommentBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<SendCommentBean> data) {
                        super.onSucceed(data);

                        // After a send, reloads the two-comment preview, so the new comment shows
                        // only if the server places it among the first two.
                        loadComments(post);

                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);

                    }
                });
    }

    private void likeComment(PostBean post, CommentBean comment) {
        showDialog();

        EasyHttp.post(this)
                .api(new AddLikeCommentApi().setCommentId(comment.getComment_id()))
                .request(new HttpCallback<HttpData>(this) {
                    @Override
                    public void onSucceed(HttpData data) {
                        super.onSucceed(data);

                        // Searches the post's current preview list for the comment id and, on the
                        // first match, sets is_like to 1 and raises the count by one, for example
                        // 3 becomes 4. If the preview was reloaded in between and no longer holds
                        // the comment, only the redraw happens.
                        for(CommentBean commentBean : post.getComments()) {
                            if(comment.getComment_id() == commentBean.getComment_id()) {
                                commentBean.setIs_like(1);
                                commentBean.setLike_count(commentBean.getLike_count() + 1);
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

    private void unlikeComment(PostBean post, CommentBean comment) {
        showDialog();

        EasyHttp.post(this)
                .api(new RemoveLikeCommentApi().setCommentId(comment.getComment_id()))
                .request(new HttpCallback<HttpData>(this) {
                    @Override
                    public void onSucceed(HttpData data) {
                        super.onSucceed(data);

                        // Opposite of likeComment: the first match gets is_like 0 and its count
                        // lowered by one.
                        for(CommentBean commentBean : post.getComments()) {
                            if(comment.getComment_id() == commentBean.getComment_id()) {
                                commentBean.setIs_like(0);
                                commentBean.setLike_count(commentBean.getLike_count() - 1);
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

    private void loadPosts() {

        // No dialog here; the refresh header or load more footer shows progress, and each branch
        // below closes the one that is open.
        EasyHttp.post(this)
                .api(new GetPostListApi()
                    .setType(categoryId)
                    .setPageIndex(pageIndex)
                    .setPageSize(pageSize))
                .request(new HttpCallback<HttpData<List<PostBean>>>(this){
                    @Override
                    public void onSucceed(HttpData<List<PostBean>> data) {
                        // pageIndex 0 means a refresh, so the old posts are dropped before the new
                        // page is added. Any other value is a load more, which appends to what is
                        // already there.
                        if(pageIndex == 0) {
                            refreshLayout.finishRefresh(false);

                            posts.clear();
                            adapter.notifyDataSetChanged();
                        } else {
                            refreshLayout.finishLoadMore(false);
                        }

                        // An empty or missing page adds nothing.
                        // After a refresh, this leaves the list empty and shows the empty state
                        // below.
                        if(data != null && data.getData() != null) {

                            List<PostBean> postBeanList = data.getData();
                            if(postBeanList != null && postBeanList.size() > 0) {
                                posts.addAll(postBeanList);

                                // The adapter is given the same posts list it was built with,
                                // after the new page has been appended to it.
                                adapter.setList(posts);
                                adapter.notifyDataSetChanged();
                            }
                        }

                        // The list is created in initView, so an empty list is the case that
                        // matters here. It brings back the same empty state as showEmpty.
                        if(posts == null || posts.size() == 0) {
                            showEmpty();
                        } else {
                            clearStatusLayout();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // A failed refresh keeps the current posts on screen. A failed load more
                        // undoes the increment made in onLoadMore, for example a failure while
                        // asking for page 3 sets pageIndex back to 2.
                        if(pageIndex == 0) {
                            refreshLayout.finishRefresh(false);

                        } else {
                            refreshLayout.finishLoadMore(false);
                            --pageIndex;
                        }

                    }
                });
    }

    @Override
    public void initView() {

        // These three views are used by initData and loadPosts; statusLayout is also what
        // getStatusLayout returns.
        refreshLayout = findViewById(R.id.smart_refresh);
        statusLayout = findViewById(R.id.status_layout);

        recyclerView = findViewById(R.id.recycler_view);
    }

    // Keeps the loaded posts in sync with changes made on other screens
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusProcess(Event message) {
        // Cases that end in break reach the notifyDataSetChanged at the end, while the cases that
        // return skip it. Each id lookup stops at the first post with that id, and an id not in
        // the list changes nothing. The int casts unbox event data that must be an Integer.
        switch(message.getTag()) {
            case SEND_COMMEND_SUCCESS: {
                int postId = (int)message.getData();
                for(PostBean post : posts) {
                    if (postId == post.getPost_id()) {
                        // Only the count goes up; the comment preview of that post is not
                        // reloaded.
                        post.setComment_count(post.getComment_count() + 1);
                        break;
                    }
                }
                break;
            }

            // These two tags change the favorite state, the same is_fav and fav_count fields that
            // addFavorite and removeFavorite set.
            case LIKE_POST_SUCCESS: {
                int postId = (int)message.getData();
                for(PostBean post : posts) {
                    if (postId == post.getPost_id()) {
                        post.setIs_fav(1);
                        post.setFav_count(post.getFav_count() + 1);
                        break;
                    }
                }
                break;
            }

            case UNLIKE_POST_SUCCESS: {
                int postId = (int)message.getData();
                for(PostBean post : posts) {
                    if (postId == post.getPost_id()) {
                        post.setIs_fav(0);
                        post.setFav_count(post.getFav_count() - 1);
                        break;
                    }
                }
                break;
            }

            case PUBLISH_POST_SUCCESS: {
                // The activity is told first; autoRefresh then runs the refresh listener, which
                // reloads page 0 and redraws the list by itself, so this case returns.
                getAttachActivity().onPostPublished();
                refreshLayout.autoRefresh();

                return;
            }

            case DELETE_POST_SUCCESS: {
                // Here the data is a whole PostBean rather than an id, so removal depends on how
                // PostBean's equality matches list elements. A null post still resets the
                // adapter's list.
                PostBean post = (PostBean)message.getData();
                if(post != null) {
                    posts.remove(post);
                }

                adapter.setList(posts);
                break;
            }

            case VOTE_POST_SUCCESS: {
                int postId = (int)message.getData();
                for(PostBean post : posts) {
                    if (postId == post.getPost_id()) {
                        // Posts with no vote data are left unchanged but still end the search.
                        if(post.getVote() != null) {
                            int userCount = post.getVote().getUser_count();
                            post.getVote().setUser_count(userCount + 1);
                        }
                        break;
                    }
                }
                break;
            }

            case END_VOTE_SUCCESS: {
                int postId = (int)message.getData();
                for(PostBean post : posts) {
                    if (postId == post.getPost_id()) {
                        if(post.getVote() != null) {
                            post.getVote().setState(2);
                        }
                        break;
                    }
                }

                return;
            }

            case END_EVENT_SUCCESS: {
                int postId = (int)message.getData();
                for(PostBean post : posts) {
                    if (postId == post.getPost_id()) {
                        // Posts with no activity data are left unchanged but still end the search.
                        if(post.getActivity() != null) {
                            post.getActivity().setState(3);
                        }
                        break;
                    }
                }

                return;
            }

            case SIGN_UP_SUCCESS: {
                int postId = (int)message.getData();
                for(PostBean post : posts) {
                    if (postId == post.getPost_id()) {
                        if(post.getActivity() != null) {
                            // Raises the activity's user count by one, for example 10 becomes 11.
                            int userCount = post.getActivity().getUser_count();
                            post.getActivity().setUser_count(userCount + 1);
                        }
                        break;
                    }
                }
                break;
            }

            default:
                return;
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    @Override
    public void showCustomStatus(Drawable icon, CharSequence hintStr, StatusLayout.OnRetryListener listener) {
        StatusViewHelper.showStatusContent(this, icon, hintStr, listener);
    }

    @Override
    public void clearStatusLayout() {
        StatusViewHelper.hideStatus(this);
    }

    @Override
    public void setRetryListener(StatusLayout.OnRetryListener listener) {
        // Shows the network error state, with the given listener as its retry action.
        StatusViewHelper.showNetworkError(this, listener);
    }

    @Override
    public void showStatusWithListener(int iconId, int hintId, StatusLayout.OnRetryListener listener) {
        // Shows an icon and hint from resource ids, with the listener as its retry action.
        StatusViewHelper.showStatusResourcesWithListener(this, iconId, hintId, listener);
    }

    @Override
    public void showLoadingAnimation(int resId) {
        StatusViewHelper.showLoadingAnimation(this, resId);
    }

    @Override
    public void showStatusIconAndText(int iconId, int stringId) {
        StatusViewHelper.showStatusIconAndText(this, iconId, stringId);
    }

    @Override
    public void showLoading() {
        StatusViewHelper.showLoading(this);
    }
}
