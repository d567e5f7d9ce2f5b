/*
 * Lets a user sign in with a phone number and an SMS captcha, then moves on to setting a new
 * password. Taps reach onClick, which sends each one of three ways. The country-code view fetches
 * the area codes and opens a picker. The countdown view asks for a captcha. The next view sends
 * LoginApi, saves the returned token and starts SetNewPasswordActivity. The chosen AreaCodeBean is
 * the state sendCaptcha and submitLogin share; until one is picked, both fall back to "+86" and id
 * "1".
 */
package com.alneto.app.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alneto.app.R;
import com.alneto.app.app.AppActivity;
import com.alneto.app.http.api.GetAreaCodeApi;
import com.alneto.app.http.api.GetCaptchaApi;
import com.alneto.app.http.api.LoginApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.AreaCodeBean;
import com.alneto.app.http.response.AreaCodeListBean;
import com.alneto.app.http.response.LoginTokenBean;
import com.alneto.app.ui.dialog.SelectAreaCodeDialog;
import com.hjq.bar.TitleBar;
import com.hjq.widget.view.CountdownView;

import com.alneto.app.aop.SingleClick;
import app.util.PhoneUtils;
import app.util.UserManager;
import com.alneto.app.manager.InputTextManager;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.http.EasyHttp;

import java.util.ArrayList;
import java.util.List;

/**
 * 忘记密码
 *
 */
public class ForgotPasswordActivity extends AppActivity  {
    private TitleBar titleBar;

    private TextView countryCodeView;
    private EditText phoneEdit;
    private EditText captchaEdit;
    private CountdownView countdownView;

    private TextView nextView;
    /**
     * Null until a code is picked in the dialog opened by loadAreaCodes; sendCaptcha and
     * submitLogin read a null here as the default "+86" with id "1".
     */
    private AreaCodeBean areaCodeBean;
    @Override
    public int getLayoutId() {
        return R.layout.activity_forgot_password;
    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.title_bar);
        countryCodeView = findViewById(R.id.tv_country_code);
        phoneEdit = findViewById(R.id.et_phone);
        captchaEdit = findViewById(R.id.et_captcha);
        countdownView = findViewById(R.id.countdown_view);

        nextView = findViewById(R.id.tv_next);
        ImmersionBar.setTitleBar(this, titleBar);

        setOnClickListener(nextView,countryCodeView,countdownView);
    }

    @Override
    public void initData() {
        // Registers the phone and captcha fields with InputTextManager, with nextView as the main
        // view.
        InputTextManager.with(this)
                .addView(phoneEdit)
                .addView(captchaEdit)
                .setMain(nextView)
                .build();
    }

    /**
     * 登录
     */
    private void submitLogin() {
        String phone = phoneEdit.getText().toString().trim();

        String areaCode = areaCodeBean == null ? "+86" : areaCodeBean.getArea_code();

        // The phone format is checked only when the area code is "+86", compared ignoring case.
        // With any other picked code, such as "+1", the number is sent as typed.
        if ("+86".equalsIgnoreCase(areaCode) && !PhoneUtils.isValidPhone(phone)) {
            toast(R.string.please_enter_a_valid_mobile_number);
            return;
        }

        // Falls back to "1" in the same case where the area code above falls back to "+86", so a
        // default code and a default id always go together.
        String areaCodeId = areaCodeBean == null ? "1" : String.valueOf(areaCodeBean.getArea_code_id());

        String captcha = captchaEdit.getText().toString().trim();

        // The captcha is only checked for being non-empty; whether it is right is left to the
        // server.
        if (TextUtils.isEmpty(captcha)){
            toast(R.string.input_captcha_hint);
            return;
        }

        showDialog();

        EasyHttp.post(this).api(new LoginApi()
                .setAreaCodeId(areaCodeId)
                .setPhone(phone)
                .setCode(captcha)
                .setType(1)
        ).request(new com.hjq.http.listener.HttpCallback<HttpData<LoginTokenBean>>(this) {
            @Override
            public void onSucceed(HttpData<LoginTokenBean> bean) {
                super.onSucceed(bean);

                // A null response or a missing payload ends here, with no token saved and no move
                // to the next screen.
                if(bean == null || bean.getMsg() == null){
                    return;
                }

                // The new password is set with this sign-in's token.
                UserManager.setUserToken(bean.getMsg().getToken());
                SetNewPasswordActivity.start(ForgotPasswordActivity.this, 2);
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }

    /**
     * 发送验证码
     */
    private void sendCaptcha() {
        String phone = phoneEdit.getText().toString().trim();

        String areaCode = areaCodeBean == null ? "+86" : areaCodeBean.getArea_code();

        if ("+86".equalsIgnoreCase(areaCode) && !PhoneUtils.isValidPhone(phone)) {
            toast(R.string.please_enter_a_valid_mobile_number);
            return;
        }

        String areaCodeId = areaCodeBean == null ? "1" : String.valueOf(areaCodeBean.getArea_code_id());

        // The countdown starts before the request is sent, so the view is already counting while
        // the captcha is on its way. When it runs out it shows the "resend" text.
        countdownView.setFinishText(getString(R.string.resend));
        countdownView.start();

        showDialog();

        EasyHttp.post(this).api(new GetCaptchaApi()
                .setAreaCodeId(areaCodeId)
                .setPhone(phone)
        ).request(new com.hjq.http.listener.HttpCallback<HttpData>(this) {
            @Override
            public void onSucceed(HttpData bean) {
                super.onSucceed(bean);
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                // A failed request stops the countdown so the user can ask for a captcha again at
                // once, instead of waiting for it to run out.
                countdownView.stop();
            }
        });
    }

    /**
     * 加载地区列表
     */
    private void loadAreaCodes() {
        // The phone must not be empty before the area code list opens; a number that is not a
        // "+86" one is what the list is for, so it is not checked here.
        String phone = phoneEdit.getText().toString().trim();

        // Unlike the other two actions, only emptiness is checked here, whatever area code is set.
        if (TextUtils.isEmpty(phone)){
            toast(R.string.input_phone_hint);
            return;
        }

        showDialog();

        EasyHttp.post(this).api(new GetAreaCodeApi()
        ).request(new com.hjq.http.listener.HttpCallback<HttpData<List<AreaCodeListBean>>>(this) {

            @Override
            public void onSucceed(HttpData<List<AreaCodeListBean>> result) {
                super.onSucceed(result);
                if(result == null || result.getMsg() == null){
                    return;
                }

                List<AreaCodeListBean> areaCodes = result.getMsg();

                ArrayList<AreaCodeBean> areaCodeList = new ArrayList<>();

                // The server returns groups of codes, and they are merged into one list for the
                // dialog; two groups of 3 and 2 codes give 5 entries.
                for (AreaCodeListBean item : areaCodes) {
                    areaCodeList.addAll(item.getData());
                }

                SelectAreaCodeDialog areaCodeDialog = new SelectAreaCodeDialog(areaCodeList);

                areaCodeDialog.setListener(new SelectAreaCodeDialog.OnAreaCodeSelectedListener() {
                    @Override
                    public void onAreaCodeSelected(AreaCodeBean item) {
                        // Saving the pick here is what makes later captcha and login requests use
                        // this code and its id.
                        areaCodeBean = item;
                        countryCodeView.setText(item.getArea_code());
                    }
                });

                areaCodeDialog.show(getSupportFragmentManager(), "SelectAreaCodeDialog");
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
        if (view == nextView) {
            submitLogin();
        } else if (view == countryCodeView){
            loadAreaCodes();
        } else if (view == countdownView){
            sendCaptcha();
        }
    }
}
