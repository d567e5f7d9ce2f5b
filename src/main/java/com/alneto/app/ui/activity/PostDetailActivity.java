/*
 * Shows one post with its images, an optional quoted parent post, a link preview, a poll or an
 * event, and a paged comment list, and lets the user act on them. The first load runs through the
 * refresh layout: a refresh fetches the post detail and, only after it succeeds, page 0 of the
 * comments, while load-more fetches further comment pages. Favorites and comment likes update the
 * loaded beans locally, whereas voting, ending a vote or event, and sign-up reload the detail
 * without touching comments. Most successful actions also post an EventBus event tagged with the
 * action, and the small listener classes in this package call back in through the static entry
 * points near the end.
 */
package com.alneto.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.alneto.base.ui.StatusHost;
import com.alneto.app.aop.SingleClick;
import com.alneto.app.http.glide.GlideApp;
import com.alneto.app.ui.dialog.MessageDialog;
import com.alneto.app.ui.dialog.MenuDialog;
import app.util.DateUtils;
import app.util.PhoneUtils;
import app.util.AnalyticsUtils;
import app.util.UserManager;
import app.util.event.Event;
import app.util.event.EventTag;

import com.alneto.app.R;
import com.alneto.app.app.AppActivity;
import com.alneto.app.http.api.AddFavPostApi;
import com.alneto.app.http.api.AddLikeCommentApi;
import com.alneto.app.http.api.DelFavPostApi;
import com.alneto.app.http.api.DelPostApi;
import com.alneto.app.http.api.EndEventApi;
import com.alneto.app.http.api.EndVoteApi;
import com.alneto.app.http.api.GetCommentListApi;
import com.alneto.app.http.api.GetPostDetailApi;
import com.alneto.app.http.api.RemoveLikeCommentApi;
import com.alneto.app.http.api.SendCommentApi;
import com.alneto.app.http.api.VotePostApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.CommentBean;
import com.alneto.app.http.response.PostBean;
import com.alneto.app.http.response.PostEventBean;
import com.alneto.app.http.response.PostOGBean;
import com.alneto.app.http.response.PostParentBean;
import com.alneto.app.http.response.PostPollBean;
import com.alneto.app.http.response.PostPollOptionBean;
import com.alneto.app.http.response.PostResourceBean;
import com.alneto.app.http.response.SendCommentBean;
import com.alneto.app.http.response.UserBean;
import com.alneto.app.ui.adapter.CommentAdapter;
import com.alneto.app.ui.adapter.PostDetailResourceAdapter;
import com.alneto.app.ui.adapter.PostPollOptionAdapter;
import com.alneto.app.widget.StatusLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.bar.TitleBar;
import com.hjq.base.BaseDialog;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子详情界面
 */
public class PostDetailActivity extends AppActivity implements StatusHost {
    /**
     * Views are bound once in initView and then re-filled by bindPostViews every time the post is
     * reloaded or a favorite changes.
     */
    private TitleBar titleBar;

    /**
     * Drives both loads: pull-to-refresh reloads the post and comment page 0, pull-up loads the
     * next comment page.
     */
    private SmartRefreshLayout refreshLayout;

    private RoundedImageView avatarView;

    private TextView userNameView;

    private TextView timeDescView;

    private TextView postTypeView;

    private TextView contentView;

    private RecyclerView imageRecyclerView;

    /**
     * The parent views below fill the quoted card shown when this post refers to a parent post.
     */
    private LinearLayout parentInfoLayout;

    private RoundedImageView parentImageView;

    private TextView parentContentView;

    private LinearLayout parentLinkLayout;

    private RoundedImageView parentLinkImageView;

    private TextView parentLinkTitleView;

    private LinearLayout parentPollLayout;

    private TextView parentPollSubjectView;

    private TextView parentPollUserCountView;

    private TextView parentPollDeadlineView;

    private LinearLayout parentEventLayout;

    private TextView parentEventIntroView;

    private TextView parentEventTimeView;

    private TextView parentEventStatusView;

    private TextView parentEventUserCountView;

    /**
     * Favorite and repost buttons; each count text falls back to a prompt string when the count is
     * zero.
     */
    private LinearLayout collectionLayout;

    private TextView collectionCountView;

    private LinearLayout repostLayout;

    private TextView repostCountView;

    /**
     * Handed out through getStatusLayout; requestComments sets its empty message and icon when
     * there are no comments.
     */
    private StatusLayout statusLayout;

    private RecyclerView commentRecyclerView;

    private EditText commentEditText;

    /**
     * Hidden in initData and made visible only after the first successful detail response, so an
     * unloaded screen shows no empty post.
     */
    private LinearLayout contentLayout;

    private TextView commentCountView;

    private LinearLayout linkInfoLayout;

    private RoundedImageView linkImageView;

    private TextView linkTitleView;

    private LinearLayout pollInfoLayout;

    private TextView pollUserCountView;

    private TextView pollStatusView;

    private TextView pollSubjectView;

    private RecyclerView pollOptionRecyclerView;

    private TextView pollDeadlineView;

    private RoundedImageView sendCommentAvatarView;

    /**
     * The event section: eventStatusLayout is shown to the post's author, eventSignView to
     * everyone else.
     */
    private LinearLayout eventInfoLayout;

    private LinearLayout eventStatusLayout;

    private TextView eventUserCountView;

    private TextView eventStatusView;

    private TextView eventIntroView;

    private TextView eventRegTimeView;

    private TextView eventCommitInfoView;

    private TextView eventSignView;

    /**
     * These three are toggled together by the post's is_del flag in bindPostViews.
     */
    private LinearLayout postInfoLayout;

    private LinearLayout deletedInfoLayout;

    private LinearLayout bottomLayout;

    /**
     * Read from the "post_id" extra in initData; stays 0 when the activity is started without an intent.
     */
    private int postId;

    /**
     * Null until the first detail response arrives, then replaced with the new bean on every
     * reload; click handlers and callbacks check for null before using it.
     */
    private PostBean post;

    /**
     * The same list instance the comment adapter was created with; requestComments clears and
     * appends to it in place, and the like callbacks edit its beans directly.
     */
    private ArrayList<CommentBean> comments;
    private CommentAdapter commentAdapter;

    /**
     * A fresh copy of the poll's options is made on each bind, so the adapter never holds the
     * bean's own list.
     */
    private ArrayList<PostPollOptionBean> pollOptions;
    private PostPollOptionAdapter pollOptionAdapter;

    /**
     * Index of the last comment page requested; 0 marks the first page, which makes a response
     * replace the list instead of appending to it.
     */
    private int commentPage;
    /**
     * Sent as the page size with every comment request.
     */
    private int pageSize = 20;

    /**
     * Callers must pass the id under the "post_id" extra, because initData reads that exact key.
     */
    public static void start(Context context, int postId) {
        Intent intent = new Intent();
        intent.setClass(context, PostDetailActivity.class);
        intent.putExtra("post_id", postId);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_post_detail;
    }

    /**
     * Binds every view once and wires the title bar, click and editor listeners; data loading is
     * left to initData.
     */
    @Override
    public void initView() {
        titleBar = findViewById(R.id.title_bar);
        refreshLayout = findViewById(R.id.smart_refresh);
        avatarView = findViewById(R.id.iv_avatar);
        userNameView = findViewById(R.id.tv_user_name);
        timeDescView = findViewById(R.id.tv_time_desc);
        postTypeView = findViewById(R.id.tv_post_type);
        contentView = findViewById(R.id.tv_content);
        imageRecyclerView = findViewById(R.id.recycler_view_image);
        parentInfoLayout = findViewById(R.id.v_parent_info);
        parentImageView = findViewById(R.id.iv_parent_image);
        parentContentView = findViewById(R.id.tv_parent_content);
        parentLinkLayout = findViewById(R.id.v_parent_link_info);
        parentLinkImageView = findViewById(R.id.iv_parent_link_image);
        parentLinkTitleView = findViewById(R.id.tv_parent_link_title);
        parentPollLayout = findViewById(R.id.v_parent_poll_info);
        parentPollSubjectView = findViewById(R.id.tv_parent_poll_subject);
        parentPollUserCountView = findViewById(R.id.tv_parent_poll_user_count);
        parentPollDeadlineView = findViewById(R.id.tv_parent_poll_deadline);
        parentEventLayout = findViewById(R.id.v_parent_event_info);
        parentEventIntroView = findViewById(R.id.tv_parent_event_introduction);
        parentEventTimeView = findViewById(R.id.tv_parent_event_registration_time);
        parentEventStatusView = findViewById(R.id.tv_parent_event_status);
        parentEventUserCountView = findViewById(R.id.tv_parent_event_user_count);
        collectionLayout = findViewById(R.id.v_collection);
        collectionCountView = findViewById(R.id.tv_collection_count);
        repostLayout = findViewById(R.id.v_repost);
        repostCountView = findViewById(R.id.tv_repost_count);
        statusLayout = findViewById(R.id.status_layout);
        commentRecyclerView = findViewById(R.id.recycler_view_comment);
        commentEditText = findViewById(R.id.et_comment);
        contentLayout = findViewById(R.id.v_content);
        commentCountView = findViewById(R.id.tv_comment_count);
        linkInfoLayout = findViewById(R.id.v_link_info);
        linkImageView = findViewById(R.id.iv_link_image);
        linkTitleView = findViewById(R.id.tv_link_title);
        pollInfoLayout = findViewById(R.id.v_poll_info);
        pollUserCountView = findViewById(R.id.tv_poll_user_count);
        pollStatusView = findViewById(R.id.tv_poll_status);
        pollSubjectView = findViewById(R.id.tv_poll_subject);
        pollOptionRecyclerView = findViewById(R.id.recycler_view_poll_option);
        pollDeadlineView = findViewById(R.id.tv_poll_deadline);
        sendCommentAvatarView = findViewById(R.id.iv_send_comment_avatar);
        eventInfoLayout = findViewById(R.id.v_event_info);
        eventStatusLayout = findViewById(R.id.v_event_status_info);
        eventUserCountView = findViewById(R.id.tv_event_user_count);
        eventStatusView = findViewById(R.id.tv_event_status);
        eventIntroView = findViewById(R.id.tv_event_introduction);
        eventRegTimeView = findViewById(R.id.tv_event_registration_time);
        eventCommitInfoView = findViewById(R.id.tv_event_commit_info);
        eventSignView = findViewById(R.id.tv_event_sign);
        postInfoLayout = findViewById(R.id.v_post_info);
        deletedInfoLayout = findViewById(R.id.v_deleted_info);
        bottomLayout = findViewById(R.id.v_bottom);

        ImmersionBar.setTitleBar(this, titleBar);

        titleBar.setOnTitleBarListener(new com.hjq.bar.OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                finish();
            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {
                // The menu depends on can_edit, so the right button does nothing until the detail
                // has loaded.
                if (post == null) {
                    return;
                }

                // can_edit equal to 1 offers delete, any other value offers report.
                List<String> data = new ArrayList<>();
                if (1 == post.getCan_edit()) {
                    data.add(getString(R.string.delete));
                } else {
                    data.add(getString(R.string.report));
                }

                new MenuDialog.Builder(PostDetailActivity.this)
                        .setGravity(Gravity.BOTTOM)
                        .setList(data)
                        .setTitle(null)
                        .setListener(new MenuDialog.OnListener() {
                            @Override
                            public void onSelected(BaseDialog dialog, int position, Object object) {
                                // The menu holds a single item: "delete" for the author, "report" otherwise
                                if (1 != post.getCan_edit()) {
                                    ReportPostActivity.start(PostDetailActivity.this, post.getPost_id());
                                } else {
                                    // The delete click is reported to analytics before the confirm
                                    // dialog, so it is recorded even when the user then cancels.
                                    AnalyticsUtils.reportModularClick(PostDetailActivity.this, getString(R.string.delete), titleBar.getTitle() + "", "");

                                    new MessageDialog.Builder(PostDetailActivity.this)
                                            .setTitle(R.string.delete_post)
                                            .setMessage(R.string.confirm_delete_post)
                                            .setCancel(R.string.common_cancel)
                                            .setConfirm(R.string.delete)
                                            .setListener(new MessageDialog.OnListener() {
                                                @Override
                                                public void onConfirm(BaseDialog dialog) {
                                                    requestDeletePost();
                                                }
                                            })
                                            .show();
                                }
                            }
                        })
                        .show();
            }
        });

        // Each of these views is routed to onClick, which tells them apart by identity; a view
        // added here needs a matching branch there.
        setOnClickListener(avatarView, collectionLayout, repostLayout, parentInfoLayout,
                linkInfoLayout, pollStatusView, eventStatusView, eventSignView);

        commentEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's send action submits; returning false leaves the event
                // unconsumed for the editor's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    requestSendComment();
                }

                return false;
            }
        });
    }

    @Override
    public void initData() {
        contentLayout.setVisibility(View.GONE);

        Intent intent = getIntent();
        if (intent != null) {
            // Without an intent or the extra, postId stays 0 and that value is sent to the server.
            postId = intent.getIntExtra("post_id", 0);
        }

        // The comment box shows the signed-in user's avatar; with no stored user it is left unset.
        UserBean user = UserManager.getUserBean();
        if (user != null) {
            GlideApp.with(this).load(user.getAvatar_url()).into(sendCommentAvatarView);
        }

        comments = new ArrayList<>();
        commentAdapter = new CommentAdapter(comments);
        // Only the heart count and the avatar inside a comment row raise child clicks.
        commentAdapter.addChildClickViewIds(R.id.tv_heart_count, R.id.iv_avatar);

        commentAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                CommentBean comment = (CommentBean)adapter.getItem(position);
                if (comment == null) {
                    return;
                }

                int id = view.getId();
                if (R.id.tv_heart_count == id) {
                    // is_like equal to 1 removes the like; any other value adds one.
                    if (1 == comment.getIs_like()) {
                        // 取消喜欢评论
                        requestRemoveLikeComment(comment);
                    } else {
                        // 喜欢评论
                        requestAddLikeComment(comment);
                    }
                } else if (R.id.iv_avatar == id) {
                    PersonalHomepageActivity.start(PostDetailActivity.this, comment.getUser_id());
                }
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(this);
        commentRecyclerView.setLayoutManager(manager);
        commentRecyclerView.setAdapter(commentAdapter);

        refreshLayout.setOnRefreshListener(new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting to page 0 before reloading makes the chained comment request replace
                // the list rather than append to it.
                commentPage = 0;
                requestPostDetail(true);
            }
        });

        refreshLayout.setOnLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is incremented before the request and rolled back on failure, so a
                // failed page is asked for again on the next load-more.
                commentPage++;
                requestComments();
            }
        });

        // Auto load-more is off, so a further page is requested only when the user pulls up.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        // Starts the refresh animation and fires onRefresh, which performs the initial detail and
        // comment load.
        refreshLayout.autoRefresh();
    }

    /**
     * With isRefresh true the comment request is chained after a successful detail load; with
     * false only the post is rebound, which is how actions that change the post refresh the screen
     * without resetting comments.
     */
    private void requestPostDetail(boolean isRefresh) {
        (EasyHttp.post(this).api(new GetPostDetailApi().setPostId(postId))).request(new HttpCallback<HttpData<PostBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<PostBean> data) {
                        super.onSucceed(data);
                        // A response with no post leaves the previously loaded post and its views
                        // as they were.
                        if (data == null || data.getData() == null) return;

                        post = data.getData();
                        contentLayout.setVisibility(View.VISIBLE);
                        bindPostViews();

                        if (isRefresh) {
                            requestComments();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // A detail failure ends the refresh as failed and no comments are
                        // requested.
                        refreshLayout.finishRefresh(false);
                    }
                });
    }

    /**
     * Requests the page held in commentPage at call time, so callers set the page first; the
     * success branch tells refresh from load-more by that same value.
     */
    private void requestComments() {
        (EasyHttp.post(this).api(new GetCommentListApi().setPageIndex(commentPage).setPageSize(pageSize).setPostId(postId))).request(new HttpCallback<HttpData<List<CommentBean>>>(this) {

                    @Override
                    public void onSucceed(HttpData<List<CommentBean>> data) {
                        // Page 0 clears old comments before appending and ends the refresh
                        // spinner; later pages end the load-more spinner instead.
                        if (0 == commentPage) {
                            comments.clear();
                            refreshLayout.finishRefresh(true);
                        } else {
                            refreshLayout.finishLoadMore(true);
                        }

                        if (data != null && data.getData() != null) {
                            List<CommentBean> pagComments = data.getData();
                            // An empty page leaves the list unchanged; for example a full first
                            // page of 20 followed by a page of 5 yields 25 comments.
                            if (pagComments != null && pagComments.size() > 0) {
                                comments.addAll(pagComments);
                                commentAdapter.setList(comments);
                                commentAdapter.notifyDataSetChanged();
                            }
                        }

                        // The empty state depends on the whole list, so a later empty page does
                        // not hide comments already loaded.
                        if (comments == null || comments.size() == 0) {
                            PostDetailActivity.this.showEmpty();
                            statusLayout.setMessageRes(R.string.share_comment_views);
                            statusLayout.setIconRes(R.drawable.no_request_data);
                        } else {
                            PostDetailActivity.this.clearStatusLayout();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // On a failed first page the existing list is kept, so comments from a
                        // previous load stay visible.
                        if (0 == commentPage) {
                            refreshLayout.finishRefresh(false);
                        } else {
                            commentPage--;
                            refreshLayout.finishLoadMore(false);
                        }
                    }
                });
    }

    /**
     * Rebinds the screen from the current post; it runs after every detail load and after each
     * favorite toggle, so each optional section is explicitly shown or hidden here.
     */
    private void bindPostViews() {
        GlideApp.with(this).load(post.getUser_avatar_url()).into(avatarView);
        userNameView.setText(post.getUser_name());

        List<String> groupNames = post.getCommunity_name_arr();

        // Choice of subtitle: no create time hides it, otherwise the relative time is paired with
        // the community names, else the user location, else the city, else the country, else shown
        // alone.
        if (TextUtils.isEmpty(post.getCreate_time())) {
            timeDescView.setVisibility(View.GONE);
        } else if (groupNames != null && groupNames.size() > 0) {
            StringBuffer groups = new StringBuffer();

            for (String groupName : groupNames) {
                groups.append(groupName).append("、");
            }

            // Drops the trailing separator, so names A and B give "A、B" rather than ending in the
            // separator.
            String groupText = groups.toString().substring(0, groups.toString().length() - 1);
            timeDescView.setText(getString(R.string.post_time_desc_format, DateUtils.formatTimeAgoFromString(post.getCreate_time(), true), groupText));
        } else if (!TextUtils.isEmpty(post.getUser_location())) {
            timeDescView.setText(getString(R.string.post_time_desc_format, DateUtils.formatTimeAgoFromString(post.getCreate_time(), true), post.getUser_location()));
        } else if (!TextUtils.isEmpty(post.getCity())) {
            timeDescView.setText(getString(R.string.post_time_desc_format, DateUtils.formatTimeAgoFromString(post.getCreate_time(), true), post.getCity()));
        } else if (!TextUtils.isEmpty(post.getCountry())) {
            timeDescView.setText(getString(R.string.post_time_desc_format, DateUtils.formatTimeAgoFromString(post.getCreate_time(), true), post.getCountry()));
        } else {
            timeDescView.setText(DateUtils.formatTimeAgoFromString(post.getCreate_time(), true));
        }

        postTypeView.setText(PhoneUtils.getPostTypeName(this, post.getType()));

        // A deleted post hides the body and the bottom bar and shows the deleted placeholder,
        // while the author header above is still bound.
        if (1 == post.getIs_del()) {
            deletedInfoLayout.setVisibility(View.VISIBLE);
            postInfoLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        } else {
            deletedInfoLayout.setVisibility(View.GONE);
            postInfoLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        }

        contentView.setText(post.getContent());
        commentCountView.setText(getString(R.string.total_comment_count_format, PhoneUtils.formatCount(post.getComment_count())));

        List<PostResourceBean> resources = post.getResource();
        if (resources != null && resources.size() > 0) {
            imageRecyclerView.setVisibility(View.VISIBLE);

            ArrayList<String> imageUrls = new ArrayList<>();
            for (PostResourceBean resource : resources) {
                imageUrls.add(resource.getUrl());
            }

            BaseQuickAdapter<PostResourceBean, BaseViewHolder> adapter;
            // Up to three images are shown; with five, the first three go to the adapter, the
            // third is flagged as the end and 2 is passed as the hidden count.
            if (resources.size() <= 3) {
                adapter = new PostDetailResourceAdapter(0, new ArrayList<>(resources));
            } else {
                int moreCount = resources.size() - 3;
                ArrayList<PostResourceBean> newResources = new ArrayList<>();
                for (int i = 0; i < 3; i++) {
                    PostResourceBean resourceBean = resources.get(i);
                    if (i == 2) {
                        // setEnd changes the beans inside the post's own resource list, not
                        // copies.
                        resourceBean.setEnd(true);
                    } else {
                        resourceBean.setEnd(false);
                    }

                    newResources.add(resourceBean);
                }

                adapter = new PostDetailResourceAdapter(moreCount, newResources);
            }

            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                    // Any tap opens the preview with every image URL, including those not shown in
                    // the grid; the tapped position is not passed.
                    ImagePreviewActivity.start(getContext(), imageUrls);
                }
            });

            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
            imageRecyclerView.setLayoutManager(gridLayoutManager);
            imageRecyclerView.setAdapter(adapter);
        } else {
            imageRecyclerView.setVisibility(View.GONE);
        }

        int favCount = post.getFav_count();
        // A zero favorite count shows a prompt string instead of the number.
        if (0 == favCount) {
            collectionCountView.setText(R.string.grab_collection);
        } else {
            collectionCountView.setText(PhoneUtils.formatCount(favCount));
        }

        Drawable collectionDrawable;

        // The icon follows is_fav, so the local update after a favorite request changes it on
        // rebind.
        if (1 == post.getIs_fav()) {
            collectionDrawable = ContextCompat.getDrawable(getContext(), R.drawable.collection_selected);
        } else {
            collectionDrawable = ContextCompat.getDrawable(getContext(), R.drawable.collection_normal);
        }

        collectionDrawable.setBounds(0, 0, collectionDrawable.getMinimumWidth(), collectionDrawable.getMinimumHeight());
        collectionCountView.setCompoundDrawablesWithIntrinsicBounds(collectionDrawable, null, null, null);

        // Same rule as favorites: zero reposts show a prompt string instead of the count.
        int relayCount = post.getRelay_count();
        if (0 == relayCount) {
            repostCountView.setText(R.string.grab_and_share);
        } else {
            repostCountView.setText(PhoneUtils.formatCount(relayCount));
        }

        // The quoted card needs both a positive parent_id and a parent object; tapping it opens
        // this screen again for parent_id.
        if (post.getParent_id() > 0 && post.getParent() != null) {
            parentInfoLayout.setVisibility(View.VISIBLE);

            PostParentBean parentPost = post.getParent();

            // present parentPost image
            List<PostResourceBean> parentResources = parentPost.getResource();
            if (parentResources != null && parentResources.size() > 0) {
                parentImageView.setVisibility(View.VISIBLE);
                // Only the first parent image is shown.
                GlideApp.with(getContext()).load(parentResources.get(0).getUrl()).into(parentImageView);
            } else {
                parentImageView.setVisibility(View.GONE);
            }

            // present parentPost content
            parentContentView.setText(parentPost.getContent());

            // present parentPost link
            if (parentPost.getOg() != null) {
                parentLinkLayout.setVisibility(View.VISIBLE);

                PostOGBean og = parentPost.getOg();
                if (TextUtils.isEmpty(og.getOg_img_url())) {
                    parentLinkImageView.setVisibility(View.GONE);
                } else {
                    parentLinkImageView.setVisibility(View.VISIBLE);
                    GlideApp.with(getContext()).load(og.getOg_img_url()).into(parentLinkImageView);
                }

                // Title fallback order is og_title, then og_description, then the raw URL; the
                // post's own link card below uses the same order.
                if (!TextUtils.isEmpty(og.getOg_title())) {
                    parentLinkTitleView.setText(og.getOg_title());
                } else if (!TextUtils.isEmpty(og.getOg_description())) {
                    parentLinkTitleView.setText(og.getOg_description());
                } else {
                    parentLinkTitleView.setText(og.getUrl());
                }
            } else {
                parentLinkLayout.setVisibility(View.GONE);
            }

            // present parentPost polls
            if (parentPost.getVote() != null) {
                parentPollLayout.setVisibility(View.VISIBLE);
                String pollSubject = getString(R.string.poll_subject_format, parentPost.getVote().getContent());
                parentPollSubjectView.setText(pollSubject);

                parentPollUserCountView.setText(getString(R.string.participants_count_format, PhoneUtils.formatCount(parentPost.getVote().getUser_count())));

                int state = parentPost.getVote().getState();
                // State 1 shows the time remaining in the highlight color; any other state shows
                // the ended text in grey.
                if (1 == state) {
                    String deadline = parentPost.getVote().getEnd_time();
                    parentPollDeadlineView.setText(getString(R.string.end_poll_deadline_format, DateUtils.formatTimeUntil(deadline, true)));
                    parentPollDeadlineView.setTextColor(ContextCompat.getColor(PostDetailActivity.this, R.color.color_C57702));
                } else {
                    parentPollDeadlineView.setText(R.string.voting_has_ended);
                    parentPollDeadlineView.setTextColor(ContextCompat.getColor(PostDetailActivity.this, R.color.black40));
                }
            } else {
                parentPollLayout.setVisibility(View.GONE);
            }

            // present parentPost events
            if (parentPost.getActivity() != null) {
                parentEventLayout.setVisibility(View.VISIBLE);

                String intro = getString(R.string.event_introduction_format, parentPost.getActivity().getContent());
                parentEventIntroView.setText(intro);

                String regTime = getString(R.string.event_reg_time_format, DateUtils.reformat(parentPost.getActivity().getStart_time(),DateUtils.dateTimeMinutes), DateUtils.reformat(parentPost.getActivity().getEnd_time(),DateUtils.dateTimeMinutes));
                parentEventTimeView.setText(regTime);

                int state = parentPost.getActivity().getState();
                // States 1, 2 and 3 select the not-started, in-progress and ended labels; any
                // other value leaves the text from a previous bind.
                if (1 == state) {
                    parentEventStatusView.setText(R.string.registration_has_not_started);
                } else if (2 == state) {
                    parentEventStatusView.setText(R.string.registration_in_progress);
                } else if (3 == state) {
                    parentEventStatusView.setText(R.string.registration_has_ended);
                }

                parentEventUserCountView.setText(getString(R.string.participants_count_format, PhoneUtils.formatCount(parentPost.getActivity().getUser_count())));
            } else {
                parentEventLayout.setVisibility(View.GONE);
            }

        } else {
            parentInfoLayout.setVisibility(View.GONE);
        }

        // present post link
        if (post.getOg() != null) {
            linkInfoLayout.setVisibility(View.VISIBLE);

            PostOGBean og = post.getOg();
            if (TextUtils.isEmpty(og.getOg_img_url())) {
                linkImageView.setVisibility(View.GONE);
            } else {
                linkImageView.setVisibility(View.VISIBLE);
                GlideApp.with(getContext()).load(og.getOg_img_url()).into(linkImageView);
            }

            if (!TextUtils.isEmpty(og.getOg_title())) {
                linkTitleView.setText(og.getOg_title());
            } else if (!TextUtils.isEmpty(og.getOg_description())) {
                linkTitleView.setText(og.getOg_description());
            } else {
                linkTitleView.setText(og.getUrl());
            }
        } else {
            linkInfoLayout.setVisibility(View.GONE);
        }

        // present poll data
        if (post.getVote() != null) {
            PostPollBean poll = post.getVote();

            pollInfoLayout.setVisibility(View.VISIBLE);

            // The participant count is shown as the raw number, unlike the parent card which runs
            // it through formatCount.
            pollUserCountView.setText(getString(R.string.participants_count_format, String.valueOf(poll.getUser_count())));
            pollSubjectView.setText(poll.getContent());

            int state = poll.getState();
            // In state 1 the author gets an end-voting action styled as a button and other users
            // get the status view hidden; other states show the ended text with no background.
            if (1 == state) {
                if (1 == post.getCan_edit()) {
                    pollStatusView.setText(R.string.end_voting);
                    pollStatusView.setTextColor(ContextCompat.getColor(this, R.color.common_primary_color));
                    pollStatusView.setBackgroundResource(R.drawable.common_primary_line_bg);
                } else {
                    pollStatusView.setVisibility(View.GONE);
                }
            } else {
                pollStatusView.setTextColor(ContextCompat.getColor(PostDetailActivity.this, R.color.black40));
                pollStatusView.setBackgroundResource(0);
                pollStatusView.setText(R.string.voting_has_ended);
            }

            // The deadline line appears only in state 1.
            if (1 == state) {
                pollDeadlineView.setVisibility(View.VISIBLE);
                String deadline = poll.getEnd_time();
                pollDeadlineView.setText(getString(R.string.end_poll_deadline_format, DateUtils.formatTimeUntil(deadline, true)));
            } else {
                pollDeadlineView.setVisibility(View.GONE);
            }

            pollOptions = new ArrayList<>(poll.getOpt_arr());
            // The adapter receives the poll's participant count together with the options.
            pollOptionAdapter = new PostPollOptionAdapter(poll.getUser_count(), pollOptions);

            // The listener captures this poll and its state, so a vote submitted after a reload is
            // checked against the newly loaded values.
            pollOptionAdapter.setOnItemClickListener(new PollOptionClickListener(this, poll, state));

            LinearLayoutManager manager = new LinearLayoutManager(this);
            pollOptionRecyclerView.setLayoutManager(manager);
            pollOptionRecyclerView.setAdapter(pollOptionAdapter);
        } else {
            pollInfoLayout.setVisibility(View.GONE);
        }

        // present event data
        if (post.getActivity() != null) {
            final PostEventBean event = post.getActivity();

            eventInfoLayout.setVisibility(View.VISIBLE);

            eventUserCountView.setText(getString(R.string.participants_count_format, String.valueOf(event.getUser_count())));

            String introTitle = getString(R.string.event_introduction_title);
            String intro = getString(R.string.event_introduction_format, event.getContent());
            eventIntroView.setText(PhoneUtils.formatEventIntroduction(intro, introTitle));

            String regTimeTitle = getString(R.string.event_reg_time_title);
            String regTime = getString(R.string.event_reg_time_format, DateUtils.reformat(event.getStart_time(),DateUtils.dateTimeMinutes), DateUtils.reformat(event.getEnd_time(),DateUtils.dateTimeMinutes));
            eventRegTimeView.setText(PhoneUtils.formatEventRegTime(regTime, regTimeTitle));

            // The required-info line is filled only when the event lists required fields, using
            // the same separator trimming as the community names.
            List<Integer> idList = event.getNeed_opt_arr();
            if (idList != null && idList.size() > 0) {
                StringBuffer items = new StringBuffer();
                for (int id : idList) {
                    items.append(PhoneUtils.getCommitOptionName(this, id) + "、");
                }

                String commitInfo = items.toString().substring(0, items.toString().length() - 1);

                String commitTitle = getString(R.string.event_commit_info_title);
                String commitInfoText = getString(R.string.event_commit_info_format, commitInfo);
                eventCommitInfoView.setText(PhoneUtils.formatEventCommitInfo(commitInfoText, commitTitle));
            }

            int state = event.getState();

            // Colors are reset first so a rebind does not keep the author's action styling from an
            // earlier state.
            eventStatusView.setTextColor(ContextCompat.getColor(PostDetailActivity.this, R.color.black40));
            eventStatusView.setBackgroundResource(0);

            // For an author in state 2 the status view becomes the close-registration action
            // handled in onClick.
            if (2 == state) {
                if (1 == post.getCan_edit()) {
                    eventStatusView.setText(R.string.close_registration);
                    eventStatusView.setTextColor(ContextCompat.getColor(PostDetailActivity.this, R.color.common_primary_color));
                    eventStatusView.setBackgroundResource(R.drawable.common_primary_line_bg);
                } else {
                    eventStatusView.setText(R.string.registration_in_progress);
                }
            } else if (1 == state) {
                eventStatusView.setText(R.string.registration_has_not_started);
            } else if (3 == state) {
                eventStatusView.setText(R.string.registration_has_ended);
            }

            // Authors see the status block; everyone else sees only the sign-up button.
            if (1 == post.getCan_edit()) {
                eventStatusLayout.setVisibility(View.VISIBLE);

                eventSignView.setVisibility(View.GONE);
            } else {
                eventStatusLayout.setVisibility(View.GONE);

                eventSignView.setVisibility(View.VISIBLE);

                // An existing sign-up wins over any state; otherwise only state 2 leaves the
                // button enabled.
                if (1 == event.getIs_sign_up()) {
                    eventSignView.setText(R.string.registered);
                    eventSignView.setEnabled(false);
                } else if (3 == state) {
                    eventSignView.setText(R.string.registration_has_ended);
                    eventSignView.setEnabled(false);
                } else if (1 == state) {
                    eventSignView.setText(R.string.registration_has_not_started);
                    eventSignView.setEnabled(false);
                } else if (2 == state) {
                    eventSignView.setText(R.string.go_sign_up);
                    eventSignView.setEnabled(true);
                }
            }
        } else {
            eventInfoLayout.setVisibility(View.GONE);
        }
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        // Every branch checks that the post has loaded, since these views are clickable before the
        // first response.
        if (collectionLayout == view) {
            if (post != null) {
                if (1 == post.getIs_fav()) {
                    requestRemoveFavorite();
                } else {
                    requestAddFavorite();
                }
            }
        } else if (repostLayout == view) {
            if (post != null) {
                PublishPostActivity.start(this, 6, post);
            }
        } else if (parentInfoLayout == view) {
            if (post != null) {
                // Opens another instance of this screen for the parent post.
                PostDetailActivity.start(this, post.getParent_id());
            }
        } else if (linkInfoLayout == view) {
            if (post != null && post.getOg() != null) {
                WebviewActivity.start(this, "", post.getOg().getUrl());
            }
        } else if (pollStatusView == view) {
            if (post != null && post.getVote() != null) {
                PostPollBean poll = post.getVote();
                int state = poll.getState();
                // Only the author may end a vote, and only while the state is 1; the confirm goes
                // through EndVoteDialogListener.
                if (1 == post.getCan_edit() && 1 == state) {
                    new MessageDialog.Builder(this)
                            .setTitle(R.string.tip)
                            .setMessage(R.string.confirm_end_vote_tip)
                            .setConfirm(R.string.end)
                            .setListener(new EndVoteDialogListener(this, poll))
                            .show();
                }
            }
        } else if (eventStatusView == view) {
            if (post != null && post.getActivity() != null) {
                PostEventBean event = post.getActivity();
                int state = event.getState();

                // State 2 opens the close-registration confirm; the confirm goes through
                // CloseRegistrationDialogListener.
                if (2 == state) {
                    new MessageDialog.Builder(this)
                            .setTitle(R.string.tip)
                            .setMessage(R.string.confirm_close_registration_tip)
                            .setConfirm(R.string.end)
                            .setListener(new CloseRegistrationDialogListener(this, event))
                            .show();
                }
            }
        } else if (eventSignView == view) {
            if (post != null && post.getActivity() != null) {
                PostEventBean event = post.getActivity();

                List<Integer> infoList= event.getNeed_opt_arr();
                // The form is opened only when the event lists required fields; it receives those
                // field ids and the event id, and its result is handled by SignUpResultListener.
                if (infoList != null && infoList.size() > 0) {
                    Intent intent = new Intent();
                    intent.setClass(this, SubmitRegistrationInformationActivity.class);
                    intent.putExtra("id_list", new ArrayList<>(infoList));
                    intent.putExtra("event_id", event.getPost_activity_id());

                    startActivityForResult(intent, new SignUpResultListener(this));
                }
            }
        } else if (avatarView == view) {
            if (post != null) {
                // Opens the profile of the post's creator.
                PersonalHomepageActivity.start(this, post.getCreate_user_id());
            }
        }
    }

    /**
     * On success the loaded post is updated locally rather than reloaded: is_fav becomes 1 and the
     * count goes up by one, for example 4 to 5, and the views are rebound.
     */
    private void requestAddFavorite() {
        showDialog();

        (EasyHttp.post(this).api(new AddFavPostApi().setPostId(postId))).request(new HttpCallback<HttpData>(this) {
                    @Override
                    public void onSucceed(HttpData data) {
                        super.onSucceed(data);
                        if (post != null) {
                            post.setIs_fav(1);
                            int favCount = post.getFav_count();
                            post.setFav_count(favCount + 1);

                            bindPostViews();
                        }

                        // The event is posted even when no post is loaded, using postId rather
                        // than the bean.
                        EventBus.getDefault().post(new Event(EventTag.LIKE_POST_SUCCESS, postId));

                        if (post != null) {
                            AnalyticsUtils.reportContentCollect(PostDetailActivity.this, post.getContent(), String.valueOf(postId), PhoneUtils.getPostTypeName(PostDetailActivity.this, post.getType()), String.valueOf(post.getCreate_user_id()));
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    /**
     * Mirror of requestAddFavorite: on success is_fav becomes 0, the count drops by one, the views
     * are rebound and an unlike event is posted.
     */
    private void requestRemoveFavorite() {
        showDialog();

        (EasyHttp.post(this).api(new DelFavPostApi().setPostId(postId))).request(new HttpCallback<HttpData>(this) {
                    @Override
                    public void onSucceed(HttpData data) {
                        super.onSucceed(data);
                        if (post != null) {
                            post.setIs_fav(0);
                            int favCount = post.getFav_count();
                            post.setFav_count(favCount - 1);

                            bindPostViews();
                        }

                        if (post != null) {
                            AnalyticsUtils.reportContentCancelCollect(PostDetailActivity.this, post.getContent(), String.valueOf(postId), PhoneUtils.getPostTypeName(PostDetailActivity.this, post.getType()), String.valueOf(post.getCreate_user_id()));
                        }
                        EventBus.getDefault().post(new Event(EventTag.UNLIKE_POST_SUCCESS, postId));
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    /**
     * Only reached after the confirm dialog; on success the event carries the whole post bean, not
     * the id, and the screen closes.
     */
    private void requestDeletePost() {
        showDialog();
        (EasyHttp.post(this).api(new DelPostApi().setPostId(postId))).request(new HttpCallback<HttpData>(this) {
                    @Override
                    public void onSucceed(HttpData data) {
                        super.onSucceed(data);

                        PostDetailActivity.this.toast(R.string.deleted);
                        EventBus.getDefault().post(new Event(EventTag.DELETE_POST_SUCCESS, post));
                        PostDetailActivity.this.finish();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    /**
     * After ending a vote, the detail is reloaded with isRefresh false, so the poll section
     * updates and the comments stay as they are.
     */
    private void requestEndVote(int id) {
        showDialog();

        (EasyHttp.post(this).api(new EndVoteApi().setVoteId(id))).request(new HttpCallback<HttpData>(this) {
                    @Override
                    public void onSucceed(HttpData data) {
                        super.onSucceed(data);

                        PostDetailActivity.this.toast(R.string.finished);
                        EventBus.getDefault().post(new Event(EventTag.END_VOTE_SUCCESS, postId));
                        requestPostDetail(false);
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    /**
     * Same flow as requestEndVote, for ending an event's registration.
     */
    private void requestEndEvent(int id) {
        showDialog();

        (EasyHttp.post(this).api(new EndEventApi().setEventId(id))).request(new HttpCallback<HttpData>(this) {
                    @Override
                    public void onSucceed(HttpData data) {
                        super.onSucceed(data);
                        PostDetailActivity.this.toast(R.string.finished);
                        EventBus.getDefault().post(new Event(EventTag.END_EVENT_SUCCESS, postId));
                        requestPostDetail(false);
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    /**
     * After a successful vote the detail is reloaded so the options and counts come from the
     * server.
     */
    private void requestVotePost(int pollId, int optionId) {
        showDialog();

        (EasyHttp.post(this).api(new VotePostApi().setPostVoteId(pollId).setPostVoteOptId(optionId))).request(new HttpCallback<HttpData>(this) {
                    @Override
                    public void onSucceed(HttpData data) {
                        super.onSucceed(data);
                        EventBus.getDefault().post(new Event(EventTag.VOTE_POST_SUCCESS, postId));

                        requestPostDetail(false);
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    /**
     * Whitespace is trimmed and a blank comment sends nothing.
     */
    private void requestSendComment() {
        String content = commentEditText.getText().toString().trim();
        if (TextUtils.isEmpty(content))  return;

        showDialog();
        (EasyHttp.post(this).api(new SendCommentApi().setContent(content).setPostId(postId))).request(new HttpCallback<HttpData<SendCommentBean>>(PostDetailActivity.this) {
                    @Override
                    public void onSucceed(HttpData<SendCommentBean> data) {
                        super.onSucceed(data);

                        // autoRefresh reruns the full load, detail and then comment page 0, so the
                        // new comment and the comment count come from the server.
                        refreshLayout.autoRefresh();

                        commentEditText.setText("");
                        commentEditText.clearFocus();

                        EventBus.getDefault().post(new Event(EventTag.SEND_COMMEND_SUCCESS, postId));

                        if (post != null) {
                            AnalyticsUtils.reportContentComment(PostDetailActivity.this, post.getContent(), String.valueOf(postId), PhoneUtils.getPostTypeName(PostDetailActivity.this, post.getType()), String.valueOf(post.getCreate_user_id()));
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    /**
     * On success the first comment in the list with a matching id is marked liked and its count
     * goes up by one, for example 7 to 8, before the whole list is redrawn.
     */
    private void requestAddLikeComment(final CommentBean comment) {
        showDialog();

        (EasyHttp.post(this).api(new AddLikeCommentApi().setCommentId(comment.getComment_id()))).request(new HttpCallback<HttpData>(this) {
                    @Override
                    public void onSucceed(HttpData data) {
                        super.onSucceed(data);

                        for (CommentBean c : comments) {
                            if (comment.getComment_id() == c.getComment_id()) {
                                c.setIs_like(1);
                                int likeCount = c.getLike_count();
                                c.setLike_count(likeCount + 1);
                                break;
                            }
                        }

                        commentAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    /**
     * Mirror of requestAddLikeComment: the matching comment is marked not liked and its count
     * drops by one.
     */
    private void requestRemoveLikeComment(final CommentBean comment) {
        showDialog();

        (EasyHttp.post(this).api(new RemoveLikeCommentApi().setCommentId(comment.getComment_id()))).request(new HttpCallback<HttpData>(this) {
                    @Override
                    public void onSucceed(HttpData data) {
                        super.onSucceed(data);

                        for (CommentBean c : comments) {
                            if (comment.getComment_id() == c.getComment_id()) {
                                c.setIs_like(0);
                                int likeCount = c.getLike_count();
                                c.setLike_count(likeCount - 1);
                                break;
                            }
                        }

                        commentAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    // Entry points for the dialog and result listeners of this screen
    public static void votePost(PostDetailActivity activity, int pollId, int optionId) {
        // Called by PollOptionConfirmListener after the user confirms an option.
        activity.requestVotePost(pollId, optionId);
    }

    public static void endVote(PostDetailActivity activity, int id) {
        activity.requestEndVote(id);
    }

    public static void endEvent(PostDetailActivity activity, int id) {
        activity.requestEndEvent(id);
    }

    /**
     * Lets SignUpResultListener read the post id it puts in its sign-up event.
     */
    public static int getPostId(PostDetailActivity activity) {
        return activity.postId;
    }

    public static void loadPostDetail(PostDetailActivity activity, boolean isRefresh) {
        // SignUpResultListener calls this with false after a successful sign-up, which reloads the
        // post without reloading comments.
        activity.requestPostDetail(isRefresh);
    }

    /**
     * Supplies the comment area's status layout required by StatusHost.
     */
    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }
}
