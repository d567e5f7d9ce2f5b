/*
 * Shows one community's posts in a paged pull-to-refresh list and handles actions on each post:
 * favoriting, showing or hiding a short comment preview, liking comments, sending a comment,
 * reposting, and opening parents, links and author pages. initData builds the PostAdapter over the
 * shared postBeans list, wires the click and refresh listeners and starts a refresh, which calls
 * loadPosts with the page counter. Each action sends an EasyHttp request whose success callback
 * edits the matching PostBean in place and then notifies the adapter. EventBus messages from other
 * screens patch cached posts by id in the same way. initData needs the views found in initView, so
 * initView must run first.
 */
package com.alneto.app.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.alneto.app.http.api.GetCommunityPostListApi;
import com.alneto.app.http.api.RemoveLikeCommentApi;
import com.alneto.app.http.api.SendCommentApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.CommentBean;
import com.alneto.app.http.response.CommunityBean;
import com.alneto.app.http.response.PostBean;
import com.alneto.app.http.response.SendCommentBean;
import com.alneto.app.ui.activity.CommunityDetailActivity;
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

public class CommunityDetailContentFragment extends AppFragment<CommunityDetailActivity> implements StatusHost {

    private SmartRefreshLayout refreshLayout;
    private StatusLayout statusLayout;
    private RecyclerView recyclerView;
    /**
     * Backs the adapter: the same list object is passed to the PostAdapter and later to setList,
     * so every in-place edit here is what the rows show after a notify.
     */
    private ArrayList<PostBean> postBeans;
    private PostAdapter adapter;

    /**
     * Number of posts requested per page; each loadPosts call asks for this many starting at page
     * index page.
     */
    private int pageSize = 20;
    /**
     * Zero-based page index. A refresh resets it to 0, a load-more increments it before the
     * request, and the callbacks test page == 0 to tell a refresh from a load-more. For example,
     * after two successful load-mores it is 2; a third load-more sets it to 3, and if that request
     * fails onFail restores 2.
     */
    private int page;
    /**
     * Sent unchanged by loadPosts as the community filter and read at request time, so it should
     * hold the right id before the refresh started in initData fires.
     */
    public int communityId;
    /**
     * Used only by the empty-state retry action: when it is null that action does nothing, and its
     * join flag decides between opening the publisher and showing a toast.
     */
    public CommunityBean community;

    /**
     * Creates the fragment with no arguments; communityId and community keep their defaults until
     * they are assigned.
     */
    public static CommunityDetailContentFragment newInstance() {
        return new CommunityDetailContentFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_community_detail_content;
    }

    @Override
    public void initView() {
        // Looks up the refresh container, the status overlay and the list; initData uses all
        // three, so these lookups must come first.
        refreshLayout = findViewById(R.id.smart_refresh);
        statusLayout = findViewById(R.id.status_layout);
        recyclerView = findViewById(R.id.recycler_view);
    }

    @Override
    public void initData() {
        // The list is created here rather than at declaration, so each initData call starts from
        // an empty list shared with a new adapter.
        postBeans = new ArrayList<>();

        adapter = new PostAdapter(postBeans);
        // Only the views registered here raise onItemChildClick; a child id handled below but left
        // out of this call would never fire.
        adapter.addChildClickViewIds(R.id.iv_avatar, R.id.iv_repost, R.id.iv_comment, R.id.iv_collection, R.id.v_parent_info, R.id.v_link_info, R.id.v_parent_link_info);
        // onLike is raised for an already liked comment and removes the like; onDislike adds it
        adapter.setListener(new PostAdapter.CommentActionListener() {
            @Override
            public void onDislike(PostBean bean, CommentBean comment) {
                likeComment(bean, comment);
            }

            @Override
            public void onLike(PostBean bean, CommentBean beans) {
                unlikeComment(bean, beans);
            }

            @Override
            public void onSendComment(PostBean bean, String content) {
                sendComment(bean, content);
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // A row click opens the post detail by post id; a null item is ignored.
                PostBean bean = (PostBean) adapter.getItem(position);
                if (bean == null) {
                    return;
                }
                PostDetailActivity.start(getAttachActivity(), bean.getPost_id());
            }
        });
        // 设置item中child view的点击事件
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                final PostBean bean = (PostBean) adapter.getItem(position);
                if (bean == null) {
                    return;
                }
                int id = view.getId();
                // Reposting is allowed only when the post's role_id is 1; any other value shows a
                // toast and stops there.
                if (id == R.id.iv_repost) {
                    if (bean.getRole_id() != 1) {
                        CommunityDetailContentFragment.this.toast(R.string.the_post_can_not_replay);
                        return;
                    }
                    // Opens the publisher with the value 6 together with the post being reposted.
                    PublishPostActivity.start(getAttachActivity(), 6, bean);
                } else if (id == R.id.iv_comment) {
                    // The comment button toggles the preview. A shown preview is hidden locally
                    // with no request, while a hidden one is fetched again through loadComments,
                    // which marks it shown.
                    if (bean.isShowComment()) {
                        bean.setShowComment(false);
                        CommunityDetailContentFragment.this.adapter.notifyDataSetChanged();
                    } else {
                        loadComments(bean);
                    }
                } else if (id == R.id.iv_collection) {
                    // is_fav 1 means the post is already a favorite, so the tap removes it; any
                    // other value adds it.
                    if (1 == bean.getIs_fav()) {
                        cancelFavorite(bean);
                    } else {
                        addFavorite(bean);
                    }
                } else if (id == R.id.v_parent_info) {
                    PostDetailActivity.start(getAttachActivity(), bean.getParent_id());
                } else if (id == R.id.v_link_info) {
                    // Link rows open the post's og URL in the web view with an empty title;
                    // without og data the tap is ignored.
                    if (bean.getOg() == null) {
                        return;
                    }
                    WebviewActivity.start(getAttachActivity(), "", bean.getOg().getUrl());
                } else if (id == R.id.v_parent_link_info) {
                    // Same as the link row, but it uses the og data of the parent post.
                    if (bean.getParent().getOg() == null) {
                        return;
                    }
                    WebviewActivity.start(getAttachActivity(), "", bean.getParent().getOg().getUrl());
                } else if (id == R.id.iv_avatar) {
                    // The avatar opens the author's homepage by create_user_id.
                    PersonalHomepageActivity.start(getAttachActivity(), bean.getCreate_user_id());
                }
            }
        });
        // 设置布局管理器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getAttachActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        // 设置适配器
        recyclerView.setAdapter(adapter);
        // 设置刷新监听
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 0;
                loadPosts();
            }
        });
        // 设置加载监听
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page++;
                loadPosts();
            }
        });
        // Load-more runs only on an explicit pull, not automatically at the list end. autoRefresh
        // then triggers the first onRefresh, so the first request uses page 0.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.autoRefresh();
    }

    /**
     * Adds the post to favorites. On success it updates the cached post that has the same id
     * instead of relying on bean being that object, then reports the favorite to analytics and
     * redraws the list.
     */
    private void addFavorite(final PostBean bean) {
        this.showDialog();
        EasyHttp.post(this)
                .api(new AddFavPostApi()
                        .setPostId(bean.getPost_id()))
                .request(new HttpCallback<HttpData>(this) {
                    @Override
                    public void onSucceed(HttpData result) {
                        super.onSucceed(result);

                        CommunityDetailContentFragment.this.toast(R.string.collection_successfully);

                        // Only the first post with a matching id changes; for example, fav_count 4
                        // becomes 5 and is_fav becomes 1.
                        for (PostBean b : postBeans) {
                            if (b.getPost_id() == bean.getPost_id()) {
                                b.setIs_fav(1);
                                b.setFav_count(b.getFav_count() + 1);
                                break;
                            }
                        }

                        // Analytics receives the content, the post and author ids as strings, and
                        // the type name that PhoneUtils resolves from the post type.
                        AnalyticsUtils.reportContentCollect(getAttachActivity(), bean.getContent(), String.valueOf(bean.getPost_id()), PhoneUtils.getPostTypeName(getAttachActivity(), bean.getType()), String.valueOf(bean.getCreate_user_id()));
                        adapter.notifyDataSetChanged();
                    }

                    // A failure only runs the inherited callback handling; the cached post stays
                    // unchanged.
                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    /**
     * Mirror of addFavorite: on success the matching post gets is_fav 0 and one fewer favorite,
     * then the list redraws and analytics logs the cancel.
     */
    private void cancelFavorite(final PostBean bean) {
        this.showDialog();
        EasyHttp.post(this)
                .api(new DelFavPostApi()
                    .setPostId(bean.getPost_id()))
                .request(new HttpCallback<HttpData>(this) {
                    @Override
                    public void onSucceed(HttpData result) {
                        super.onSucceed(result);

                        CommunityDetailContentFragment.this.toast(R.string.cancel_collection_successfully);

                        for (PostBean b : postBeans) {
                            if (b.getPost_id() == bean.getPost_id()) {
                                b.setIs_fav(0);
                                // The count is the cached value minus one, so 5 becomes 4.
                                b.setFav_count(b.getFav_count() - 1);
                                break;
                            }
                        }

                        adapter.notifyDataSetChanged();
                        AnalyticsUtils.reportContentCancelCollect(getAttachActivity(), bean.getContent(), String.valueOf(bean.getPost_id()), PhoneUtils.getPostTypeName(getAttachActivity(), bean.getType()), String.valueOf(bean.getCreate_user_id()));
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    /**
     * Likes one comment of the given post. On success the comment with the same comment_id in
     * bean's comment list is marked liked and its count grows by one.
     */
    private void likeComment(final PostBean bean, final CommentBean commentBean) {
        this.showDialog();
        EasyHttp.post(this)
                .api(new AddLikeCommentApi()
                        .setCommentId(commentBean.getComment_id()))
                .request(new HttpCallback<HttpData>(this) {
                    @Override
                    public void onSucceed(HttpData result) {
                        super.onSucceed(result);

                        // Searches bean.getComments(), the preview list set by loadComments, so
                        // the comment is updated only if it is in that post's list.
                        for (CommentBean comment : bean.getComments()) {
                            if (commentBean.getComment_id() == comment.getComment_id()) {
                                comment.setIs_like(1);
                                comment.setLike_count(comment.getLike_count() + 1);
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
     * Reverse of likeComment: on success the matching comment gets is_like 0 and its like_count
     * drops by one, for example from 3 to 2.
     */
    private void unlikeComment(final PostBean bean, final CommentBean commentBean) {
        this.showDialog();
        EasyHttp.post(this)
                .api(new RemoveLikeCommentApi()
                        .setCommentId(commentBean.getComment_id()))
                .request(new HttpCallback<HttpData>(this) {
                    @Override
                    public void onSucceed(HttpData result) {
                        super.onSucceed(result);

                        for (CommentBean comment : bean.getComments()) {
                            if (commentBean.getComment_id() == comment.getComment_id()) {
                                comment.setIs_like(0);
                                comment.setLike_count(comment.getLike_count() - 1);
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
     * Requests page index 0 with page size 2 of the post's comments, so the preview is built from
     * the first two comments the server returns.
     */
    private void loadComments(final PostBean bean) {
        this.showDialog();
        EasyHttp.post(this)
                .api(new GetCommentListApi()
                        .setPageIndex(0)
                        .setPageSize(2)
                        .setPostId(bean.getPost_id()))
                .request(new HttpCallback<HttpData<List<CommentBean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<CommentBean>> result) {
                        // Closes the progress dialog opened at the start before the preview list
                        // is rebuilt.
                        CommunityDetailContentFragment.this.hideDialog();

                        // A null result, null data or an empty list all leave commentBeans empty,
                        // and the preview is still marked shown, with no comments.
                        ArrayList<CommentBean> commentBeans = new ArrayList<>();
                        if (result != null && result.getData() != null) {
                            List<CommentBean> list = result.getData();
                            if (list != null && list.size() > 0) {
                                commentBeans.addAll(list);
                            }
                        }

                        // The new list replaces any earlier preview instead of merging with it, so
                        // a reload after sending a comment shows the server's current first page.
                        bean.setShowComment(true);
                        bean.setComments(commentBeans);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    /**
     * 加载帖子
     */
    private void loadPosts() {
        // No dialog is shown here: progress is the refresh layout's own indicator, which each
        // branch of both callbacks finishes so the spinner stops.
        EasyHttp.post(this)
                .api(new GetCommunityPostListApi()
                        .setCommunityId(communityId)
                        .setPageIndex(page)
                        .setPageSize(pageSize))
                .request(new HttpCallback<HttpData<List<PostBean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<PostBean>> result) {
                        // A refresh clears the list before appending, so the new first page
                        // replaces everything. A load-more keeps the existing posts and appends to
                        // them.
                        if (page == 0) {
                            refreshLayout.finishRefresh(false);
                            postBeans.clear();
                        } else {
                            refreshLayout.finishLoadMore(false);
                        }

                        if (result != null && result.getData() != null) {
                            List<PostBean> list = result.getData();
                            // An empty or missing page adds nothing and skips the adapter update;
                            // after a load-more, page keeps its incremented value.
                            if (list != null && list.size() > 0) {
                                postBeans.addAll(list);
                                adapter.setList(postBeans);
                                adapter.notifyDataSetChanged();
                            }
                        }

                        // The status depends on the whole list. An empty load-more keeps the
                        // existing posts visible, while an empty refresh shows the publish-first
                        // empty state.
                        if (postBeans == null || postBeans.size() == 0) {
                            showEmpty();
                        } else {
                            clearStatusLayout();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // On failure the refresh or load-more indicator is stopped; a failed
                        // load-more moves the page counter back to the last page that loaded.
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
     * Posts the comment text for the post. On success it calls loadComments, which fetches the
     * preview again and marks it shown even if it was hidden.
     */
    private void sendComment(final PostBean bean, String content) {
        this.showDialog();
        EasyHttp.post(this)
                .api(new SendCommentApi()
                        .setContent(content)
                        .setPostId(bean.getPost_id()))
                .request(new HttpCallback<HttpData<SendCommentBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<SendCommentBean> result) {
                        super.onSucceed(result);

                        loadComments(bean);
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    /**
     * Shows the base empty status first, then replaces its button text, message, icon and retry
     * action, so the retry button becomes a publish shortcut.
     */
    @Override
    public void showEmpty() {
        StatusHost.super.showEmpty();
        statusLayout.setRetryText(R.string.go_publish_first_post);
        statusLayout.setMessageRes(R.string.no_posts_in_community);
        statusLayout.setIconRes(R.drawable.no_creation_data);
        statusLayout.setRetryListener(new StatusLayout.OnRetryListener() {
            @Override
            public void onRetry(StatusLayout statusLayout) {
                if (community == null) {
                    return;
                }

                // is_join 1 means the user is a member, so the publisher opens with the community
                // passed under the community_bean extra; otherwise a toast asks the user to join
                // first.
                if (1 == community.getIs_join()) {
                    Intent intent = new Intent();
                    intent.setClass(getAttachActivity(), PublishPostActivity.class);
                    intent.putExtra("community_bean", community);
                    startActivity(intent);
                } else {
                    toast(R.string.please_join_the_community_first);
                }
            }
        });
    }

    /**
     * {@link StatusHost}
     */

    @Override
    public StatusLayout getStatusLayout() {
        // Supplies the overlay found in initView; it is null until initView has run.
        return statusLayout;
    }

    /**
     * Runs on the main thread and patches cached posts after actions that finished on other
     * screens. For the tags that carry an id, the event data must be an Integer post id, because a
     * null or any other type fails at the int cast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusProcess(Event messageEvent) {
        switch (messageEvent.getTag()) {
            // A comment sent elsewhere raises comment_count by one on the first post with that id,
            // for example from 7 to 8.
            case SEND_COMMEND_SUCCESS:
                int commentPostId = (int) messageEvent.getData();
                for (PostBean postBean : postBeans) {
                    if (commentPostId == postBean.getPost_id()) {
                        postBean.setComment_count(postBean.getComment_count() + 1);
                        break;
                    }
                }
                break;
            // A new post triggers a full refresh, which rebuilds the list, so the method returns
            // without the notify at the end.
            case PUBLISH_POST_SUCCESS:
                refreshLayout.autoRefresh();
                return;
            case DELETE_POST_SUCCESS:
                // Removal uses List.remove(Object), so the entry is found through PostBean.equals.
                // A null payload skips the removal but still hands the list to setList.
                PostBean post = (PostBean) messageEvent.getData();
                if (post != null) {
                    postBeans.remove(post);
                }
                adapter.setList(postBeans);
                break;
            // Updates is_fav and fav_count of the matching post, in the same way as the success
            // paths of addFavorite and cancelFavorite below.
            case LIKE_POST_SUCCESS:
                int likePostId = (int) messageEvent.getData();
                for (PostBean postBean : postBeans) {
                    if (likePostId == postBean.getPost_id()) {
                        postBean.setIs_fav(1);
                        postBean.setFav_count(postBean.getFav_count() + 1);
                        break;
                    }
                }
                break;
            case UNLIKE_POST_SUCCESS:
                int unlikePostId = (int) messageEvent.getData();
                for (PostBean postBean : postBeans) {
                    if (unlikePostId == postBean.getPost_id()) {
                        postBean.setIs_fav(0);
                        postBean.setFav_count(postBean.getFav_count() - 1);
                        break;
                    }
                }
                break;
            // A vote cast elsewhere adds one voter to the matching post's vote; a matching post
            // without vote data is left as it is.
            case VOTE_POST_SUCCESS:
                int votePostId = (int) messageEvent.getData();
                for (PostBean postBean : postBeans) {
                    if (votePostId == postBean.getPost_id()) {
                        if (postBean.getVote() != null) {
                            int user_count = postBean.getVote().getUser_count();
                            postBean.getVote().setUser_count(user_count + 1);
                        }
                        break;
                    }
                }
                break;
            // Sets the matching post's activity state to 3 and returns, skipping the notify at the
            // end, so the new state shows only when that row is next bound.
            case END_EVENT_SUCCESS:
                int endEventPostId = (int) messageEvent.getData();
                for (PostBean postBean : postBeans) {
                    if (endEventPostId == postBean.getPost_id()) {
                        if (postBean.getActivity() != null) {
                            postBean.getActivity().setState(3);
                        }
                        break;
                    }
                }
                return;
            // Same pattern for a vote: its state becomes 2 and the method returns without a
            // notify.
            case END_VOTE_SUCCESS:
                int endVotePostId = (int) messageEvent.getData();
                for (PostBean postBean : postBeans) {
                    if (endVotePostId == postBean.getPost_id()) {
                        if (postBean.getVote() != null) {
                            postBean.getVote().setState(2);
                        }
                        break;
                    }
                }
                return;
            // A sign-up elsewhere adds one participant to the matching post's activity, for
            // example user_count 10 becomes 11.
            case SIGN_UP_SUCCESS:
                int signedUpPostId = (int) messageEvent.getData();
                for (PostBean postBean : postBeans) {
                    if (signedUpPostId == postBean.getPost_id()) {
                        if (postBean.getActivity() != null) {
                            int user_count = postBean.getActivity().getUser_count();
                            postBean.getActivity().setUser_count(user_count + 1);
                        }
                        break;
                    }
                }
                break;
            // Tags not handled here return without touching the list or the adapter.
            default:
                return;
        }
        // 以上 break 的分支都会刷新列表
        adapter.notifyDataSetChanged();
    }

    /**
     * This override and the others below only forward to the StatusHost defaults; showEmpty is the
     * one status override that adds behavior.
     */
    @Override
    public void showCustomStatus(Drawable drawable, CharSequence hint, StatusLayout.OnRetryListener listener) {
        StatusHost.super.showCustomStatus(drawable, hint, listener);
    }

    @Override
    public void clearStatusLayout() {
        StatusHost.super.clearStatusLayout();
    }

    @Override
    public void setRetryListener(StatusLayout.OnRetryListener listener) {
        StatusHost.super.setRetryListener(listener);
    }

    @Override
    public void showStatusWithListener(int id, int hint, StatusLayout.OnRetryListener listener) {
        StatusHost.super.showStatusWithListener(id, hint, listener);
    }

    @Override
    public void showLoadingAnimation(int id) {
        StatusHost.super.showLoadingAnimation(id);
    }

    @Override
    public void showStatusIconAndText(int id, int hint) {
        StatusHost.super.showStatusIconAndText(id, hint);
    }

    @Override
    public void showLoading() {
        StatusHost.super.showLoading();
    }
}
