/*
 * Confirms that the user owns the phone already bound to the account, using an SMS code, before
 * they may set a new login password. initData reads the phone and area code from UserManager and
 * closes the screen when no phone is bound. The countdown button sends a code, and the next button
 * checks the typed code against the same area code and phone. A passed check opens
 * SetNewPasswordActivity, and this screen closes itself when a SET_PASSWORD_SUCCESS event arrives.
 */
package com.alneto.app.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alneto.app.R;
import com.alneto.app.aop.SingleClick;
import com.alneto.app.app.AppActivity;
import com.alneto.app.http.api.GetCaptchaApi;
import com.alneto.app.http.api.VerifyCaptchaApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.UserBean;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.widget.view.CountdownView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.util.PhoneUtils;
import app.util.UserManager;
import app.util.event.Event;

/**
 * 身份验证：修改登录密码前，用当前绑定的手机号接收验证码确认是本人，通过后进入设置新密码
 */
public final class IdentityVerificationActivity extends AppActivity {

    /** 通过验证后设置新密码的类型，与手机号验证后修改密码的流程相同 */
    private static final int SET_PASSWORD_TYPE = 3;

    private TextView phoneText;
    private EditText captchaInput;
    private CountdownView countdownView;
    private TextView nextView;

    /**
     * Default area code, replaced in initData only when the stored user has a non-empty one; both
     * the send and the verify request use whatever value ends up here.
     */
    private String areaCode = "+86";
    /**
     * Set once in initData; if it stays null the screen has already been finished, so neither
     * request is reachable with it.
     */
    private String phone;

    @Override
    public int getLayoutId() {
        return R.layout.activity_identity_verification;
    }

    @Override
    public void initView() {
        phoneText = findViewById(R.id.tv_phone);
        captchaInput = findViewById(R.id.et_captcha);
        countdownView = findViewById(R.id.countdown_view);
        nextView = findViewById(R.id.tv_next);
        setOnClickListener(countdownView, nextView);
    }

    @Override
    public void initData() {
        UserBean userBean = UserManager.getUserBean();
        if (userBean == null || TextUtils.isEmpty(userBean.getPhone())) {
            // 没有绑定手机号无法验证
            finish();
            return;
        }
        phone = userBean.getPhone();
        if (!TextUtils.isEmpty(userBean.getArea_code())) {
            areaCode = userBean.getArea_code();
        }
        phoneText.setText(getString(R.string.full_phone_format, areaCode, PhoneUtils.formatPhone(phone)));
    }

    /**
     * 密码设置成功后关闭本界面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusProcess(Event event) {
        // Runs on the main thread because it finishes the activity; every tag other than
        // SET_PASSWORD_SUCCESS is ignored.
        switch (event.getTag()) {
            case SET_PASSWORD_SUCCESS:
                finish();
                break;
            default:
                break;
        }
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        if (view == countdownView) {
            sendCaptcha();
        } else if (view == nextView) {
            verifyCaptcha();
        }
    }

    private void sendCaptcha() {
        // The countdown starts before the request goes out, so a second tap cannot send again
        // while it runs; after the first send its finish text becomes the resend label.
        countdownView.setFinishText(getString(R.string.resend));
        countdownView.start();
        showDialog();
        EasyHttp.post(this)
                .api(new GetCaptchaApi().setAreaCodeId(areaCode).setPhone(phone))
                .request(new HttpCallback<HttpData>(this) {
                    @Override
                    public void onSucceed(HttpData result) {
                        super.onSucceed(result);
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // A failed send stops the countdown early so the user can ask for a code
                        // again without waiting for it to run out.
                        countdownView.stop();
                    }
                });
    }

    private void verifyCaptcha() {
        String captcha = captchaInput.getText().toString().trim();
        // A blank or whitespace-only code is rejected locally with a toast, and no request is
        // made.
        if (TextUtils.isEmpty(captcha)) {
            toast(R.string.input_captcha_hint);
            return;
        }
        showDialog();
        EasyHttp.post(this)
                .api(new VerifyCaptchaApi().setAreaCodeId(areaCode).setSmsCode(captcha).setPhone(phone))
                .request(new HttpCallback<HttpData>(this) {
                    @Override
                    public void onSucceed(HttpData result) {
                        super.onSucceed(result);
                        // Only a result whose msg is non-null counts as passed; a success callback
                        // with a null result or null msg shows the failure toast instead.
                        if (result != null && result.getMsg() != null) {
                            SetNewPasswordActivity.start(IdentityVerificationActivity.this, SET_PASSWORD_TYPE);
                        } else {
                            toast(R.string.verify_captcha_failed);
                        }
                    }
                });
    }
}
