/*
 * Shows one incoming friend request that arrives in the intent under "friend_request_bean". It
 * lets the user open the sender's home page, reject the request or agree to it. Reject and agree
 * both call handleRequest, which shows a dialog and posts the chosen state for the friend id. On
 * success, handleRequest updates the request object, broadcasts it on EventBus with
 * HANDLE_REQUEST_SUCCESS, shows a toast and closes the screen. mRequest is filled in initData and
 * read by the click handler and by handleRequest.
 */
package com.alneto.app.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alneto.app.aop.SingleClick;
import com.alneto.app.http.glide.GlideApp;
import app.util.event.Event;
import app.util.event.EventTag;
import com.gyf.immersionbar.ImmersionBar;

import com.alneto.app.R;
import com.alneto.app.app.AppActivity;
import com.alneto.app.http.api.HandleFriendRequestApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.FriendRequestBean;
import com.hjq.bar.TitleBar;
import com.makeramen.roundedimageview.RoundedImageView;

import org.greenrobot.eventbus.EventBus;

public class HandleFriendRequestActivity extends AppActivity {

    private TitleBar mTitleBar;
    private RoundedImageView mAvatarImage;
    private TextView mNameText, mStateText, mHomeText, mRequestInfoText, mRejectText, mAgreeText;
    private ImageView mStateImage;
    private LinearLayout mStateInfoLayout;

    /**
     * Deserialized from the intent in initData; if the extra is absent it stays null and the views
     * keep their layout defaults.
     */
    private FriendRequestBean mRequest;

    @Override
    public int getLayoutId() {
        return R.layout.activity_handle_friend_request;
    }

    @Override
    public void initView() {
        mTitleBar = findViewById(R.id.title_bar);
        mAvatarImage = findViewById(R.id.iv_avatar);
        mNameText = findViewById(R.id.tv_user_name);
        mStateImage = findViewById(R.id.iv_state);
        mStateText = findViewById(R.id.tv_state);
        mHomeText = findViewById(R.id.tv_ta_home);
        mRequestInfoText = findViewById(R.id.tv_request_info);
        mRejectText = findViewById(R.id.tv_reject);
        mAgreeText = findViewById(R.id.tv_agree);
        mStateInfoLayout = findViewById(R.id.v_state_info);


        ImmersionBar.setTitleBar(this, mTitleBar);
        setOnClickListener(mHomeText, mRejectText, mAgreeText);
    }

    @Override
    public void initData() {
        Intent intent = this.getIntent();
        if(intent != null) {
            mRequest = (FriendRequestBean)intent.getSerializableExtra("friend_request_bean");
        }

        if(mRequest != null) {

            GlideApp.with(this).load(mRequest.getFriend_avatar_url()).into(mAvatarImage);
            GlideApp.with(this).load(mRequest.getFriend_state_tag_img_url()).into(mStateImage);
            mNameText.setText(mRequest.getFriend_name());
            // INVISIBLE rather than GONE keeps the row's space when the state tag name is null or
            // empty.
            mStateInfoLayout.setVisibility(TextUtils.isEmpty(mRequest.getFriend_state_tag_name()) ? View.INVISIBLE : View.VISIBLE);
            mStateText.setText(mRequest.getFriend_state_tag_name());
            mRequestInfoText.setText(mRequest.getReq_msg());

        }
    }

    /**
     * onClick passes -1 for reject and 2 for agree. Success sets can_set_state to 0 and stores the
     * state, so subscribers that receive the event see a request that has already been handled.
     */
    private void handleRequest(int state) {

        this.showDialog();
        com.hjq.http.EasyHttp.post(this).api(new HandleFriendRequestApi().setFriendId(mRequest.getFriend_id()).setState(state)).request(new com.hjq.http.listener.HttpCallback<HttpData>(this) {

            @Override
            public void onSucceed(HttpData result) {
                super.onSucceed(result);

                mRequest.setCan_set_state(0);
                mRequest.setState(state);
                // The posted object is this screen's mRequest with the two fields just changed,
                // not a fresh copy.
                EventBus.getDefault().post(new Event<>(EventTag.HANDLE_REQUEST_SUCCESS, mRequest));

                // Only -1 gets the rejected toast; any other state, here 2, shows the added toast.
                if(-1 == state) {
                    toast(R.string.has_rejected);
                } else {
                    toast(R.string.added);
                }

                finish();
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }


    @SingleClick
    @Override
    public void onClick(View view) {

        // Views are compared by identity; only the three registered in initView reach this
        // handler.
        if(mHomeText == view) {
            PersonalHomepageActivity.start(this, mRequest.getFriend_user_id());
        }
        else if(mRejectText == view) {
            handleRequest(-1);
        }
        else if(mAgreeText == view) {
            handleRequest(2);
        }
    }

}
