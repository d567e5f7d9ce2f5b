/*
 * Signs a user in with phone number and password, then chains three requests. The login call
 * stores the returned token, the user info call stores the user bean, and the chat token call
 * stores the chat account and token before logging into the chat SDK with them. Each step starts
 * only from the previous step's success callback, and a null result or payload ends the chain with
 * no message. MainActivity opens only after the chat login succeeds. The area code picker and
 * agreement links work as on the captcha login screen, with the areaCode field shared between the
 * picker and submitLogin.
 */
package com.alneto.app.ui.activity;

import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alneto.app.R;
import com.alneto.app.app.AppActivity;
import com.alneto.app.http.api.GetAreaCodeApi;
import com.alneto.app.http.api.GetUserInfoApi;
import com.alneto.app.http.api.GetYXTokenApi;
import com.alneto.app.http.api.LoginApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.AreaCodeBean;
import com.alneto.app.http.response.AreaCodeListBean;
import com.alneto.app.http.response.LoginTokenBean;
import com.alneto.app.http.response.UserBean;
import com.alneto.app.http.response.YXTokenBean;
import com.alneto.app.ui.dialog.SelectAreaCodeDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import com.alneto.app.aop.SingleClick;
import app.contact.UserInfoManager;
import app.qchat.QChatManager;
import com.alneto.app.manager.ActivityManager;
import com.alneto.app.manager.InputTextManager;
import app.util.PhoneUtils;
import app.util.UserManager;
import app.widget.verify.UrlClickableSpan;

import java.util.ArrayList;
import java.util.List;

public class LoginByPasswordActivity extends AppActivity {
    private TitleBar titleBar;
    private TextView countryCodeView;
    private EditText phoneEdit;
    private EditText passwordEdit;
    private ImageView eyeView;
    private CheckBox protocolCheckBox;
    private TextView protocolView;
    private TextView loginView;
    private TextView anyQuestionView;

    /**
     * Tracks whether the password is shown; it starts false, and each eye tap flips it together
     * with the field's input type and the icon.
     */
    private boolean passwordVisible;
    /**
     * Null until the picker returns a choice; submitLogin falls back to +86 and id 1 while it is
     * null.
     */
    private AreaCodeBean areaCode;


    @Override public int getLayoutId() { return R.layout.activity_login_by_password; }
    @Override public void initView() {
        titleBar = findViewById(R.id.title_bar);
        countryCodeView = findViewById(R.id.tv_country_code);
        phoneEdit = findViewById(R.id.et_phone);
        passwordEdit = findViewById(R.id.et_password);
        eyeView = findViewById(R.id.iv_eye);
        protocolCheckBox = findViewById(R.id.cb_protocol);
        protocolView = findViewById(R.id.tv_protocol);
        loginView = findViewById(R.id.tv_login);
        anyQuestionView = findViewById(R.id.tv_any_question);
        ImmersionBar.setTitleBar(this, titleBar);
        // Right button opens captcha login, the reverse of that screen's right button.
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override public void onLeftClick(View view) { finish(); }
            @Override public void onTitleClick(View view) { }
            @Override public void onRightClick(View view) { startActivity(LoginByCaptchaActivity.class); }
        });
        setOnClickListener(loginView, anyQuestionView, eyeView, countryCodeView);
    }
    @Override public void initData() {
        SpannableString s = new SpannableString(getString(R.string.agree_protocol_privacy_desc));
        String ptxy = getString(R.string.user_protocol);
        String yszc = getString(R.string.privacy_policy);
        // Span bounds are each label's first index in the description and that index plus the
        // label length. Both labels must appear in the description, or indexOf returns -1 and
        // setSpan rejects the range.
        int indexPtxy = getString(R.string.agree_protocol_privacy_desc).indexOf(ptxy);
        int lengthPtxy = indexPtxy + ptxy.length();
        int indexYszc = getString(R.string.agree_protocol_privacy_desc).indexOf(yszc);
        int lengthYszc = indexYszc + yszc.length();
        UrlClickableSpan urlClickableSpan1 = new UrlClickableSpan(getContext(), getString(R.string.user_protocol), "https://www.app.example/terms");
        s.setSpan(urlClickableSpan1, indexPtxy, lengthPtxy, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        UrlClickableSpan urlClickableSpan2 = new UrlClickableSpan(getContext(), getString(R.string.privacy_policy), "https://www.app.example/privacy-policy");
        s.setSpan(urlClickableSpan2, indexYszc, lengthYszc, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        protocolView.setText(s);
        protocolView.setMovementMethod(LinkMovementMethod.getInstance());
        // Here the login button is tied to both the phone and the password fields.
        InputTextManager.with(this).addView(phoneEdit).addView(passwordEdit).setMain(loginView).start();
    }
    @SingleClick @Override public void onClick(View v) {
        int id = v.getId();
        if (R.id.tv_login == id) {
            // Agreement is checked first, so login is blocked while the box is unticked, whatever
            // the fields hold.
            if (!protocolCheckBox.isChecked()) {
                toast(R.string.please_agree_protocol_privacy);
                return;
            }
            submitLogin();
        } else if (R.id.tv_any_question == id) {
            startActivity(ForgotPasswordActivity.class);
        } else if (R.id.iv_eye == id) {
            // TYPE_CLASS_TEXT is combined with the variation flag so the variation applies. The
            // icon is swapped in the same branch, so it matches the input type set here.
            if (!passwordVisible) {
                passwordVisible = true;
                passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                eyeView.setImageResource(R.drawable.eye_show);
            } else {
                passwordVisible = false;
                passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                eyeView.setImageResource(R.drawable.eye_hide);
            }
        } else if (R.id.tv_country_code == id) {
            showAreaCodeDialog();
        }
    }

    private void submitLogin() {
        String phone = phoneEdit.getText().toString().trim();
        // The local areaCode string hides the field, hence this.areaCode. Phone validation runs
        // only for +86, including the default when nothing was picked; any other picked code sends
        // the trimmed text unchecked.
        String areaCode = null != this.areaCode ? this.areaCode.getArea_code() : "+86";
        if ("+86".equalsIgnoreCase(areaCode)) {
            if (!PhoneUtils.isValidPhone(phone)) {
                toast(R.string.please_enter_a_valid_mobile_number);
                return;
            }
        }
        // For example, no pick gives id "1", while a picked bean gives its area_code_id as a
        // string.
        String areaCodeId = null != this.areaCode ? String.valueOf(this.areaCode.getArea_code_id()) : "1";
        // The password text is sent through setCode after trimming, so leading and trailing spaces
        // are dropped.
        String code = passwordEdit.getText().toString().trim();
        showDialog();
        Log.i("xxcz", "===" + UserManager.getValue("umeng_token"));
        EasyHttp.post(this).api(
                new LoginApi()
                        .setPhone(phone)
                        .setAreaCodeId(areaCodeId)
                        .setCode(code)
                        .setType(2)
                        .setUmengDeviceToken(UserManager.getValue("umeng_token"))
        ).request(new HttpCallback<HttpData<LoginTokenBean>>(this) {
            @Override public void onSucceed(HttpData<LoginTokenBean> result) {
                super.onSucceed(result);
                // The logged-in flag and the token are stored before requestUserInfo is called, so
                // both are in place when the next request is made. A null payload stops the chain
                // here with the flag unchanged.
                if (null != result && null != result.getMsg()) {
                    LoginTokenBean loginTokenBean = result.getMsg();
                    String token = loginTokenBean.getToken();
                    UserManager.setLoggedIn(true);
                    UserManager.setUserToken(token);

                    requestUserInfo();
                }
            }
            @Override public void onFail(Exception e) { super.onFail(e); }
        });
    }

    /**
     * Works as on the captcha screen: the grouped area code lists are flattened in order into one
     * list for the dialog, and a pick sets both this.areaCode and the code label.
     */
    private void showAreaCodeDialog() {
        showDialog();
        EasyHttp.post(this).api(new GetAreaCodeApi()).request(new HttpCallback<HttpData<List<AreaCodeListBean>>>(this) {
            @Override public void onSucceed(HttpData<List<AreaCodeListBean>> result) {
                super.onSucceed(result);
                if (null != result && null != result.getMsg()) {
                    List<AreaCodeListBean> data = result.getMsg();
                    ArrayList<AreaCodeBean> tempData = new ArrayList<>();
                    for (AreaCodeListBean item : data) {
                        tempData.addAll(item.getData());
                    }
                    SelectAreaCodeDialog selectAreaCodeDialog = new SelectAreaCodeDialog(tempData);
                    selectAreaCodeDialog.setListener(new SelectAreaCodeDialog.OnAreaCodeSelectedListener() {
                        @Override public void onAreaCodeSelected(AreaCodeBean item) {
                            areaCode = item;
                            countryCodeView.setText(item.getArea_code());
                        }
                    });
                    selectAreaCodeDialog.show(getSupportFragmentManager(), "SelectAreaCodeDialog");
                }
            }
            @Override public void onFail(Exception e) { super.onFail(e); }
        });
    }

    /**
     * Second step of the chain: stores the user bean and passes the same bean to loginIm, which
     * needs it once the chat login succeeds.
     */
    private void requestUserInfo() {
        showDialog();
        EasyHttp.post(this).api(new GetUserInfoApi()).request(new HttpCallback<HttpData<UserBean>>(this) {
            @Override public void onSucceed(HttpData<UserBean> result) {
                super.onSucceed(result);
                if (null != result && null != result.getMsg()) {
                    UserBean userBean = result.getMsg();
                    UserManager.setUserBean(userBean);
                    loginIm(userBean);
                }
            }
            @Override public void onFail(Exception e) { super.onFail(e); }
        });
    }

    /**
     * Last step: fetches the chat account id and token, saves both through UserManager, and logs
     * into the chat service with them. The saved values stay in place even if that login then
     * fails.
     */
    private void loginIm(UserBean userBean) {
        showDialog();
        EasyHttp.post(this).api(new GetYXTokenApi()).request(new HttpCallback<HttpData<YXTokenBean>>(this) {
            @Override public void onSucceed(HttpData<YXTokenBean> result) {
                super.onSucceed(result);
                if (null != result && null != result.getMsg()) {
                    YXTokenBean yxTokenBean = result.getMsg();
                    UserManager.setNeAccount(yxTokenBean.getYx_accid());
                    UserManager.setNeToken(yxTokenBean.getYx_token());

                    final LoginInfo initLoginInfo = new LoginInfo(yxTokenBean.getYx_accid(), yxTokenBean.getYx_token());
                    // A failed chat login keeps the user on this screen and says so.
                    NIMClient.getService(AuthService.class)
                            .login(initLoginInfo)
                            .setCallback(new RequestCallback() {
                                @Override public void onSuccess(Object param) {
                                    // User info update and the chat manager login run only after
                                    // the chat SDK reports success. MainActivity is started before
                                    // the call that finishes the other activities.
                                    UserInfoManager.getInstance().updateUserInfo(userBean);
                                    QChatManager.getInstance().login();

                                    startActivity(MainActivity.class);
                                    ActivityManager.getInstance().finishAllActivities(MainActivity.class);
                                }
                                // The failure code is formatted into the login_failed string,
                                // while an exception's message is shown as is.
                                @Override public void onFailed(int code) { toast(getString(R.string.login_failed, code)); }
                                @Override public void onException(Throwable exception) { toast(exception.getMessage()); }
                            });
                }
            }
            @Override public void onFail(Exception e) { super.onFail(e); }
        });
    }
}
