/*
 * Shows a paged list of posts on a personal homepage, either the viewer's own posts when userId is
 * 0 or another user's posts, and handles actions on each post. initView binds the views, and
 * initData then builds a PostAdapter over the shared posts list, routes item and child clicks to
 * detail, repost, comment, favorite and link screens, and starts an automatic refresh.
 * requestPosts fetches the page named by pageIndex and either replaces or appends to posts,
 * showing an empty status when the list stays empty. The favorite and comment requests update the
 * matching beans in place and redraw the adapter, and eventBusProcess keeps the same beans in step
 * with events posted from other screens.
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

import com.alneto.app.R;
import com.alneto.app.app.AppFragment;
import com.alneto.app.http.api.AddFavPostApi;
import com.alneto.app.http.api.AddLikeCommentApi;
import com.alneto.app.http.api.DelFavPostApi;
import com.alneto.app.http.api.GetCommentListApi;
import com.alneto.app.http.api.GetFriendPostApi;
import com.alneto.app.http.api.GetMyPostApi;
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
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 创作者界面列表。
 */
public class PersonalHomepageCreationFragment extends AppFragment<PersonalHomepageActivity>
        implements StatusHost {
    /**
     * Bound in initView; initData and the request callbacks use these views, so initView has to
     * run before initData.
     */
    private SmartRefreshLayout refreshLayout;
    private StatusLayout statusLayout;
    private RecyclerView recyclerView;

    /**
     * Zero-based page number sent with each request. Refresh resets it to 0 and load more raises
     * it before the call, so after two load-mores it is 2 and, with pageSize 20, the request asks
     * for posts 41 to 60.
     */
    private int pageIndex = 0;
    private int pageSize = 20;
    /**
     * Backing list shared with the adapter: the request callback clears it on page 0 and appends
     * later pages, and each event and network handler edits beans in this list in place before
     * redrawing.
     */
    private ArrayList<PostBean> posts;
    private PostAdapter adapter;

    /**
     * Read each time requestPosts runs: 0 selects the viewer's own posts and the publish prompt on
     * an empty list, and any other value is the user whose posts are fetched.
     */
    public int userId;

    /**
     * The new instance has userId 0; callers set userId on it to show another user's posts.
     */
    public static PersonalHomepageCreationFragment newInstance() {
        return new PersonalHomepageCreationFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_personal_homepage_creation;
    }

    /**
     * Shows the generic no-data status; requestPosts then sets its message, icon and, for the
     * viewer's own page, a retry action.
     */
    @Override
    public void showEmpty() {
        StatusViewHelper.showNoData(this);
    }

    /**
     * Uses recyclerView and refreshLayout, which are null until initView has bound them.
     */
    @Override
    public void initData() {
        posts = new ArrayList<>();
        adapter = new PostAdapter(posts);
        // Only clicks on these registered ids reach the child click listener below, so a new
        // clickable area in the item layout needs its id added here and a branch there.
        adapter.addChildClickViewIds(R.id.iv_avatar,
                R.id.iv_repost,
                R.id.iv_comment,
                R.id.iv_collection,
                R.id.v_parent_info,
                R.id.v_link_info,
                R.id.v_parent_link_info);

        // onLike is routed to unlikeComment and onDislike to likeComment; both then update the
        // matching comment inside the given post's comment list.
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
            public void onSendComment(PostBean post, String content) {
                sendComment(post, content);
            }
        });

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter,
                          @NonNull View view,
                          int position) {
                // A null item ends the handler with no navigation.
                PostBean postBean = (PostBean) adapter.getItem(position);
                if (postBean == null) {
                    return;
                }

                PostDetailActivity.start(getAttachActivity(), postBean.getPost_id());
            }
        });
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter,
                          @NonNull View view,
                          int position) {
                // The same null guard protects every branch below, since each of them reads fields
                // of the post.
                PostBean postBean = (PostBean) adapter.getItem(position);
                if (postBean == null) {
                    return;
                }

                int id = view.getId();
                // Dispatches on the clicked child view's id; an id with no branch does nothing.
                if (R.id.iv_repost == id) {

                    // 判断用户是否有权限
                    if (postBean.getRole_id() != 1) {
                        toast(R.string.the_post_can_not_replay);
                        return;
                    }
                    // 直接转发。
                    PublishPostActivity.start(getAttachActivity(),
                            6,
                            postBean);
                } else if (R.id.iv_comment == id) {
                    // The comment icon toggles: an open comment section is closed locally with no
                    // request, while a closed one calls loadComments, which turns the flag back on
                    // once the comments arrive.
                    if (postBean.isShowComment()) {
                        postBean.setShowComment(false);
                        adapter.notifyDataSetChanged();
                    } else {
                        loadComments(postBean);
                    }
                } else if (R.id.iv_collection == id) {
                    // is_fav 1 marks a favorited post, so the tap removes it; any other value
                    // counts as not favorited and the tap adds it.
                    if (1 == postBean.getIs_fav()) {
                        cancelFavorite(postBean);
                    } else {
                        addFavorite(postBean);
                    }
                } else if (R.id.v_parent_info == id) {
                    // 转到父动态。
                    PostDetailActivity.start(getAttachActivity(), postBean.getParent_id());
                } else if (R.id.v_link_info == id) {
                    // 链接内容直接跳转访问。
                    if (postBean.getOg() == null) {
                        return;
                    }
                    WebviewActivity.start(getAttachActivity(), "", postBean.getOg().getUrl());
                } else if (R.id.v_parent_link_info == id) {
                    // 父级链接内容直接跳转访问。
                    if (postBean.getParent().getOg() == null) {
                        return;
                    }
                    WebviewActivity.start(getAttachActivity(), "", postBean.getParent().getOg().getUrl());
                } else if (R.id.iv_avatar == id) {
                    // 跳转到用户主界面。
                    PersonalHomepageActivity.start(getAttachActivity(), postBean.getCreate_user_id());
                }
            }
        });

        // A vertical linear list; the adapter is attached only after all its listeners are set.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getAttachActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Both listeners change pageIndex first and then call requestPosts, whose callback reads
        // pageIndex to choose between refresh and load-more handling.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // 刷新。
                pageIndex = 0;
                requestPosts();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // 加载更多。
                pageIndex++;
                requestPosts();
            }
        });
        // Load more is triggered only by the user's pull-up gesture at the end of the list, not
        // automatically when scrolling reaches the end.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        // Starts the first load through the refresh listener, so the first page uses the same path
        // as a pull-to-refresh, with pageIndex 0.
        refreshLayout.autoRefresh();
    }

    @Override
    public void initView() {
        refreshLayout = findViewById(R.id.smart_refresh);
        statusLayout = findViewById(R.id.status_layout);
        recyclerView = findViewById(R.id.recycler_view);
    }

    /**
     * Runs on the main thread so the adapter can be redrawn directly. Each id case finds the post
     * by id in posts, changes only the first match and stops; an id not in the list leaves every
     * bean unchanged. For those cases getData() has to hold an Integer, since the cast to int
     * unboxes it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusProcess(Event msg) {
        switch (msg.getTag()) {
            case SEND_COMMEND_SUCCESS : {
                // 动态评论加一。
                int postId = (int) msg.getData();
                for (PostBean bean : posts) {
                    if (postId == bean.getPost_id()) {
                        bean.setComment_count(bean.getComment_count() + 1);
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            } break;

            // Same change as a successful addFavorite here: is_fav becomes 1 and fav_count goes up
            // by one, for example 4 to 5.
            case LIKE_POST_SUCCESS : {
                // 收藏。
                int postId = (int) msg.getData();
                for (PostBean bean : posts) {
                    if (postId == bean.getPost_id()) {
                        bean.setIs_fav(1);
                        bean.setFav_count(bean.getFav_count() + 1);
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            } break;

            // Mirrors the case above: is_fav becomes 0 and fav_count goes down by one.
            case UNLIKE_POST_SUCCESS : {
                // 取消收藏。
                int postId = (int) msg.getData();
                for (PostBean bean : posts) {
                    if (postId == bean.getPost_id()) {
                        bean.setIs_fav(0);
                        bean.setFav_count(bean.getFav_count() - 1);
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            } break;

            case DELETE_POST_SUCCESS : {
                // 移除单个项目。
                PostBean bean = (PostBean)msg.getData();
                if (bean != null) {
                    posts.remove(bean);
                }
                adapter.setList(posts);
                adapter.notifyDataSetChanged();
            } break;

            case VOTE_POST_SUCCESS : {
                // 投票。
                int postId = (int) msg.getData();
                for (PostBean bean : posts) {
                    if (postId == bean.getPost_id()) {
                        // A post may have no vote, in which case only the search ends and nothing
                        // is counted.
                        if (bean.getVote() != null) {
                            int i = bean.getVote().getUser_count();
                            bean.getVote().setUser_count(i + 1);
                        }
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            } break;

            case END_VOTE_SUCCESS : {
                // 投票完成。
                int postId = (int) msg.getData();
                for (PostBean bean : posts) {
                    if (postId == bean.getPost_id()) {
                        // Only the vote's state is changed here; the adapter is not redrawn in
                        // this case.
                        if (bean.getVote() != null) {
                            bean.getVote().setState(2);
                        }
                        break;
                    }
                }
            } break;

            case END_EVENT_SUCCESS : {
                // 活动结束。
                int postId = (int) msg.getData();
                for (PostBean bean : posts) {
                    if (postId == bean.getPost_id()) {
                        // Posts without an activity are skipped the same way as posts without a
                        // vote.
                        if (bean.getActivity() != null) {
                            bean.getActivity().setState(3);
                        }
                        break;
                    }
                }
            } break;

            case SIGN_UP_SUCCESS: {
                // 报名人数加一。
                int postId = (int) msg.getData();
                for (PostBean bean : posts) {
                    if (postId == bean.getPost_id()) {
                        // The sign-up count rises by one, for example 9 to 10, only when the post
                        // has an activity.
                        if (bean.getActivity() != null) {
                            int count = bean.getActivity().getUser_count();
                            bean.getActivity().setUser_count(count + 1);
                        }
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            } break;
        }
    }

    /**
     * Sends the favorite request; on success it marks the bean with the same post id as favorited,
     * adds one to its fav_count, redraws and reports the collect action with the post's content,
     * id, type name and author id.
     */
    private void addFavorite(PostBean bean) {
        showDialog();
        EasyHttp.post(this)
                .api(new AddFavPostApi().setPostId(bean.getPost_id()))
                .request(new HttpCallback<HttpData>(this) {
                    @Override
                    public void onSucceed(HttpData result) {
                        super.onSucceed(result);
                        toast(R.string.collection_successfully);
                        // The bean is looked up by id in posts instead of being edited directly,
                        // so if a refresh replaced the list while the request was in flight, the
                        // new bean with that id is updated.
                        for (PostBean b : posts) {
                            if (b.getPost_id() == bean.getPost_id()) {
                                b.setIs_fav(1);
                                b.setFav_count(b.getFav_count() + 1);
                                break;
                            }
                        }
                        adapter.notifyDataSetChanged();
                        AnalyticsUtils.reportContentCollect(PersonalHomepageCreationFragment.this.getAttachActivity(),
                                bean.getContent(),
                                String.valueOf(bean.getPost_id()),
                                PhoneUtils.getPostTypeName(PersonalHomepageCreationFragment.this.getAttachActivity(), bean.getType()),
                                String.valueOf(bean.getCreate_user_id()));
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    /**
     * Reverse of addFavorite: on success is_fav becomes 0, fav_count drops by one, for example 5
     * to 4, and the cancel action is reported with the same fields.
     */
    private void cancelFavorite(PostBean bean) {
        showDialog();
        EasyHttp.post(this)
                .api(new DelFavPostApi().setPostId(bean.getPost_id()))
                .request(new HttpCallback<HttpData>(this) {
                    @Override
                    public void onSucceed(HttpData result) {
                        super.onSucceed(result);
                        toast(R.string.cancel_collection_successfully);
                        for (PostBean b : posts) {
                            if (b.getPost_id() == bean.getPost_id()) {
                                b.setIs_fav(0);
                                b.setFav_count(b.getFav_count() - 1);
                                break;
                            }
                        }
                        adapter.notifyDataSetChanged();
                        AnalyticsUtils.reportContentCancelCollect(PersonalHomepageCreationFragment.this.getAttachActivity(),
                                bean.getContent(),
                                String.valueOf(bean.getPost_id()),
                                PhoneUtils.getPostTypeName(PersonalHomepageCreationFragment.this.getAttachActivity(), bean.getType()),
                                String.valueOf(bean.getCreate_user_id()));
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    /**
     * On success the comment with the same id in post.getComments() is marked liked and its
     * like_count goes up by one; that list has to be non-null by then, because the loop iterates
     * it.
     */
    private void likeComment(PostBean post, CommentBean comment) {
        showDialog();
        EasyHttp.post(this)
                .api(new AddLikeCommentApi().setCommentId(comment.getComment_id()))
                .request(new HttpCallback<HttpData>(this) {
                    @Override
                    public void onSucceed(HttpData result) {
                        super.onSucceed(result);
                        for (CommentBean c : post.getComments()) {
                            if (comment.getComment_id() == c.getComment_id()) {
                                c.setIs_like(1);
                                c.setLike_count(c.getLike_count() + 1);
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
     * On success the matching comment is marked not liked and its like_count goes down by one, for
     * example 3 to 2.
     */
    private void unlikeComment(PostBean post, CommentBean comment) {
        showDialog();
        EasyHttp.post(this)
                .api(new RemoveLikeCommentApi().setCommentId(comment.getComment_id()))
                .request(new HttpCallback<HttpData>(this) {
                    @Override
                    public void onSucceed(HttpData result) {
                        super.onSucceed(result);
                        for (CommentBean c : post.getComments()) {
                            if (comment.getComment_id() == c.getComment_id()) {
                                c.setIs_like(0);
                                c.setLike_count(c.getLike_count() - 1);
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
     * Asks for page 0 with a page size of 2, so the expanded section holds only the first comments
     * returned. The result replaces the post's comments and opens the section; an empty or missing
     * result still opens it with an empty list.
     */
    private void loadComments(PostBean post) {
        showDialog();
        EasyHttp.post(this)
                .api(new GetCommentListApi().setPageIndex(0)
                        .setPageSize(2)
                        .setPostId(post.getPost_id()))
                .request(new HttpCallback<HttpData<List<CommentBean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<CommentBean>> result) {
                        // The loading dialog shown before the request is closed here before the
                        // comments are applied.
                        hideDialog();
                        ArrayList<CommentBean> list = new ArrayList<>();
                        if (result != null && result.getData() != null) {
                            List<CommentBean> data = result.getData();
                            if (data != null && data.size() > 0) {
                                list.addAll(data);
                            }
                        }
                        post.setShowComment(true);
                        post.setComments(list);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    /**
     * On success the comments are reloaded through loadComments, so the section opens with the
     * first two comments as the server now returns them.
     */
    private void sendComment(PostBean post, String content) {
        showDialog();
        EasyHttp.post(this)
                .api(new SendCommentApi().setContent(content)
                        .setPostId(post.getPost_id()))
                .request(new HttpCallback<HttpData<SendCommentBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<SendCommentBean> result) {
                        super.onSucceed(result);
                        // 评论成功后重新加载评论。
                        loadComments(post);
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    /**
     * Picks the endpoint by userId: 0 uses GetMyPostApi, and any other value uses GetFriendPostApi
     * for that user. Both use the current pageIndex and pageSize, and the ternary only chooses the
     * request, so a single callback handles both.
     */
    private void requestPosts() {
        (userId == 0
                ? EasyHttp.post(this)
                .api(new GetMyPostApi().setPageIndex(pageIndex)
                        .setPageSize(pageSize))
                : EasyHttp.post(this)
                .api(new GetFriendPostApi().setFriendUserId(userId)
                        .setPageIndex(pageIndex)
                        .setPageSize(pageSize)))
                .request(new HttpCallback<HttpData<List<PostBean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<PostBean>> result) {
                        // Page 0 ends the refresh and clears the old posts before adding, so a
                        // refresh replaces the list; later pages end load more and append.
                        if (pageIndex == 0) {
                            refreshLayout.finishRefresh(true);
                            posts.clear();
                        } else {
                            refreshLayout.finishLoadMore(true);
                        }

                        if (result != null && result.getData() != null) {
                            List<PostBean> list = result.getData();
                            // An empty or missing page adds nothing, and the posts loaded by
                            // earlier pages stay in place.
                            if (list != null && list.size() > 0) {
                                posts.addAll(list);
                                adapter.setList(posts);
                                adapter.notifyDataSetChanged();
                            }
                        }

                        if (posts == null
                                || posts.size() == 0) {
                            showEmpty();
                            // 显示空状态。
                            // 如果是主界面中，显示我要发布的提示。
                            int userId = PersonalHomepageCreationFragment.this.userId;
                            StatusLayout statusLayout = PersonalHomepageCreationFragment.this.getStatusLayout();
                            if (userId == 0) {
                                statusLayout.setRetryText(R.string.go_publish_post);
                                getStatusLayout().setMessageRes(R.string.no_creation_data);
                                // Tapping the publish button posts GO_PUBLISH_POST on the default
                                // EventBus and then calls finish.
                                getStatusLayout().setRetryListener(new StatusLayout.OnRetryListener() {
                                    @Override
                                    public void onRetry(StatusLayout layout) {
                                        EventBus.getDefault().post(new Event<>(EventTag.GO_PUBLISH_POST));
                                        finish();
                                    }
                                });
                            } else {
                                statusLayout.setMessageRes(R.string.ta_no_creation_data);
                            }
                            // The same icon is set for both cases after the message.
                            getStatusLayout().setIconRes(R.drawable.no_creation_data);
                        } else {
                            // When there are posts, the status layout is hidden so the list
                            // is visible.
                            clearStatusLayout();
                        }
                    }

                    // A failed request stops the indicator. After a failed load more, pageIndex
                    // is rolled back so the next attempt asks for the page that failed again.
                    @Override
                    public void onFail(Exception e) {
                        if (pageIndex == 0) {
                            refreshLayout.finishRefresh(false);
                        } else {
                            refreshLayout.finishLoadMore(false);
                            pageIndex--;
                        }
                    }
                });
    }

    // 状态信息相关接口

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    /**
     * These StatusHost methods hand the work to StatusViewHelper, passing this fragment as the
     * host.
     */
    @Override
    public void showCustomStatus(Drawable drawable, CharSequence str, StatusLayout.OnRetryListener listener) {
        StatusViewHelper.showStatusContent(this, drawable, str, listener);
    }

    @Override
    public void showLoading() {
        StatusViewHelper.showLoading(this);
    }

    /**
     * Besides taking the retry action, this shows the network-error status with the listener
     * attached.
     */
    @Override
    public void setRetryListener(StatusLayout.OnRetryListener listener) {
        StatusViewHelper.showNetworkError(this, listener);
    }

    @Override
    public void showStatusWithListener(int resId, int strResId, StatusLayout.OnRetryListener listener) {
        StatusViewHelper.showStatusResourcesWithListener(this, resId, strResId, listener);
    }

    @Override
    public void showLoadingAnimation(int strResId) {
        StatusViewHelper.showLoadingAnimation(this, strResId);
    }

    @Override
    public void showStatusIconAndText(int resId, int strResId) {
        StatusViewHelper.showStatusIconAndText(this, resId, strResId);
    }

    /**
     * Hides the status view so the list shows; requestPosts calls it whenever posts is non-empty
     * after a page arrives.
     */
    @Override
    public void clearStatusLayout() {
        StatusViewHelper.hideStatus(this);
    }
}
