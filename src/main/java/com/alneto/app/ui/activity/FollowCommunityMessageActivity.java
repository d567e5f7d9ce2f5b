/*
 * Activity that only inflates activity_follow_community_message; its view and data hooks do
 * nothing.
 */
package com.alneto.app.ui.activity;

import com.alneto.app.R;
import com.alneto.app.app.AppActivity;

public class FollowCommunityMessageActivity extends AppActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_follow_community_message;
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
    }
}
