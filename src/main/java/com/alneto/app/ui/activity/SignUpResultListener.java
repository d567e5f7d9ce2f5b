/*
 * Receives the result of the registration form opened from the post detail screen. Only RESULT_OK
 * has an effect: it broadcasts a sign-up event carrying the post id, then reloads the post detail
 * without comments, so the sign-up button shows the new state.
 */
package com.alneto.app.ui.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Nullable;

import app.util.event.Event;
import app.util.event.EventTag;

import com.hjq.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;

public class SignUpResultListener implements BaseActivity.OnActivityCallback {
    public final PostDetailActivity activity;

    public SignUpResultListener(PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(int resultCode, @Nullable Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            EventBus.getDefault().post(new Event(EventTag.SIGN_UP_SUCCESS, PostDetailActivity.getPostId(activity)));
            PostDetailActivity.loadPostDetail(activity, false);
        }
    }
}
