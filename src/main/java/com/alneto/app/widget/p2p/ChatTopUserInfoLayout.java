package com.alneto.app.widget.p2p;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
 * 私聊页顶部的对方资料卡：头像、昵称、简介和标签；点击头像进入对方主页。
 */
public class ChatTopUserInfoLayout extends LinearLayout {

    private final ImageView avatarView;
    private final TextView nameView;
    private final TextView descView;
    private final RecyclerView tagsView;
    private final ArrayList<UserTagBean> tags = new ArrayList<>();
    private final P2PUserTagsAdapter tagsAdapter;
    private int userId;

    public ChatTopUserInfoLayout(Context context) {
        this(context, null);
    }

    public ChatTopUserInfoLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_chat_top_user_info, this, true);
        avatarView = findViewById(R.id.iv_chat_top_avatar);
        nameView = findViewById(R.id.tv_chat_top_name);
        descView = findViewById(R.id.tv_chat_top_desc);
        tagsView = findViewById(R.id.rv_chat_top_tags);
        tagsAdapter = new P2PUserTagsAdapter(tags);
        tagsView.setLayoutManager(new FlexboxLayoutManager(context));
        tagsView.setAdapter(tagsAdapter);
        avatarView.setOnClickListener(v -> {
            if (userId > 0) {
                PersonalHomepageActivity.start(getContext(), userId);
            }
        });
    }

    public void setUserInfo(int userId, String avatarUrl, String name, String desc) {
        this.userId = userId;
        GlideApp.with(this).load(avatarUrl).into(avatarView);
        nameView.setText(name);
        descView.setText(desc);
        descView.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
    }

    public void setUserTags(List<UserTagBean> userTags) {
        tags.clear();
        if (userTags != null) {
            tags.addAll(userTags);
        }
        tagsAdapter.notifyDataSetChanged();
        tagsView.setVisibility(tags.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
