/*
 * Binds each PostBean to an item_post row: the author header, a time line with island or location,
 * an optional quoted parent post with its own link, poll and event previews, the post's own link,
 * poll and event blocks, an image grid, the favourite icon, an inline comment list and a comment
 * input. Every bind builds the nested lists with fresh adapters: a PostResourceAdapter in a
 * three-column grid that shows at most three images plus a +N badge, and a SimpleCommentAdapter in
 * a vertical list. User actions leave the row through the one CommentActionListener stored by
 * setListener: heart taps on inline comments and the keyboard send action on the input. Image taps
 * open ImagePreviewActivity directly.
 */
package com.alneto.app.ui.adapter;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.DateUtils;
import app.util.PhoneUtils;
import app.util.UserManager;
import com.alneto.app.http.glide.GlideApp;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import com.alneto.app.R;
import com.alneto.app.http.response.CommentBean;
import com.alneto.app.http.response.PostBean;
import com.alneto.app.http.response.PostOGBean;
import com.alneto.app.http.response.PostParentBean;
import com.alneto.app.http.response.PostResourceBean;
import com.alneto.app.http.response.UserBean;
import com.alneto.app.ui.activity.ImagePreviewActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class PostAdapter extends BaseQuickAdapter<PostBean, BaseViewHolder> {

    /**
     * Stays null until setListener is called; while it is null, heart taps on comments do nothing
     * and the send action neither sends nor clears the typed text.
     */
    private CommentActionListener listener;

    /**
     * Each callback passes the PostBean the row was bound with, so the host can tell which post
     * the action belongs to.
     */
    public interface CommentActionListener {
        void onLike(PostBean post, CommentBean comment);
        void onDislike(PostBean post, CommentBean comment);
        void onSendComment(PostBean post, String comment);
    }

    /**
     * Rows are inflated from item_post, and the given list becomes the adapter's data.
     */
    public PostAdapter(ArrayList<PostBean> data) {
        super(R.layout.item_post, data);
    }

    /**
     * Runs on every bind, including rebinds of recycled rows, so each optional block below sets
     * its visible state in one branch and its hidden state in the other; without that, a reused
     * row would keep showing the previous post's content.
     */
    @Override
    public void convert(@NonNull BaseViewHolder helper, PostBean item) {
        RoundedImageView ivAvatar = helper.getView(R.id.iv_avatar);
        GlideApp.with(getContext())
                .load(item.getUser_avatar_url())
                .into(ivAvatar);

        // The read count goes through PhoneUtils.formatCount before it is put into
        // reading_count_format.
        helper.setText(R.id.tv_user_name, item.getUser_name())
                .setText(R.id.tv_content, item.getContent())
                .setText(
                        R.id.tv_read_count,
                        getContext().getString(R.string.reading_count_format, PhoneUtils.formatCount(item.getRead_count()))
                );

        // 时间、岛屿、IP
        if (TextUtils.isEmpty(item.getCreate_time())) {
            // Without a create time the whole time and location line is hidden, so none of the
            // location fallbacks below are shown either.
            helper.setGone(R.id.tv_time_desc, true);
        } else {
            helper.setVisible(R.id.tv_time_desc, true);
            String timeAndIsland = "";
            // 1、岛屿信息
            List<String> islands = item.getCommunity_name_arr();
            // Island names take priority over every location source checked in the else branch.
            if (islands != null && islands.size() > 0) {
                // Each name is followed by the separator, and then the last character is cut off;
                // for [A, B] the buffer holds A、B、 and the substring gives A、B. The separator is a
                // single char, so dropping one char removes exactly the trailing one.
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < islands.size(); i++) {
                    sb.append(islands.get(i));
                    sb.append("、");
                }
                String islandName = sb.toString().substring(0, sb.toString().length() - 1);
                timeAndIsland = getContext().getString(
                        R.string.post_time_desc_format,
                        DateUtils.formatTimeAgoFromString(item.getCreate_time(), true),
                        islandName
                );
            } else {
                // 2、动态发布者的当前IP（user_location）
                // 3、动态发布的城市（city）
                // 4、动态发布的国家（country）
                // 5、动态发布的时间（create_time）
                if (!TextUtils.isEmpty(item.getUser_location())) {
                    // Each fallback pairs the same relative time with one location string through
                    // post_time_desc_format; only the first non-empty source in the order
                    // user_location, city, country is used.
                    timeAndIsland = getContext().getString(
                            R.string.post_time_desc_format,
                            DateUtils.formatTimeAgoFromString(item.getCreate_time(), true),
                            item.getUser_location()
                    );
                } else if (!TextUtils.isEmpty(item.getCity())) {
                    timeAndIsland = getContext().getString(
                            R.string.post_time_desc_format,
                            DateUtils.formatTimeAgoFromString(item.getCreate_time(), true),
                            item.getCity()
                    );
                } else if (!TextUtils.isEmpty(item.getCountry())) {
                    timeAndIsland = getContext().getString(
                            R.string.post_time_desc_format,
                            DateUtils.formatTimeAgoFromString(item.getCreate_time(), true),
                            item.getCountry()
                    );
                } else {
                    // With no island and no location, only the relative time is shown, without the
                    // format string.
                    timeAndIsland = DateUtils.formatTimeAgoFromString(item.getCreate_time(), true);
                }
            }

            helper.setText(R.id.tv_time_desc, timeAndIsland);
        }

        // 动态类型
        helper.setText(R.id.tv_post_type, PhoneUtils.getPostTypeName(getContext(), item.getType()));

        // 原动态信息
        if (item.getParent_id() > 0 && item.getParent() != null) {
            // The quoted block needs both a positive parent_id and a loaded parent object; if
            // either is missing, the else branch hides the whole block.
            helper.setVisible(R.id.v_parent_info, true);
            PostParentBean parent = item.getParent();
            // 图片
            RoundedImageView ivParentImage = helper.getView(R.id.iv_parent_image);
            List<PostResourceBean> resources = parent.getResource();
            // Only the first parent resource is shown, as a single thumbnail; the rest are not
            // drawn here.
            if (resources != null && resources.size() > 0) {
                ivParentImage.setVisibility(View.VISIBLE);
                GlideApp.with(getContext())
                        .load(resources.get(0).getUrl())
                        .into(ivParentImage);
            } else {
                ivParentImage.setVisibility(View.GONE);
            }
            // 内容
            helper.setText(R.id.tv_parent_content, parent.getContent());
            // 链接
            if (parent.getOg() != null) {
                helper.setVisible(R.id.v_parent_link_info, true);
                PostOGBean og = parent.getOg();
                // 图片
                RoundedImageView ivParentLinkImage = helper.getView(R.id.iv_parent_link_image);
                if (TextUtils.isEmpty(og.getOg_img_url())) {
                    ivParentLinkImage.setVisibility(View.GONE);
                } else {
                    ivParentLinkImage.setVisibility(View.VISIBLE);
                    GlideApp.with(getContext())
                            .load(og.getOg_img_url())
                            .into(ivParentLinkImage);
                }
                // 标题
                String title = "";
                // The title falls back from og_title to og_description to the raw URL, so a link
                // with neither a title nor a description still shows its address.
                if (!TextUtils.isEmpty(og.getOg_title())) {
                    title = og.getOg_title();
                } else if (!TextUtils.isEmpty(og.getOg_description())) {
                    title = og.getOg_description();
                } else {
                    title = og.getUrl();
                }
                helper.setText(R.id.tv_parent_link_title, title);
            } else {
                helper.setGone(R.id.v_parent_link_info, true);
            }
            // 投票
            if (parent.getVote() != null) {
                helper.setVisible(R.id.v_parent_poll_info, true);
                helper.setText(
                        R.id.tv_parent_poll_subject,
                        getContext().getString(R.string.poll_subject_format, parent.getVote().getContent())
                );
                helper.setText(
                        R.id.tv_parent_poll_user_count,
                        getContext().getString(
                                R.string.participants_count_format,
                                PhoneUtils.formatCount(parent.getVote().getUser_count())
                        )
                );
                // Poll state 1 shows the time left until end_time in color_C57702; any other state
                // shows voting_has_ended in black40. Both branches set the text and the color, so
                // a recycled row never keeps the other state's color.
                if (1 == parent.getVote().getState()) {
                    String endTime = parent.getVote().getEnd_time();
                    helper.setText(
                            R.id.tv_parent_poll_deadline,
                            getContext().getString(R.string.end_poll_deadline_format, DateUtils.formatTimeUntil(endTime, true))
                    );
                    helper.setTextColorRes(R.id.tv_parent_poll_deadline, R.color.color_C57702);
                } else {
                    helper.setText(R.id.tv_parent_poll_deadline, R.string.voting_has_ended);
                    helper.setTextColorRes(R.id.tv_parent_poll_deadline, R.color.black40);
                }
            } else {
                helper.setGone(R.id.v_parent_poll_info, true);
            }
            // 活动
            if (parent.getActivity() != null) {
                helper.setVisible(R.id.v_parent_event_info, true);
                helper.setText(
                        R.id.tv_parent_event_introduction,
                        getContext().getString(R.string.event_introduction_format, parent.getActivity().getContent())
                );
                // The start and end times are both reformatted with the dateTimeMinutes pattern
                // before they go into event_reg_time_format.
                helper.setText(
                        R.id.tv_parent_event_registration_time,
                        getContext().getString(
                                R.string.event_reg_time_format,
                                DateUtils.reformat(parent.getActivity().getStart_time(), DateUtils.dateTimeMinutes),
                                DateUtils.reformat(parent.getActivity().getEnd_time(), DateUtils.dateTimeMinutes)
                        )
                );
                int state = parent.getActivity().getState();
                // States 1, 2 and 3 map to not started, in progress and ended; any other value
                // sets no status text.
                if (1 == state) {
                    helper.setText(R.id.tv_parent_event_status, R.string.registration_has_not_started);
                } else if (2 == state) {
                    helper.setText(R.id.tv_parent_event_status, R.string.registration_in_progress);
                } else if (3 == state) {
                    helper.setText(R.id.tv_parent_event_status, R.string.registration_has_ended);
                }
                helper.setText(
                        R.id.tv_parent_event_user_count,
                        getContext().getString(
                                R.string.participants_count_format,
                                PhoneUtils.formatCount(parent.getActivity().getUser_count())
                        )
                );
            } else {
                helper.setGone(R.id.v_parent_event_info, true);
            }
        } else {
            helper.setGone(R.id.v_parent_info, true);
        }

        // 链接
        if (item.getOg() != null) {
            // The post's own link preview follows the same image and title rules as the quoted
            // one, but writes to the v_link_info views.
            helper.setVisible(R.id.v_link_info, true);
            PostOGBean og = item.getOg();
            // 图片
            RoundedImageView ivLinkImage = helper.getView(R.id.iv_link_image);
            if (TextUtils.isEmpty(og.getOg_img_url())) {
                ivLinkImage.setVisibility(View.GONE);
            } else {
                ivLinkImage.setVisibility(View.VISIBLE);
                GlideApp.with(getContext())
                        .load(og.getOg_img_url())
                        .into(ivLinkImage);
            }
            // 标题
            String title = "";
            if (!TextUtils.isEmpty(og.getOg_title())) {
                title = og.getOg_title();
            } else if (!TextUtils.isEmpty(og.getOg_description())) {
                title = og.getOg_description();
            } else {
                title = og.getUrl();
            }
            helper.setText(R.id.tv_link_title, title);
        } else {
            helper.setGone(R.id.v_link_info, true);
        }

        // 投票
        if (item.getVote() != null) {
            helper.setVisible(R.id.v_poll_info, true);
            helper.setText(
                    R.id.tv_poll_subject,
                    getContext().getString(R.string.poll_subject_format, item.getVote().getContent())
            );
            helper.setText(
                    R.id.tv_poll_user_count,
                    getContext().getString(
                            R.string.participants_count_format,
                            PhoneUtils.formatCount(item.getVote().getUser_count())
                    )
            );
            // This uses the same state rule as the quoted poll: 1 means open and shows a
            // countdown, and any other value means ended.
            if (1 == item.getVote().getState()) {
                String endTime = item.getVote().getEnd_time();
                helper.setText(
                        R.id.tv_poll_deadline,
                        getContext().getString(R.string.end_poll_deadline_format, DateUtils.formatTimeUntil(endTime, true))
                );
                helper.setTextColorRes(R.id.tv_poll_deadline, R.color.color_C57702);
            } else {
                helper.setText(R.id.tv_poll_deadline, R.string.voting_has_ended);
                helper.setTextColorRes(R.id.tv_poll_deadline, R.color.black40);
            }
        } else {
            helper.setGone(R.id.v_poll_info, true);
        }

        // 活动
        if (item.getActivity() != null) {
            helper.setVisible(R.id.v_event_info, true);
            helper.setText(
                    R.id.tv_event_introduction,
                    getContext().getString(R.string.event_introduction_format, item.getActivity().getContent())
            );
            helper.setText(
                    R.id.tv_event_registration_time,
                    getContext().getString(
                            R.string.event_reg_time_format,
                            DateUtils.reformat(item.getActivity().getStart_time(), DateUtils.dateTimeMinutes),
                            DateUtils.reformat(item.getActivity().getEnd_time(), DateUtils.dateTimeMinutes)
                    )
            );
            // The event status mapping matches the quoted event: 1, 2 and 3 each set a text, and
            // other values set none.
            int state = item.getActivity().getState();
            if (1 == state) {
                helper.setText(R.id.tv_event_status, R.string.registration_has_not_started);
            } else if (2 == state) {
                helper.setText(R.id.tv_event_status, R.string.registration_in_progress);
            } else if (3 == state) {
                helper.setText(R.id.tv_event_status, R.string.registration_has_ended);
            }
            helper.setText(
                    R.id.tv_event_user_count,
                    getContext().getString(
                            R.string.participants_count_format,
                            PhoneUtils.formatCount(item.getActivity().getUser_count())
                    )
            );
        } else {
            helper.setGone(R.id.v_event_info, true);
        }

        // 动态资源
        List<PostResourceBean> resources = item.getResource();
        // A null or empty resource list hides the grid entirely.
        if (resources != null && resources.size() > 0) {
            helper.setVisible(R.id.recycler_view, true);
            RecyclerView recyclerView = helper.getView(R.id.recycler_view);
            PostResourceAdapter resourceAdapter;
            // All URLs are collected, including those past the third, so the preview opened by a
            // tap can show every image even though the grid shows at most three.
            ArrayList<String> imageUrls = new ArrayList<>();
            for (PostResourceBean resource : resources) {
                imageUrls.add(resource.getUrl());
            }

            // Up to three resources are passed with remainingCount 0, so no +N badge appears.
            if (resources.size() <= 3) {
                resourceAdapter = new PostResourceAdapter(
                        0,
                        new ArrayList<>(resources)
                );
            } else {
                // With more than three resources, only the first three are shown and the rest are
                // counted; for 5 resources, remainingCount is 2 and the badge reads +2.
                int remainingCount = resources.size() - 3;
                ArrayList<PostResourceBean> subList = new ArrayList<>();
                for (int i = 0; i < 3; i++) {
                    PostResourceBean resource = resources.get(i);
                    // The third cell is flagged as end so that PostResourceAdapter draws the badge
                    // over it, and the first two are unflagged. The flag is set on the same
                    // resource objects the PostBean holds.
                    if (i == 2) {
                        resource.setEnd(true);
                    } else {
                        resource.setEnd(false);
                    }
                    subList.add(resource);
                }
                resourceAdapter = new PostResourceAdapter(
                        remainingCount,
                        subList
                );
            }
            // A tap on any cell opens the preview with the full URL list; the tapped position is
            // not passed on.
            resourceAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                    ImagePreviewActivity.start(getContext(), imageUrls);
                }
            });
            // A new three-column grid manager and a new adapter are attached on every bind,
            // replacing whatever the recycled row held.
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(resourceAdapter);
        } else {
            helper.setGone(R.id.recycler_view, true);
        }

        // 收藏
        ImageView ivColection = helper.getView(R.id.iv_collection);
        // An is_fav of 1 shows the selected icon; any other value shows the normal icon.
        if (1 == item.getIs_fav()) {
            ivColection.setImageResource(R.drawable.collection_selected);
        } else {
            ivColection.setImageResource(R.drawable.collection_normal);
        }

        // 评论
        LinearLayout vCommentContent = helper.getView(R.id.v_comment_content);
        // The comment area shows only when isShowComment is true; inside it, the list is hidden
        // when there are no comments while the area stays visible.
        if (item.isShowComment()) {
            RecyclerView recyclerView = helper.getView(R.id.recycler_view_comment);
            vCommentContent.setVisibility(View.VISIBLE);
            List<CommentBean> comments = item.getComments();
            if (comments != null && comments.size() != 0) {
                recyclerView.setVisibility(View.VISIBLE);
                // A copy of the comment list backs a fresh SimpleCommentAdapter, and only the
                // iv_heart child is registered for clicks.
                SimpleCommentAdapter mAdapter = new SimpleCommentAdapter(new ArrayList<>(comments));
                mAdapter.addChildClickViewIds(R.id.iv_heart);
                mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                        // A null item at the tapped position ends the handler without any
                        // callback.
                        CommentBean comment = (CommentBean) adapter.getItem(position);
                        if (comment == null) {
                            return;
                        }

                        if (null != listener) {
                            // The callback is picked from the comment's current is_like value: 1
                            // calls onLike and any other value calls onDislike. This adapter does
                            // not change is_like itself.
                            if (1 == comment.getIs_like()) {
                                listener.onLike(item, comment);
                            } else {
                                listener.onDislike(item, comment);
                            }
                        }
                    }
                });

                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setAdapter(mAdapter);
            } else {
                recyclerView.setVisibility(View.GONE);
            }
        } else {
            vCommentContent.setVisibility(View.GONE);
        }

        // 发表我的评论
        EditText etComment = helper.getView(R.id.et_comment);
        // A new action listener replaces the old one on each bind, so it always captures the post
        // currently bound to this row.
        etComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId){
                    // Only the IME send action is handled; other actions skip the switch body and
                    // return false.
                    case EditorInfo.IME_ACTION_SEND:
                        String commentText = PhoneUtils.getTextOf(etComment);
                        // Empty text, as read by PhoneUtils.getTextOf, is not sent.
                        if (TextUtils.isEmpty(commentText)) {
                            return false;
                        }
                        if (null != listener) {
                            listener.onSendComment(item, commentText);
                            // The input is cleared only after the listener has received the text.
                            etComment.setText("");
                        }
                        break;
                }
                return false;
            }
        });

        // 当前用户头像
        UserBean user = UserManager.getUserBean();
        // The input avatar comes from UserManager.getUserBean(); when that returns null, no image
        // load is started.
        if (user != null) {
            RoundedImageView ivSendCommentAvatar = helper.getView(R.id.iv_send_comment_avatar);
            GlideApp.with(getContext())
                    .load(user.getAvatar_url())
                    .into(ivSendCommentAvatar);
        }

        // Each count is formatted once and passed to highlightNumber both inside its format string
        // and on its own, so the helper receives the exact substring that appears in the text.
        String commentCountText = PhoneUtils.formatCount(item.getComment_count());
        String collectionCountText = PhoneUtils.formatCount(item.getFav_count());

        helper.setText(
                R.id.tv_comment_count,
                PhoneUtils.highlightNumber(
                        getContext().getString(R.string.comment_count_format, commentCountText),
                        commentCountText
                )
        ).setText(
                R.id.tv_collection_count,
                PhoneUtils.highlightNumber(
                        getContext().getString(R.string.collection_count_format, collectionCountText),
                        collectionCountText
                )
        );
    }

    /**
     * Sets or replaces the single listener. Already bound rows read the field when a tap or send
     * happens, so they pick up the new value.
     */
    public void setListener(CommentActionListener listener) {
        this.listener = listener;
    }
}
