package com.alneto.app.ui.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Nullable;

import base.shared.app.util.event.EventMessage;
import base.shared.app.util.event.EventTag;

import com.hjq.base.BaseActivity;

import i.c.a.c_2;

/**
 * After a successful sign-up, broadcasts it and reloads only the post so the sign-up button
 * updates; cancellation does nothing.
 */
public class SignUpResultListener implements BaseActivity.a_2 {
    public final PostDetailActivity activity;

    public SignUpResultListener(PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(int resultCode, @Nullable Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            c_2.f().q(new EventMessage(EventTag.SIGN_UP_SUCCESS, PostDetailActivity.getPostId(activity)));
            PostDetailActivity.loadPostDetail(activity, false);
        }
    }
}
