/*
 * Inflates its layout into itself and is then filled by two calls. setUserInfo sets the avatar,
 * name, description and the user id that clicks use, and setUserTags refills a tag list laid out
 * by flexbox. Each call may be repeated and replaces what it showed before.
 */
package com.alneto.app.widget.p2p;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alneto.app.R;
import com.alneto.app.http.glide.GlideApp;
import com.alneto.app.http.response.UserTagBean;
import com.alneto.app.ui.activity.PersonalHomepageActivity;
import com.alneto.app.ui.adapter.P2PUserTagsAdapter;
import com.google.android.flexbox.FlexboxLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Head of a private chat: the other user's avatar, name, self-description and tags (hobbies and
 * skills). A tap on the avatar or name opens that user's homepage.
 */
public class ChatTopUserInfoLayout extends LinearLayout implements View.OnClickListener {

    private final ImageView avatarView;
    private final TextView nameView;
    private final TextView descView;
    private final RecyclerView tagRecyclerView;
    /**
     * Owned by this view and given to the adapter at construction; setUserTags rewrites it and
     * also passes the adapter a fresh list built from it.
     */
    private final ArrayList<UserTagBean> tags = new ArrayList<>();
    private final P2PUserTagsAdapter tagsAdapter;

    /**
     * This stays 0 until setUserInfo runs, and onClick treats 0 as no user, so taps before then do
     * nothing.
     */
    private int userId;

    public ChatTopUserInfoLayout(@NonNull Context context) {
        this(context, null);
    }

    public ChatTopUserInfoLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatTopUserInfoLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // The layout is attached to this view, so the findViewById lookups below search the
        // inflated children.
        LayoutInflater.from(context).inflate(R.layout.layout_chat_top_user_info, this, true);
        avatarView = findViewById(R.id.iv_top_avatar);
        nameView = findViewById(R.id.tv_top_name);
        descView = findViewById(R.id.tv_top_desc);
        tagRecyclerView = findViewById(R.id.recycler_view_top_tags);

        tagsAdapter = new P2PUserTagsAdapter(tags);
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(context);
        layoutManager.setFlexDirection(0);
        layoutManager.setJustifyContent(0);
        tagRecyclerView.setLayoutManager(layoutManager);
        tagRecyclerView.setAdapter(tagsAdapter);

        avatarView.setOnClickListener(this);
        nameView.setOnClickListener(this);
    }

    public void setUserInfo(int userId, String avatarUrl, String name, String description) {
        this.userId = userId;
        GlideApp.with(getContext()).load(avatarUrl).into(avatarView);
        nameView.setText(name);
        // A null or empty description hides the line instead of leaving a blank gap.
        if (TextUtils.isEmpty(description)) {
            descView.setVisibility(GONE);
        } else {
            descView.setVisibility(VISIBLE);
            descView.setText(description);
        }
    }

    /** Replaces the shown tags; an empty list hides the tag row. */
    public void setUserTags(List<UserTagBean> userTags) {
        tags.clear();
        // A null list acts like an empty one: the tags are cleared and the row is hidden.
        if (userTags != null) {
            tags.addAll(userTags);
        }
        tagsAdapter.setList(new ArrayList<>(tags));
        tagRecyclerView.setVisibility(tags.isEmpty() ? GONE : VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (userId != 0) {
            PersonalHomepageActivity.start(getContext(), userId);
        }
    }
}
