/*
 * Shows a contact passed in through the intent (avatar, name and status tag) and lets the user
 * send that contact an add-friend request with an optional message. initView binds the views and
 * the send click, and initData fills them from the serialized partner extra. A click on send posts
 * AddFriendApi. A successful reply that carries data shows a toast, broadcasts
 * SEND_REQUEST_SUCCESS with the friend's user id over EventBus and closes the page.
 */
package com.alneto.app.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;

import com.alneto.app.R;
import com.alneto.app.aop.SingleClick;
import com.alneto.app.app.AppActivity;
import app.util.event.Event;
import app.util.event.EventTag;
import com.alneto.app.http.api.AddFriendApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.AddFriendResultBean;
import com.alneto.app.http.response.PartnerBean;
import com.alneto.app.http.glide.GlideApp;
import com.hjq.bar.TitleBar;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * 功能描述: 发送加好友申请
 */
public class AddFriendSendRequestActivity extends AppActivity {

    private TitleBar titleBar;
    private RoundedImageView avatarView;
    private TextView nameView;
    private ImageView stateIconView;
    private TextView stateTextView;
    private EditText requestInfoEdit;
    private TextView sendView;
    private LinearLayout stateInfoLayout;
    /**
     * Contact read from the "partner_bean" extra in initData. It stays null when the extra is
     * missing, and sendRequest reads its friend user id.
     */
    private PartnerBean partner;

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_friend_send_request;
    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.title_bar);
        avatarView = findViewById(R.id.iv_avatar);
        nameView = findViewById(R.id.tv_user_name);
        stateIconView = findViewById(R.id.iv_state);
        stateTextView = findViewById(R.id.tv_state);
        requestInfoEdit = findViewById(R.id.et_request_info);
        sendView = findViewById(R.id.tv_send);
        stateInfoLayout = findViewById(R.id.v_state_info);

        ImmersionBar.setTitleBar(this, titleBar);

        setOnClickListener(sendView);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // The extra must hold a serialized PartnerBean, because the cast throws
            // ClassCastException for any other Serializable type.
            partner = (PartnerBean) intent.getSerializableExtra("partner_bean");
        }

        if (partner != null) {
            GlideApp.with(getContext()).load(partner.getFriend_avatar_url()).into(avatarView);
            GlideApp.with(getContext()).load(partner.getFriend_state_tag_img_url()).into(stateIconView);
            nameView.setText(partner.getFriend_name());
            stateTextView.setText(partner.getFriend_state_tag_name());

            // INVISIBLE rather than GONE keeps the row's space in the layout. An empty or null tag
            // name hides the status without shifting the views around it.
            stateInfoLayout.setVisibility(TextUtils.isEmpty(partner.getFriend_state_tag_name())
                    ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        if (sendView == view) {
            sendRequest();
        }
    }

    private void sendRequest() {
        // Trimmed message text, sent as it is even when empty, because nothing here rejects a
        // blank request.
        String content = requestInfoEdit.getText().toString().trim();
        // The loading dialog opens before the request starts, and the callback below is bound to
        // this activity.
        showDialog();

        com.hjq.http.EasyHttp.post(AddFriendSendRequestActivity.this)
                .api(new AddFriendApi().setFriendUserId(partner.getFriend_user_id()).setRequestInfo(content))
                .request(new com.hjq.http.listener.HttpCallback<HttpData<AddFriendResultBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<AddFriendResultBean> data) {
                        super.onSucceed(data);
                        // Success is acted on only when the reply wraps a non-null result.
                        // Otherwise the page stays open with no toast and no event.
                        if (data != null && data.getData() != null) {
                            AddFriendSendRequestActivity.this.toast(R.string.send_success);
                            // The event carries the friend's user id as its payload, so
                            // subscribers can tell which contact the request went to.
                            org.greenrobot.eventbus.EventBus.getDefault()
                                    .post(new Event<>(EventTag.SEND_REQUEST_SUCCESS, partner.getFriend_user_id()));
                            AddFriendSendRequestActivity.this.finish();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Failure handling is left to the base callback, and the page stays open
                        // so the send button can be pressed again.
                        super.onFail(e);
                    }
                });
    }
}
