/*
 * Runs the screen where the user enters the 6-character verification code sent to their stored
 * phone number, and carries a successful code through a chain of sign-in requests. The login
 * request stores the returned token. Depending on type and the account's has_pwd flag, the user
 * then either goes to SetNewPasswordActivity or continues to requestUserInfo, loginNim and the NIM
 * login, which ends on MainActivity. A SET_PASSWORD_SUCCESS event joins the same chain part-way
 * through. Each step starts the next one only from its success callback, so a failure at any step
 * leaves the user on this screen.
 */
package com.alneto.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alneto.app.R;
import com.alneto.app.app.AppActivity;
import com.alneto.app.http.api.GetCaptchaApi;
import com.alneto.app.http.api.GetUserInfoApi;
import com.alneto.app.http.api.GetYXTokenApi;
import com.alneto.app.http.api.LoginApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.AreaCodeBean;
import com.alneto.app.http.response.LoginTokenBean;
import com.alneto.app.http.response.UserBean;
import com.alneto.app.http.response.YXTokenBean;
import com.github.cirno_poi.verifyedittextlibrary.VerifyEditText;
import com.hjq.bar.TitleBar;
import com.hjq.widget.view.CountdownView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import com.alneto.app.aop.SingleClick;
import app.util.UserManager;
import app.util.event.Event;
import app.contact.UserInfoManager;
import app.qchat.QChatManager;
import com.alneto.app.manager.ActivityManager;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import app.logging.Logger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InputCaptchaActivity extends AppActivity {

    private TitleBar titleBar;
    private TextView phoneText;
    private VerifyEditText verifyCodeView;
    private TextView confirmView;
    private CountdownView countdownView;

    /**
     * Chooses the branch taken after login: 1 signs in directly when the account has a password,
     * and 2 always opens SetNewPasswordActivity. Any other value stores the token and then does
     * nothing more.
     */
    private int type;
    /**
     * Phone and area code are read once in initData and shared by the phone label, login and
     * resendCaptcha.
     */
    private String phone;
    private AreaCodeBean areaCode;

    /**
     * The type is passed as the "type" extra, and initData reads it back with a default of 1.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, InputCaptchaActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_input_captcha;
    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.title_bar);
        phoneText = findViewById(R.id.tv_phone);
        verifyCodeView = findViewById(R.id.verify_code_view);
        confirmView = findViewById(R.id.tv_confirm);
        countdownView = findViewById(R.id.countdown_view);
        // 沉浸式状态栏
        ImmersionBar.setTitleBar(this, titleBar);
        verifyCodeView.addInputListener(new VerifyEditText.InputListener() {
            @Override
            public void onInputChanged(VerifyEditText editText, final String str) {
                // The confirm button is enabled only when the code has exactly 6 characters. A
                // shorter or longer code keeps it disabled, so login never runs with a partial
                // code.
                if (str.length() == 6) {
                    confirmView.setEnabled(true);
                } else {
                    confirmView.setEnabled(false);
                }
            }
        });
        // Both views route to onClick, where @SingleClick applies to the confirm and resend taps.
        setOnClickListener(confirmView,countdownView);
        countdownView.setFinishText(getString(R.string.resend));
        // The countdown starts as soon as the views are set up, before any resend has been
        // requested.
        countdownView.start();
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (null != intent) {
            // A missing extra leaves type at 1, the direct sign-in branch.
            type = intent.getIntExtra("type", 1);
        }
        phone = UserManager.getUserPhone();
        areaCode = UserManager.getAreaCodeBean();
        // When no area code is stored, the display falls back to "+86". login and resendCaptcha
        // fall back to id "1" in the same case.
        String area_code = areaCode != null ? areaCode.getArea_code() : "+86";
        phoneText.setText(area_code + phone);
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (R.id.tv_confirm == viewId) {
            login();
        } else if (R.id.countdown_view == viewId) {
            resendCaptcha();
        }
    }

    /**
     * Runs on the main thread. Only SET_PASSWORD_SUCCESS is acted on, and every other tag falls
     * through the switch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusProcess(Event event) {
        switch (event.getTag()) {
            case SET_PASSWORD_SUCCESS:
                // The new account is signed in like one that had a password: its user info and
                // the IM login follow, and then the main screen, with every login screen closed.
                UserManager.setLoggedIn(true);
                requestUserInfo();
                break;
        }
    }

    /**
     * 登录2
     */
    private void login() {
        // The request type is always 1, whatever this screen's type field holds.
        String area_code_id = areaCode != null ? String.valueOf(areaCode.getArea_code_id()) : "1";
        String code = verifyCodeView.getContent();
        showDialog();
        (EasyHttp.post(this).
                api(new LoginApi().setAreaCodeId(area_code_id).setPhone(phone).setCode(code).
                        setType(1).
                        setUmengDeviceToken(UserManager.getValue("umeng_token")))).
                request(new HttpCallback<HttpData<LoginTokenBean>>(this) {

                    @Override
                    public void onSucceed(HttpData<LoginTokenBean> result) {
                        super.onSucceed(result);
                        // A null result or message ends the chain here, with no token stored and
                        // no screen opened.
                        if (null != result && result.getMsg() != null) {
                            LoginTokenBean bean = result.getMsg();
                            // The token is stored before branching, so it is already saved on
                            // every path that follows, including the set-password screen.
                            UserManager.setUserToken(bean.getToken());
                            int has_pwd = bean.getHas_pwd();
                            // For example, type 1 with has_pwd 1 goes to requestUserInfo, type 1
                            // with has_pwd 0 opens SetNewPasswordActivity, and type 2 opens it
                            // whatever has_pwd is.
                            if (1 == type) {
                                if (1 == has_pwd) {
                                    UserManager.setLoggedIn(true);
                                    requestUserInfo();
                                } else {
                                    SetNewPasswordActivity.start(InputCaptchaActivity.this, type);
                                }
                            } else if (2 == type) {
                                SetNewPasswordActivity.start(InputCaptchaActivity.this, type);
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    /**
     * 请求用户信息
     */
    private void requestUserInfo() {
        // The fetched UserBean is saved and then passed straight to loginNim, which later uses the
        // same instance to update UserInfoManager.
        showDialog();
        (EasyHttp.post(this).
                api(new GetUserInfoApi())).
                request(new HttpCallback<HttpData<UserBean>>(this) {

                    @Override
                    public void onSucceed(HttpData<UserBean> result) {
                        super.onSucceed(result);
                        if (null != result && result.getMsg() != null) {
                            UserBean bean = result.getMsg();
                            UserManager.setUserBean(bean);
                            loginNim(bean);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    /**
     * 获取云信 token 并登录云信
     */
    private void loginNim(final UserBean userBean) {
        // Fetches an account and token pair from the server, stores both, and uses them to sign in
        // to NIM through AuthService.
        showDialog();
        (EasyHttp.post(this).
                api(new GetYXTokenApi())).
                request(new HttpCallback<HttpData<YXTokenBean>>(this) {

                    @Override
                    public void onSucceed(HttpData<YXTokenBean> result) {
                        super.onSucceed(result);
                        if (null != result && result.getMsg() != null) {
                            YXTokenBean tokenBean = result.getMsg();
                            // Account and token are saved before the NIM login is attempted, so
                            // they stay stored even when that login fails.
                            UserManager.setNeAccount(tokenBean.getYx_accid());
                            UserManager.setNeToken(tokenBean.getYx_token());
                            LoginInfo info = new LoginInfo(tokenBean.getYx_accid(), tokenBean.getYx_token());
                            RequestCallback<LoginInfo> callback =
                                    new RequestCallback<LoginInfo>() {
                                        @Override
                                        public void onSuccess(LoginInfo param) {
                                            // Navigation happens only after the NIM login
                                            // succeeds. On failure or exception the error is
                                            // logged and shown, and the user stays on this screen.
                                            UserInfoManager.getInstance().updateUserInfo(userBean);
                                            QChatManager.getInstance().login();
                                            startActivity(MainActivity.class);
                                            ActivityManager.getInstance().finishAllActivities(MainActivity.class);
                                        }

                                        @Override
                                        public void onFailed(int code) {
                                            Logger.error("InputCaptchaActivity", "Nim login errorCode:" + code);
                                            toast(getString(R.string.login_failed, code));
                                        }

                                        @Override
                                        public void onException(Throwable exception) {
                                            Logger.error("InputCaptchaActivity", exception.getMessage());
                                            toast(exception.getMessage());
                                        }
                                    };
                            // The callback runs only after this asynchronous login finishes, so
                            // navigation waits for the NIM result.
                            NIMClient.getService(AuthService.class).login(info).setCallback(callback);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    /**
     * 重新发送验证码
     */
    private void resendCaptcha() {
        String area_code_id = areaCode != null ? String.valueOf(areaCode.getArea_code_id()) : "1";
        showDialog();
        // The countdown restarts before the request is sent, so the resend view counts down while
        // the code is requested.
        countdownView.setFinishText(getString(R.string.resend));
        countdownView.start();
        (EasyHttp.post(this).
                api(new GetCaptchaApi().setAreaCodeId(area_code_id).setPhone(phone))).
                request(new HttpCallback<HttpData>(this) {

                    @Override
                    public void onSucceed(HttpData result) {
                        super.onSucceed(result);
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // Stopping the countdown on failure lets the user ask for a new code
                        // without waiting for it to run out.
                        countdownView.stop();
                    }
                });
    }
}
