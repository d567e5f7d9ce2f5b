/*
 * Lets a user compose a post from text plus up to nine uploaded pictures, or one link, poll or
 * event, choose the communities it goes to, and submit it; opened with type 6 and a post, it shows
 * that post as a read-only parent preview instead of the picture grid. The draft lives in fields
 * that each child screen fills through a startActivityForResult callback, which also toggles the
 * attachment buttons through disableAttachmentButtons and enableAttachmentButtons. Pictures flow
 * from the picker through Luban compression and a GetSTSApi request that caches OSS settings, then
 * one OSS put per file whose success appends the object URL to the grid. submitPost copies every
 * draft field into a CreatePostApi request and closes the screen on success.
 */
package com.alneto.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alneto.app.aop.SingleClick;
import com.alneto.app.http.glide.GlideApp;
import com.alneto.app.ui.dialog.MessageDialog;
import app.util.DateUtils;
import app.util.OssManager;
import app.util.PhoneUtils;
import app.util.AnalyticsUtils;
import app.util.UserManager;
import app.util.event.Event;
import app.util.event.EventTag;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alneto.app.R;
import com.alneto.app.app.AppActivity;
import com.alneto.app.http.api.CreatePostApi;
import com.alneto.app.http.api.GetSTSApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.CommunityBean;
import com.alneto.app.http.response.OSSAccessBean;
import com.alneto.app.http.response.ParseLinkInfoBean;
import com.alneto.app.http.response.PostBean;
import com.alneto.app.http.response.PostIdBean;
import com.alneto.app.http.response.PostOGBean;
import com.alneto.app.http.response.PostResourceBean;
import com.alneto.app.http.response.PublishPostEventBean;
import com.alneto.app.http.response.PublishPostPollBean;
import com.alneto.app.ui.adapter.PublishPostImageAdapter;
import com.alneto.app.ui.adapter.PublishPostPollOptionAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.TitleBar;
import com.hjq.base.BaseActivity;
import com.hjq.base.BaseDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.makeramen.roundedimageview.RoundedImageView;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;
import top.zibin.luban.Luban;

/**
 * Screen for publishing a post.
 */
public class PublishPostActivity extends AppActivity {
    /**
     * Passed to ImmersionBar in initView and retitled in share mode by initData.
     */
    private TitleBar titleBar;
    /** Publish button */
    private TextView publishButton;
    /**
     * Its text is trimmed before it is counted against the 300 limit and before it is sent in
     * submitPost.
     */
    private EditText contentEdit;
    /**
     * Shows the current length against the fixed limit of 300; it is rewritten after every edit of
     * contentEdit.
     */
    private TextView contentCountText;
    //region ParentInfo
    private LinearLayout parentInfoLayout;
    /**
     * Shows only the first resource of the parent post; hidden when the parent has no resources.
     */
    private RoundedImageView parentImage;
    private TextView parentContent;
    /**
     * Visible only when the parent post carries og link data.
     */
    private LinearLayout parentLinkInfoLayout;
    private RoundedImageView parentLinkImage;
    private TextView parentLinkTitle;
    /**
     * Visible only when the parent post carries a vote.
     */
    private LinearLayout parentPollInfoLayout;
    private TextView parentPollSubject;
    private TextView parentPollUserCount;
    private TextView parentPollDeadline;
    /**
     * Visible only when the parent post carries an activity.
     */
    private LinearLayout parentEventInfoLayout;
    private TextView parentEventIntroduction;
    private TextView parentEventRegTime;
    private TextView parentEventStatus;
    private TextView parentEventUserCount;
    //endregion
    private RecyclerView recyclerView;
    /**
     * Hidden in both branches of initData, but still registered for clicks that open the post type
     * selector.
     */
    private LinearLayout postTypeLayout;
    private TextView postTypeText;
    private RelativeLayout publishCommunityLayout;
    private TextView publishCommunityText;
    private TextView addPictureText;
    private TextView addLinkText;
    /**
     * Shown once a link comes back from AddLinkActivity; a click on it opens the link's URL in
     * WebviewActivity.
     */
    private RelativeLayout linkInfoLayout;
    private RoundedImageView linkImage;
    private TextView linkTitle;
    private ImageView clearLinkIcon;
    private TextView addPollText;
    private TextView addActivityText;
    /**
     * Shown after CreatePollActivity returns; a click on it reopens the poll editor with the
     * current subject and options.
     */
    private RelativeLayout pollInfoLayout;
    private ImageView clearPollIcon;
    private TextView pollSubjectText;
    private RecyclerView pollRecyclerView;
    /**
     * Shown after CreateEventActivity returns an event, hidden again when the event is cleared.
     */
    private RelativeLayout eventInfoLayout;
    private RelativeLayout createdEventInfoLayout;
    private ImageView clearEventIcon;
    private TextView eventIntroductionText;
    private TextView eventRegTimeText;
    private TextView eventCommitInfoText;

    /**
     * Holds OSS URLs of uploaded pictures, not local paths; entries are added only after an upload
     * succeeds. The same list instance backs imageAdapter, so every change must be followed by
     * notifyDataSetChanged.
     */
    private ArrayList<String> selectedImagePaths;
    /**
     * Stays null until a community is chosen or passed in; submitPost refuses to send while it is
     * null or empty.
     */
    private ArrayList<CommunityBean> selectedCommunities;
    /**
     * Non-null means a link is attached; submitPost then sends its og id.
     */
    private ParseLinkInfoBean linkBean;
    /**
     * A null or empty value means no poll; submitPost tests it with TextUtils.isEmpty before
     * adding a vote.
     */
    private String pollSubject;
    /**
     * Options returned by CreatePollActivity; sent with the subject and replaced as a whole each
     * time the editor returns.
     */
    private ArrayList<String> pollOptions;
    private PublishPostPollOptionAdapter pollOptionAdapter;
    /**
     * Non-null means an event is attached; it is sent unchanged as the post's activity.
     */
    private PublishPostEventBean eventBean;
    /** Adapter for the selected pictures */
    private PublishPostImageAdapter imageAdapter;

    /** Type of the post being published */
    private int postType;
    /** Publishing scope of the post */
    private int publishScope;

    /** Post passed in by the caller */
    private PostBean editingPost;
    /** Maximum number of pictures per post */
    private int maxImageCount = 9;

    /**
     * Compressed files of the most recent picker selection, read by uploadImages once OSS settings
     * are fetched.
     */
    private List<File> imageFiles;
    /**
     * Mirrors selectedImagePaths.size() after each add or remove; openImageSelector subtracts it
     * from maxImageCount to cap the next selection.
     */
    private int imageCount;

    /**
     * Writes the "post_type" and "post_bean" extras that initData reads back; initData recovers
     * the post with getSerializableExtra.
     */
    public static void start(Context context, int postType, PostBean postBean) {
        Intent intent = new Intent();
        intent.setClass(context, PublishPostActivity.class);
        intent.putExtra("post_type", postType);
        intent.putExtra("post_bean", postBean);

        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_publish_post;
    }

    @Override
    public void initView() {
        // initData writes to these views, so all of them must be bound here first.
        titleBar = findViewById(R.id.title_bar);
        publishButton = findViewById(R.id.tv_publish);
        contentEdit = findViewById(R.id.et_content);
        contentCountText = findViewById(R.id.tv_content_count);

        parentInfoLayout = findViewById(R.id.v_parent_info);
        parentImage = findViewById(R.id.iv_parent_image);
        parentContent = findViewById(R.id.tv_parent_content);
        parentLinkInfoLayout = findViewById(R.id.v_parent_link_info);
        parentLinkImage = findViewById(R.id.iv_parent_link_image);
        parentLinkTitle = findViewById(R.id.tv_parent_link_title);
        parentPollInfoLayout = findViewById(R.id.v_parent_poll_info);
        parentPollSubject = findViewById(R.id.tv_parent_poll_subject);
        parentPollUserCount = findViewById(R.id.tv_parent_poll_user_count);
        parentPollDeadline = findViewById(R.id.tv_parent_poll_deadline);
        parentEventInfoLayout = findViewById(R.id.v_parent_event_info);
        parentEventIntroduction = findViewById(R.id.tv_parent_event_introduction);
        parentEventRegTime = findViewById(R.id.tv_parent_event_registration_time);
        parentEventStatus = findViewById(R.id.tv_parent_event_status);
        parentEventUserCount = findViewById(R.id.tv_parent_event_user_count);

        recyclerView = findViewById(R.id.recycler_view);
        postTypeLayout = findViewById(R.id.v_post_type);
        postTypeText = findViewById(R.id.tv_post_type);
        publishCommunityLayout = findViewById(R.id.v_publish_community);
        publishCommunityText = findViewById(R.id.tv_publish_community);

        addPictureText = findViewById(R.id.tv_add_picture);
        addLinkText = findViewById(R.id.tv_add_link);
        linkInfoLayout = findViewById(R.id.v_link_info);
        linkImage = findViewById(R.id.iv_link_image);
        linkTitle = findViewById(R.id.tv_link_title);
        clearLinkIcon = findViewById(R.id.iv_clear_link);
        addPollText = findViewById(R.id.tv_add_poll);
        addActivityText = findViewById(R.id.tv_add_activity);
        pollInfoLayout = findViewById(R.id.v_poll_info);
        clearPollIcon = findViewById(R.id.iv_clear_poll);
        pollSubjectText = findViewById(R.id.tv_poll_subject);
        pollRecyclerView = findViewById(R.id.recycler_view_poll);
        eventInfoLayout = findViewById(R.id.v_event_info);
        createdEventInfoLayout = findViewById(R.id.v_created_event_info);
        clearEventIcon = findViewById(R.id.iv_clear_event);
        eventIntroductionText = findViewById(R.id.tv_event_introduction);
        eventRegTimeText = findViewById(R.id.tv_event_registration_time);
        eventCommitInfoText = findViewById(R.id.tv_event_commit_info);

        // Pads the title bar so it sits clear of the status bar in immersive mode.
        ImmersionBar.setTitleBar(this, titleBar);
        // One listener serves all these views; onClick tells them apart by reference.
        setOnClickListener(parentInfoLayout, postTypeLayout, postTypeText, publishCommunityLayout,
                publishCommunityText, publishButton, linkInfoLayout, addLinkText, addPictureText,
                clearLinkIcon, addPollText, addActivityText, clearPollIcon, clearEventIcon, pollInfoLayout);
    }

    @Override
    public void initData() {
        // Reads the extras written by start; a missing "post_type" falls back to 1.
        Intent intent = getIntent();
        if (intent != null) {
            postType = intent.getIntExtra("post_type", 1);
            editingPost = (PostBean) intent.getSerializableExtra("post_bean");

            // When present, this single community becomes the preselected target and its name is
            // shown right away.
            CommunityBean communityBean = (CommunityBean)intent.getSerializableExtra("community_bean");
            if (communityBean != null) {
                selectedCommunities = new ArrayList<>();
                selectedCommunities.add(communityBean);
                refreshCommunityNames();
            }
        }

        // Share mode needs both type 6 and a post; type 6 without a post falls through to the
        // normal editor.
        if (6 == postType && null != editingPost) {
            parentInfoLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);

            // Only the first resource is previewed, whatever its count.
            List<PostResourceBean> picList = editingPost.getResource();
            if (picList != null && picList.size() > 0) {
                parentImage.setVisibility(View.VISIBLE);
                GlideApp.with(getContext()).load(picList.get(0).getUrl()).into(parentImage);
            } else {
                parentImage.setVisibility(View.GONE);
            }
            parentContent.setText(editingPost.getContent());

            titleBar.setTitle(R.string.share_to_alneto_dynamics);
            postTypeLayout.setVisibility(View.GONE);

            // The link label falls back from og title to og description to the raw URL; for
            // example an empty title with a description "abc" shows "abc".
            if (editingPost.getOg() != null) {
                parentLinkInfoLayout.setVisibility(View.VISIBLE);
                PostOGBean ogBean = editingPost.getOg();
                if (TextUtils.isEmpty(ogBean.getOg_img_url())) {
                    parentLinkImage.setVisibility(View.GONE);
                } else {
                    parentLinkImage.setVisibility(View.VISIBLE);
                    GlideApp.with(getContext()).load(ogBean.getOg_img_url()).into(parentLinkImage);
                }

                if (!TextUtils.isEmpty(ogBean.getOg_title())) {
                    parentLinkTitle.setText(ogBean.getOg_title());
                } else if (!TextUtils.isEmpty(ogBean.getOg_description())) {
                    parentLinkTitle.setText(ogBean.getOg_description());
                } else {
                    parentLinkTitle.setText(ogBean.getUrl());
                }

            } else {
                parentLinkInfoLayout.setVisibility(View.GONE);
            }

            // Fills subject, participant count and a deadline line for the parent's vote.
            if (editingPost.getVote() != null) {
                parentPollInfoLayout.setVisibility(View.VISIBLE);
                String pollSubject = getString(R.string.poll_subject_format, editingPost.getVote().getContent());
                parentPollSubject.setText(pollSubject);
                parentPollUserCount.setText(getString(R.string.participants_count_format,
                        PhoneUtils.formatCount(editingPost.getVote().getUser_count())));

                // Vote state 1 gets a countdown to its end time in the highlight color; any other
                // state shows the ended text in grey.
                if (1 == editingPost.getVote().getState()) {
                    String endTime = editingPost.getVote().getEnd_time();
                    parentPollDeadline.setText(getString(R.string.end_poll_deadline_format, DateUtils.formatTimeUntil(endTime, true)));
                    parentPollDeadline.setTextColor(ContextCompat.getColor(this, R.color.color_C57702));
                } else {
                    parentPollDeadline.setText(R.string.voting_has_ended);
                    parentPollDeadline.setTextColor(ContextCompat.getColor(this, R.color.black40));
                }
            } else {
                parentPollInfoLayout.setVisibility(View.GONE);
            }

            // Fills introduction, registration window and participant count for the parent's
            // activity; both times are reformatted to the dateTimeMinutes pattern.
            if (editingPost.getActivity() != null) {
                parentEventInfoLayout.setVisibility(View.VISIBLE);
                String eventContent = getString(R.string.event_introduction_format,
                        editingPost.getActivity().getContent());
                parentEventIntroduction.setText(eventContent);
                String eventRegTime = getString(R.string.event_reg_time_format,
                        DateUtils.reformat(editingPost.getActivity().getStart_time(), DateUtils.dateTimeMinutes),
                        DateUtils.reformat(editingPost.getActivity().getEnd_time(), DateUtils.dateTimeMinutes));
                parentEventRegTime.setText(eventRegTime);

                int state = editingPost.getActivity().getState();

                // State 1, 2 and 3 map to not started, in progress and ended; any other value sets
                // no text on parentEventStatus.
                if (1 == state) {
                    parentEventStatus.setText(R.string.registration_has_not_started);
                } else if (2 == state) {
                    parentEventStatus.setText(R.string.registration_in_progress);
                } else if (3 == state) {
                    parentEventStatus.setText(R.string.registration_has_ended);
                }
                parentEventUserCount.setText(getString(R.string.participants_count_format,
                        PhoneUtils.formatCount(editingPost.getActivity().getUser_count())));

            } else {
                parentEventInfoLayout.setVisibility(View.GONE);
            }

            // Passing false disables all four attachment buttons, picture included, so a share
            // carries nothing of its own beyond text.
            disableAttachmentButtons(false);
        } else {
            // Outside share mode the type is forced to 1, whatever the intent carried.
            postType = 1;
            postTypeText.setText(PhoneUtils.getPostTypeName(this, postType));
            parentInfoLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            postTypeLayout.setVisibility(View.GONE);
            // Passing false enables all four attachment buttons, picture included.
            enableAttachmentButtons(false);

        }
        // Scope 3 is the only value this screen assigns; refreshCommunityNames sets the same value
        // again.
        publishScope = 3;

        // The adapter is built on this very list, so adding or removing paths and then calling
        // notifyDataSetChanged is enough to redraw the grid.
        selectedImagePaths = new ArrayList<>();
        imageAdapter = new PublishPostImageAdapter(selectedImagePaths);
        // BaseQuickAdapter delivers child clicks only for registered ids, so without this the add
        // tile and the delete icon would do nothing.
        imageAdapter.addChildClickViewIds(R.id.v_add, R.id.iv_delete);
        // Pictures are laid out three per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        imageAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // The add tile opens the picker; the delete icon removes the picture at the
                // clicked position.
                switch (view.getId()) {
                    case R.id.v_add:
                        openImageSelector();
                        break;
                    case R.id.iv_delete:
                        removeImage(position);
                        break;
                    default:
                        break;
                }
            }
        });
        recyclerView.setAdapter(imageAdapter);

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The limit is 300 as measured by PhoneUtils.getLength on trimmed text. Going
                // over disables publishing instead of truncating the input.
                int count = PhoneUtils.getLength(contentEdit.getText().toString().trim());
                contentCountText.setText(getString(R.string.length_limit_format, count, 300));
                // A count of exactly 300 keeps publishing enabled; 301 disables it until the text
                // is shortened.
                if (count <= 300) {
                    publishButton.setEnabled(true);
                } else {
                    publishButton.setEnabled(false);
                }
            }
        });
    }

    /**
     * Limits the picker to the free slots: with 4 pictures already uploaded, at most 9 - 4 = 5
     * more can be chosen.
     */
    private void openImageSelector() {
        ImageSelectActivity.start(this, maxImageCount - imageCount, new ImageSelectActivity.OnPhotoSelectListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onSelected(List<String> data) {
                // A null or empty selection leaves everything unchanged.
                if (data != null && data.size() > 0) {
                    try {
                        // Luban's get() compresses the files in the calling thread and returns
                        // them in the order given; any exception is printed and no upload starts.
                        imageFiles = Luban.with(PublishPostActivity.this).load(data).get();
                        uploadImages();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // Clicks on the parent preview are accepted and ignored.
        if (parentInfoLayout == v) {
            // No action for the parent post info
        } else if (postTypeText == v || postTypeLayout == v) {
            // Only a non-null result intent changes the type; resultCode is not checked, and a
            // result without the extra falls back to type 1.
            startActivityForResult(SelectPostTypeActivity.class, new BaseActivity.OnActivityCallback() {
                @Override
                public void onActivityResult(int resultCode, @Nullable Intent data) {
                    if (data != null) {
                        postType = data.getIntExtra("post_type", 1);
                        postTypeText.setText(PhoneUtils.getPostTypeName(PublishPostActivity.this, postType));
                    }
                }
            });
        } else if (publishCommunityLayout == v || publishCommunityText == v) {
            Intent intent = new Intent();
            // The current selection, possibly null, goes to the selector; its result replaces the
            // whole list rather than merging.
            intent.putExtra("select_community_list", selectedCommunities);
            intent.setClass(PublishPostActivity.this, SelectPublishCommunityActivity.class);
            startActivityForResult(intent, new BaseActivity.OnActivityCallback() {
                @Override
                public void onActivityResult(int resultCode, @Nullable Intent data) {
                    if (data != null) {
                        selectedCommunities = (ArrayList<CommunityBean>) data.getSerializableExtra("select_community_list");
                        refreshCommunityNames();
                    }
                }
            });
        } else if (publishButton == v) {
            submitPost();
        } else if (addPictureText == v) {
            openImageSelector();
        } else if (addLinkText == v) {
            // Like the other result handlers, this acts on any non-null intent regardless of
            // resultCode.
            startActivityForResult(AddLinkActivity.class, new BaseActivity.OnActivityCallback() {
                @Override
                public void onActivityResult(int resultCode, @Nullable Intent data) {
                    if (data != null) {
                        linkBean = (ParseLinkInfoBean)data.getSerializableExtra("link_bean");

                        if (linkBean != null) {
                            linkInfoLayout.setVisibility(View.VISIBLE);
                            // A link excludes pictures, polls and events, so all four attachment
                            // buttons are disabled.
                            disableAttachmentButtons(false);

                            // When parsing succeeded, the label uses og title, else og
                            // description, each return skipping the URL fallback below.
                            if (linkBean.getSuccess()) {
                                String title = linkBean.getOg_title();
                                String content = linkBean.getOg_description();
                                String imageUrl = linkBean.getOg_img_url();

                                if (TextUtils.isEmpty(imageUrl)) {
                                    linkImage.setVisibility(View.GONE);
                                } else {
                                    linkImage.setVisibility(View.VISIBLE);
                                    GlideApp.with(PublishPostActivity.this).load(imageUrl).into(linkImage);
                                }

                                if (!TextUtils.isEmpty(title)) {
                                    linkTitle.setText(title);
                                    return;
                                }
                                if (!TextUtils.isEmpty(content)) {
                                    linkTitle.setText(content);
                                    return;
                                }

                            } else {
                                // A failed parse shows no image and ends up labelled with the raw
                                // URL.
                                linkImage.setVisibility(View.GONE);
                            }
                            linkTitle.setText(linkBean.getUrl());
                        }
                    }
                }
            });
        } else if (clearLinkIcon == v) {
            // Clearing a link re-enables all four attachment buttons, pictures included, but
            // leaves postType as it was.
            linkBean = null;
            linkInfoLayout.setVisibility(View.GONE);
            enableAttachmentButtons(false);
        } else if (linkInfoLayout == v) {
            // Opens the attached link in WebviewActivity with an empty title.
            if (linkBean != null) {
                WebviewActivity.start(PublishPostActivity.this, "", linkBean.getUrl());
            }
        } else if (addPollText == v) {
            openPollEditor();
        } else if (addActivityText == v) {
            startActivityForResult(CreateEventActivity.class, new BaseActivity.OnActivityCallback() {
                @Override
                public void onActivityResult(int resultCode, @Nullable Intent data) {
                    if (data != null) {
                        // A null event bean leaves the earlier event, layout and postType
                        // unchanged.
                        eventBean = (PublishPostEventBean)data.getSerializableExtra("publish_post_event_bean");

                        if (eventBean != null) {
                            eventInfoLayout.setVisibility(View.VISIBLE);

                            String introductionTitleText = getString(R.string.event_introduction_title);
                            String introductionText = getString(R.string.event_introduction_format, eventBean.getContent());
                            // Each line is built from a format string and handed with its title to
                            // a PhoneUtils formatter that styles it.
                            eventIntroductionText.setText(PhoneUtils.formatEventIntroduction(introductionText, introductionTitleText));

                            String eventRegTimeTitle = getString(R.string.event_reg_time_title);
                            String eventRegTime = getString(R.string.event_reg_time_format,
                                    eventBean.getStart_time(), eventBean.getEnd_time());
                            eventRegTimeText.setText(PhoneUtils.formatEventRegTime(eventRegTime, eventRegTimeTitle));

                            // The required option ids are turned into names and joined with "、";
                            // an empty or null list leaves eventCommitInfoText as it was.
                            List<Integer> commitInfoList = eventBean.getNeed_opt_id_arr();
                            if (commitInfoList != null && commitInfoList.size() > 0) {
                                StringBuffer commitStringBuffer = new StringBuffer();
                                for (int info : commitInfoList) {
                                    commitStringBuffer.append(PhoneUtils.getCommitOptionName(PublishPostActivity.this, info) + "、");
                                }
                                // Drops the trailing separator: names "A" and "B" build "A、B、",
                                // which becomes "A、B".
                                String commitInfoString = commitStringBuffer.toString().substring(0, commitStringBuffer.toString().length() - 1);
                                String evnetCommitInfoTitle = getString(R.string.event_commit_info_title);
                                String eventCommitInfo = getString(R.string.event_commit_info_format, commitInfoString);
                                eventCommitInfoText.setText(PhoneUtils.formatEventCommitInfo(eventCommitInfo, evnetCommitInfoTitle));
                            }
                            disableAttachmentButtons(false);
                            // An attached event switches the post to type 4.
                            postType = 4;
                        }
                    }
                }
            });
        } else if (clearEventIcon == v) {
            // Clearing an event asks for confirmation first; on confirm the type returns to 1 and
            // all attachment buttons come back.
            new MessageDialog.Builder(PublishPostActivity.this)
                    .setTitle(R.string.tip)
                    .setMessage(R.string.confirm_clear_event_info)
                    .setListener(new MessageDialog.OnListener() {
                        @Override
                        public void onConfirm(BaseDialog dialog) {
                            eventInfoLayout.setVisibility(View.GONE);
                            eventBean = null;
                            enableAttachmentButtons(false);
                            postType = 1;
                        }
                    }).show();
        } else if (clearPollIcon == v) {
            // Clearing a poll also asks first; on confirm the empty subject makes submitPost skip
            // the vote.
            new MessageDialog.Builder(PublishPostActivity.this)
                    .setTitle(R.string.tip)
                    .setMessage(R.string.confirm_clear_poll_info)
                    .setListener(new MessageDialog.OnListener() {
                        @Override
                        public void onConfirm(BaseDialog dialog) {
                            pollInfoLayout.setVisibility(View.GONE);
                            pollSubject = "";
                            pollOptions.clear();
                            enableAttachmentButtons(false);
                            // Dropping the poll returns the post to type 1.
                            postType = 1;
                        }
                    }).show();
        } else if (pollInfoLayout == v) {
            openPollEditor();
        }
    }

    /**
     * Passes the current subject and options so the editor resumes from them; on first use both
     * extras are null.
     */
    private void openPollEditor() {
        Intent intent = new Intent();
        intent.setClass(PublishPostActivity.this, CreatePollActivity.class);
        intent.putExtra("poll_subject_title", pollSubject);
        intent.putExtra("poll_option_list", pollOptions);
        startActivityForResult(intent, new BaseActivity.OnActivityCallback() {
            @Override
            public void onActivityResult(int resultCode, @Nullable Intent data) {
                if (data != null) {
                    pollInfoLayout.setVisibility(View.VISIBLE);
                    pollSubject = data.getStringExtra("poll_subject_title");
                    // The returned options replace the field, so a fresh adapter is built on the
                    // new list instead of notifying the old one.
                    pollOptions = data.getStringArrayListExtra("poll_option_list");
                    pollSubjectText.setText(pollSubject);

                    pollOptionAdapter = new PublishPostPollOptionAdapter(pollOptions);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(PublishPostActivity.this);
                    pollRecyclerView.setLayoutManager(layoutManager);
                    pollRecyclerView.setAdapter(pollOptionAdapter);

                    // A poll excludes pictures, links and events.
                    disableAttachmentButtons(false);
                    // An attached poll switches the post to type 7.
                    postType = 7;
                }
            }
        });
    }

    /**
     * Removes by value, so if two entries hold the same URL the first one is removed, not
     * necessarily the one tapped.
     */
    private void removeImage(int position) {
        String removed = selectedImagePaths.get(position);
        selectedImagePaths.remove(removed);
        imageCount = selectedImagePaths.size();

        Drawable drawable;
        // Re-enables the picture button as soon as the count drops below the cap, for example from
        // 9 to 8.
        if (imageCount < maxImageCount) {
            addPictureText.setEnabled(true);
            drawable = ContextCompat.getDrawable(this, R.drawable.add_picture_normal);
        } else {
            addPictureText.setEnabled(false);
            drawable = ContextCompat.getDrawable(this, R.drawable.add_picture_disabled);
        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        addPictureText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

        // With pictures left, link, poll and event stay disabled while the picture button follows
        // the cap; with none left, all four are enabled again.
        if (imageCount > 0) {
            disableAttachmentButtons(true);
        } else {
            enableAttachmentButtons(true);
        }

        imageAdapter.notifyDataSetChanged();
    }

    /**
     * Uploads one file under the given object key; each call shows the loading dialog, and the
     * success or failure callback hides it.
     */
    private void startFileUpload(String objectKey, final String uploadFilePath) {
        // Start upload
        showDialog();
        OSS oss = OssManager.getOssClient();
        // Reads the bucket cached by uploadImages, so this must only run after the STS request has
        // succeeded.
        PutObjectRequest objectRequest = new PutObjectRequest(UserManager.getBucket(), objectKey, uploadFilePath);
        objectRequest.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Timber.e("PutObjectcurrentSize: " + currentSize + " totalSize: " + totalSize);
                // Logs progress as a whole percent: 512 of 2048 bytes gives (512 / 2048.0) * 100 =
                // 25.
                Timber.e("-------------->>>>>>>>>>" + (int) ((currentSize / (double)totalSize) * 100d));
            }
        });
        // Puts the object asynchronously; several files of one batch can be in flight at once.
        oss.asyncPutObject(objectRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Timber.e("PutObject---->>>>>>>UploadSuccess");
                hideDialog();

                // Refresh the picture list
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Converts the object key into its URL; since each success appends on
                        // completion, the grid order follows upload completion rather than
                        // selection order.
                        String returnedResourUrl = PhoneUtils.getOssUrl(objectKey);
                        selectedImagePaths.add(returnedResourUrl);
                        imageCount = selectedImagePaths.size();

                        Drawable drawable;
                        // After adding, the picture button stays enabled below 9 pictures and is
                        // disabled at 9.
                        if (imageCount < maxImageCount) {
                            addPictureText.setEnabled(true);
                            drawable = ContextCompat.getDrawable(PublishPostActivity.this, R.drawable.add_picture_normal);
                        } else {
                            addPictureText.setEnabled(false);
                            drawable = ContextCompat.getDrawable(PublishPostActivity.this, R.drawable.add_picture_disabled);
                        }
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        addPictureText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

                        // Link, poll and event are disabled while pictures exist; passing true
                        // leaves the picture button to the cap check above.
                        if (imageCount > 0) {
                            disableAttachmentButtons(true);
                        } else {
                            enableAttachmentButtons(true);
                        }

                        imageAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                Timber.e("getBucketName---->>>>>>>" + request.getBucketName());
                Timber.e("getObjectKey---->>>>>>>" + request.getObjectKey());
                Timber.e("getUploadFilePath---->>>>>>>" + request.getUploadFilePath());
                Timber.e("request---->>>>>>>" + request.toString());
                toast(R.string.upload_failed);
                hideDialog();
                // Local errors, e.g. network problems
                if (clientException != null) {
                    clientException.printStackTrace();
                }
                // Errors reported by the OSS service arrive as serviceException, with its code and
                // ids logged.
                if (serviceException != null) {
                    // Errors returned by the OSS service
                    Timber.e("ErrorCode" + serviceException.getErrorCode());
                    Timber.e("RequestId" + serviceException.getRequestId());
                    Timber.e("HostId" + serviceException.getHostId());
                    Timber.e("RawMessage" + serviceException.getRawMessage());
                }
            }
        });
    }

    /**
     * Fetches fresh OSS credentials before every batch, then starts one upload per compressed file
     * in imageFiles.
     */
    private void uploadImages() {
        showDialog();
        EasyHttp.post(this).api(new GetSTSApi())
                .request(new HttpCallback<HttpData<OSSAccessBean>>(this) {

                    @Override
                    public void onSucceed(HttpData<OSSAccessBean> result) {
                        super.onSucceed(result);
                        // The bucket and endpoint are cached before any upload starts because
                        // startFileUpload reads the bucket from UserManager and the OSS client is
                        // taken from OssManager.
                        if (result != null && result.getData() != null) {
                            OSSAccessBean accessBean = result.getData();
                            // Cache the access credentials
                            UserManager.setOssAccessBean(accessBean);
                            // Cache the bucket name
                            UserManager.setBucket(accessBean.getBucket());
                            // Cache the endpoint
                            UserManager.setEndPoint(accessBean.getEndpoint());

                            // The index starts at 0 for each batch, so three files get keys ending
                            // in _0.jpg, _1.jpg and _2.jpg after the same prefix.
                            int index = 0;
                            for (File imageFile : imageFiles) {
                                // The index keeps keys unique when several files share a millisecond
                                String objectKey = new StringBuilder().append("demoapp-android/").append(System.currentTimeMillis()).append("_").append(index++).append(".jpg").toString();
                                String uploadFilePath = imageFile.getAbsolutePath();
                                startFileUpload(objectKey, uploadFilePath);
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    /**
     * Checks the draft in order, content or an attachment, then a community, then builds and sends
     * one CreatePostApi request.
     */
    private void submitPost() {
        String postContent = contentEdit.getText().toString().trim();

        CreatePostApi postApi = new CreatePostApi();

        // Refuses only when trimmed text, pictures, link, poll and event are all missing; any one
        // of them is enough.
        if (TextUtils.isEmpty(postContent) &&
                (selectedImagePaths == null || selectedImagePaths.size() == 0)
                && linkBean == null && TextUtils.isEmpty(pollSubject) && eventBean == null) {
            toast(R.string.please_add_post_content);
            return;
        }

        // A post must target at least one community, checked after the content check.
        if (selectedCommunities == null || selectedCommunities.size() == 0) {
            toast(R.string.please_add_community_first);
            return;
        }

        // Each picture URL becomes a resource of type 1, in the grid's order.
        final List<PostResourceBean> postResourceList = new ArrayList<>();
        if (selectedImagePaths != null && selectedImagePaths.size() > 0) {
            for (String pic : selectedImagePaths) {
                PostResourceBean resourceBean = new PostResourceBean();
                resourceBean.setType(1);
                resourceBean.setUrl(pic);

                postResourceList.add(resourceBean);
            }
        }

        // A post id of 0 is sent when no post was passed in; otherwise the passed post's id is
        // sent.
        int editingPostId = 0;
        if (null != editingPost) {
            editingPostId = editingPost.getPost_id();
        }

        // Sends community ids in the order of the selection list.
        if (selectedCommunities != null && selectedCommunities.size() > 0) {
            ArrayList<Integer> commPublishList = new ArrayList<>();
            for (CommunityBean communityBean : selectedCommunities) {
                commPublishList.add(communityBean.getCommunity_id());
            }
            postApi.setCommunityIds(commPublishList);
        }

        // Only the og id of the link is sent, not its URL or title.
        if (linkBean != null) {
            postApi.setOgId(linkBean.getOg_id());
        }

        // The vote pairs the subject with the current options list.
        if (!TextUtils.isEmpty(pollSubject)) {
            PublishPostPollBean pollBean = new PublishPostPollBean();
            pollBean.setContent(pollSubject);
            pollBean.setOpt_arr(pollOptions);
            postApi.setVote(pollBean);
        }

        if (eventBean != null) {
            postApi.setActivity(eventBean);
        }

        showDialog();
        // Copied into a final local so the anonymous callback can read it.
        final int submittedPostId = editingPostId;
        // Type, scope, content, resources and post id are set on every request, even when empty or
        // 0.
        EasyHttp.post(this).api(postApi.setType(postType)
                .setScope(publishScope)
                .setContent(postContent)
                .setResource(postResourceList)
                .setPostId(editingPostId))
                .request(new HttpCallback<HttpData<PostIdBean>>(this) {

                    @Override
                    public void onSucceed(HttpData<PostIdBean> result) {
                        super.onSucceed(result);
                        // Broadcasts PUBLISH_POST_SUCCESS on the default EventBus before the
                        // screen closes.
                        EventBus.getDefault().post(
                                new Event<>(EventTag.PUBLISH_POST_SUCCESS));
                        // Share analytics are reported only when a post with a positive id was
                        // passed in, using that post's content, id, type name and author id.
                        if (submittedPostId > 0) {
                            if (editingPost != null) {
                                AnalyticsUtils.reportContentShare(PublishPostActivity.this, editingPost.getContent(),
                                        String.valueOf(editingPost.getPost_id()), PhoneUtils.getPostTypeName(PublishPostActivity.this, editingPost.getType()),
                                        String.valueOf(editingPost.getCreate_user_id()));
                            }
                        }

                        // Closes the screen only on success; on failure the draft stays for
                        // another try.
                        finish();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    /**
     * Turns off the link, poll and event buttons and swaps in their disabled icons; with false the
     * picture button is also turned off, with true it is left as it is.
     */
    public void disableAttachmentButtons(boolean includeImage) {
        if (!includeImage) {
            addPictureText.setEnabled(false);
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.add_picture_disabled);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            addPictureText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }

        addLinkText.setEnabled(false);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.add_link_disabled);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        addLinkText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

        addPollText.setEnabled(false);
        drawable = ContextCompat.getDrawable(this, R.drawable.add_poll_disabled);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        addPollText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

        addActivityText.setEnabled(false);
        drawable = ContextCompat.getDrawable(this, R.drawable.add_activity_disabled);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        addActivityText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    /**
     * The reverse of disableAttachmentButtons: with false all four buttons are enabled with normal
     * icons, with true the picture button is left untouched.
     */
    private void enableAttachmentButtons(boolean includeImage) {
        if (!includeImage) {
            addPictureText.setEnabled(true);
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.add_picture_normal);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            addPictureText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }

        addLinkText.setEnabled(true);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.add_link_normal);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        addLinkText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

        addPollText.setEnabled(true);
        drawable = ContextCompat.getDrawable(this, R.drawable.add_poll_normal);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        addPollText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

        addActivityText.setEnabled(true);
        drawable = ContextCompat.getDrawable(this, R.drawable.add_activity_normal);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        addActivityText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    /**
     * Joins community names with "、" and highlights the label; an empty or null list leaves the
     * label and scope unchanged.
     */
    private void refreshCommunityNames() {
        if (selectedCommunities != null && selectedCommunities.size() > 0) {
            publishScope = 3;
            StringBuffer stringBuffer = new StringBuffer();
            for (CommunityBean communityBean : selectedCommunities) {
                stringBuffer.append(communityBean.getName()).append("、");
            }
            // Drops the trailing separator: "X" and "Y" build "X、Y、", which becomes "X、Y".
            String publishCommunities = stringBuffer.toString().substring(0, stringBuffer.toString().length() - 1);
            publishCommunityText.setText(publishCommunities);
            publishCommunityText.setTextColor(ContextCompat.getColor(this, R.color.common_primary_color));
        }

    }


}
