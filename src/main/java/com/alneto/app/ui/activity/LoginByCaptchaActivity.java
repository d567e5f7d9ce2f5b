/*
 * Lets a user request a login verification code for a phone number. initView wires the title bar
 * and three clickable views. initData turns the terms and privacy labels inside the agreement text
 * into link spans, and ties the send button to the phone field through InputTextManager. Tapping
 * send requires the agreement box to be ticked; sendCaptcha then checks the number and posts it
 * with the chosen area code's id. The areaCode field is set by the picker dialog and read by
 * sendCaptcha, which falls back to +86 and id 1 while it is null.
 */
package com.alneto.app.ui.activity;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alneto.app.R;
import com.alneto.app.app.AppActivity;
import com.alneto.app.http.api.GetAreaCodeApi;
import com.alneto.app.http.api.GetCaptchaApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.AreaCodeBean;
import com.alneto.app.http.response.AreaCodeListBean;
import com.alneto.app.ui.dialog.SelectAreaCodeDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;

import com.alneto.app.aop.SingleClick;
import com.alneto.app.manager.InputTextManager;
import com.alneto.app.ui.dialog.MenuDialog;
import app.util.PhoneUtils;
import app.util.UserManager;
import app.widget.verify.UrlClickableSpan;

import java.util.ArrayList;
import java.util.List;

public class LoginByCaptchaActivity extends AppActivity {
    private TitleBar titleBar;
    private TextView countryCodeView;
    private EditText phoneEdit;
    private CheckBox protocolCheckBox;
    private TextView protocolView;
    private TextView sendView;
    private TextView anyQuestionView;
    /**
     * Area code last picked in the area-code dialog; it stays null until a pick is made, and
     * sendCaptcha uses the +86 / id 1 defaults until then.
     */
    private AreaCodeBean areaCode;

    @Override public int getLayoutId() { return R.layout.activity_login_by_captcha; }
    @Override public void initView() {
        titleBar = findViewById(R.id.title_bar);
        countryCodeView = findViewById(R.id.tv_country_code);
        phoneEdit = findViewById(R.id.et_phone);
        protocolCheckBox = findViewById(R.id.cb_protocol);
        protocolView = findViewById(R.id.tv_protocol);
        sendView = findViewById(R.id.tv_send);
        anyQuestionView = findViewById(R.id.tv_any_question);
        ImmersionBar.setTitleBar(this, titleBar);
        // Left button closes this screen; right button opens password login without finishing this
        // one.
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override public void onLeftClick(View view) { finish(); }
            @Override public void onTitleClick(View view) { }
            @Override public void onRightClick(View view) { startActivity(LoginByPasswordActivity.class); }
        });
        setOnClickListener(sendView, anyQuestionView, countryCodeView);
    }
    @Override public void initData() {
        SpannableString s = new SpannableString(getString(R.string.agree_protocol_privacy_desc));
        String ptxy = getString(R.string.user_protocol);
        String yszc = getString(R.string.privacy_policy);
        // Each span covers the label's first occurrence in the description, from its index to that
        // index plus its length; for example, a label found at 10 with length 4 covers 10 to 14.
        // Both labels must appear in the description, since indexOf otherwise gives -1 and setSpan
        // rejects a negative start.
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

        // InputTextManager is given the phone field as input and the send button as the main view; only
        // that pairing is set up here.
        InputTextManager.with(this).addView(phoneEdit).setMain(sendView).start();
    }
    @SingleClick @Override public void onClick(View v) {
        int id = v.getId();
        if (R.id.tv_send == id) {
            // The agreement box is checked first, so an unticked box stops the request even when
            // the number is valid.
            if (!protocolCheckBox.isChecked()) {
                toast(R.string.please_agree_protocol_privacy);
                return;
            }
            sendCaptcha();
        } else if (R.id.tv_any_question == id) {
            // The menu holds a single forget-password item, which is why
            // ForgotPasswordOptionListener acts only on position 0.
            List<String> items = new ArrayList<>();
            items.add(getString(R.string.forget_password));
            MenuDialog.Builder builder = new MenuDialog.Builder(this);
            builder.setList(items).setTitle(null).setListener(new ForgotPasswordOptionListener(this)).show();
        } else if (R.id.tv_country_code == id) {
            showAreaCodeDialog();
        }
    }

    /**
     * Fetches the area code list each time the picker opens, flattens the grouped lists into one
     * list in group order, and shows it in a SelectAreaCodeDialog. Nothing is shown if the result
     * or its payload is null.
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

    private void sendCaptcha() {
        String phone = phoneEdit.getText().toString().trim();
        // The local areaCode string hides the field, so the field is read as this.areaCode. Only
        // +86, which is also the default when nothing was picked, is checked with PhoneUtils; a
        // picked +44, for example, skips validation and the trimmed text is sent as is.
        String areaCode = null != this.areaCode ? this.areaCode.getArea_code() : "+86";
        if ("+86".equalsIgnoreCase(areaCode)) {
            if (!PhoneUtils.isValidPhone(phone)) {
                toast(R.string.please_enter_a_valid_mobile_number);
                return;
            }
        }
        // The id sent is the picked bean's area_code_id as a string, or "1" when no code was
        // picked.
        String areaCodeId = null != this.areaCode ? String.valueOf(this.areaCode.getArea_code_id()) : "1";
        showDialog();
        EasyHttp.post(this).api(new GetCaptchaApi().setAreaCodeId(areaCodeId).setPhone(phone)).request(new HttpCallback<HttpData>(this) {
            @Override public void onSucceed(HttpData result) {
                super.onSucceed(result);
                // Phone and area code bean are saved before the next screen starts; the saved bean
                // is null if the user never picked a code. LoginByCaptchaActivity.this is needed
                // because the local areaCode string hides the field.
                UserManager.setUserPhone(phone);
                UserManager.setAreaCodeBean(LoginByCaptchaActivity.this.areaCode);
                InputCaptchaActivity.start(LoginByCaptchaActivity.this, 1);
            }
            @Override public void onFail(Exception e) { super.onFail(e); }
        });
    }
}
