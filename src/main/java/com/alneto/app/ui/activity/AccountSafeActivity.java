/*
 * Shows the stored user's phone number and whether a login password exists, and routes taps on the
 * phone row, the password row and the cancellation text. The password row opens identity
 * verification, the cancellation text opens account cancellation, and the phone row first asks in
 * a MessageDialog handled by ChangePhoneListener. initData and onClick rely on the views bound in
 * initView. If UserManager holds no user, the labels keep their layout text and the phone tap does
 * nothing.
 */
package com.alneto.app.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alneto.app.R;
import com.alneto.app.app.AppActivity;
import com.alneto.app.http.response.UserBean;
import com.hjq.bar.TitleBar;

import com.alneto.app.aop.SingleClick;
import com.alneto.app.ui.dialog.MessageDialog;
import app.util.PhoneUtils;
import app.util.UserManager;
import com.gyf.immersionbar.ImmersionBar;

public class AccountSafeActivity extends AppActivity {

    private TitleBar titleBar;
    private RelativeLayout phoneLayout;
    private TextView phoneText;
    private RelativeLayout passwordLayout;
    private TextView passwordStatusText;
    private TextView cancellationText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_safe;
    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.title_bar);
        phoneLayout = findViewById(R.id.v_phone_number);
        phoneText = findViewById(R.id.tv_phone);
        passwordLayout = findViewById(R.id.v_login_password);
        passwordStatusText = findViewById(R.id.tv_password_set);
        cancellationText = findViewById(R.id.tv_cancellation);

        ImmersionBar.setTitleBar(this, titleBar);

        // The phone row opens the change-phone dialog; the other two open their screens.
        setOnClickListener(phoneLayout, passwordLayout, cancellationText);
    }

    @Override
    public void initData() {
        UserBean userBean = UserManager.getUserBean();
        if (userBean != null) {
            String phone = userBean.getPhone();
            // The shown number joins the area code and the phone as formatted by
            // PhoneUtils.formatPhone, through the full_phone_format string.
            phoneText.setText(getString(R.string.full_phone_format, userBean.getArea_code(), PhoneUtils.formatPhone(phone)));

            // getHas_pwd is an int flag; only 1 shows is_set, so 0 or any other value shows
            // not_set.
            if (1 == userBean.getHas_pwd()) {
                passwordStatusText.setText(R.string.is_set);
            } else {
                passwordStatusText.setText(R.string.not_set);
            }
        }
    }

    @Override
    @SingleClick
    public void onClick(View v) {
        if (phoneLayout == v) {
            // The user is read again at tap time rather than taken from initData. Unlike the row
            // label, the dialog shows the unformatted phone.
            UserBean userBean = UserManager.getUserBean();
            if (userBean == null) return;
            new MessageDialog.Builder(this)
                    .setTitle(R.string.change_phone_title)
                    .setMessage(getString(R.string.now_bind_phone_desc_format, userBean.getArea_code(), userBean.getPhone()))
                    .setListener(new ChangePhoneListener(this))
                    .show();
        } else if (passwordLayout == v) {
            startActivity(IdentityVerificationActivity.class);
        } else if (cancellationText == v) {
            startActivity(CancellationAccountActivity.class);
        }
    }
}
