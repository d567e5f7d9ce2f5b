package com.alneto.app.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import b.k.a.i_2;

import com.alneto.app.R;
import com.alneto.app.aop.SingleClick;
import com.alneto.app.app.AppActivity;
import com.alneto.app.common.event.EventMessage;
import com.alneto.app.common.event.EventTag;
import com.alneto.app.http.api.AddFriendApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.AddFriendResultBean;
import com.alneto.app.http.response.PartnerBean;
import com.alneto.app.image.glide.ImageLoader;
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

        i_2.e2(this, titleBar);

        setOnClickListener(sendView);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            partner = (PartnerBean) intent.getSerializableExtra("partner_bean");
        }

        // Without the extra, the header stays empty and partner is left null, which sendRequest
        // later dereferences.
        if (partner != null) {
            ImageLoader.with(getContext()).r(partner.getFriend_avatar_url()).k1(avatarView);
            ImageLoader.with(getContext()).r(partner.getFriend_state_tag_img_url()).k1(stateIconView);
            nameView.setText(partner.getFriend_name());
            stateTextView.setText(partner.getFriend_state_tag_name());

            // INVISIBLE rather than GONE keeps the state row's space, so the layout does not shift
            // when a partner has no state tag.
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
        // The request text may be empty; it is trimmed and sent as is, with no length check here.
        String content = requestInfoEdit.getText().toString().trim();
        showDialog();

        b.m.d.b_2.j(AddFriendSendRequestActivity.this)
                .a(new AddFriendApi().setFriendUserId(partner.getFriend_user_id()).setRequestInfo(content))
                .s(new b.m.d.k.a_2<HttpData<AddFriendResultBean>>(this) {
                    @Override
                    public void t(HttpData<AddFriendResultBean> data) {
                        super.t(data);
                        // Success is only acted on when the response carries data; otherwise the
                        // page stays open for another try.
                        if (data != null && data.getData() != null) {
                            AddFriendSendRequestActivity.this.toast(R.string.send_success);
                            // Other screens learn of the new request by the sent partner's user
                            // id, posted before this page closes.
                            i.c.a.c_2.f()
                                    .q(new EventMessage<>(EventTag.SEND_REQUEST_SUCCESS, partner.getFriend_user_id()));
                            AddFriendSendRequestActivity.this.finish();
                        }
                    }

                    @Override
                    public void i0(Exception e) {
                        super.i0(e);
                    }
                });
    }
}
