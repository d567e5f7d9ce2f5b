/*
 * Drives a phone verification screen that runs in one of three modes read from the launching
 * intent: checking the current number, binding a new number, or verifying the number before
 * setting a new password. The user can pick an area code from a list fetched from the server,
 * request an SMS code through the countdown view, then submit the code to the server for
 * verification. The mode and the selected area code are shared state read by all three request
 * paths, with +86 as the fallback when no code was chosen. Sending a code first compares the typed
 * number with the stored user profile. A successful check then reopens this screen in new-number
 * mode, saves the new number to the profile, or moves on to the password screen.
 */
package com.alneto.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alneto.app.R;
import com.alneto.app.app.AppActivity;
import com.alneto.app.http.api.GetAreaCodeApi;
import com.alneto.app.http.api.GetCaptchaApi;
import com.alneto.app.http.api.VerifyCaptchaApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.AreaCodeBean;
import com.alneto.app.http.response.AreaCodeListBean;
import com.alneto.app.http.response.UserBean;
import com.alneto.app.ui.dialog.SelectAreaCodeDialog;
import com.hjq.bar.TitleBar;
import com.hjq.widget.view.CountdownView;

import com.alneto.app.aop.SingleClick;
import com.alneto.app.manager.InputTextManager;
import app.util.AppConstants;
import app.util.PhoneUtils;
import app.util.UserManager;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

public class PhoneNumberVerificationActivity extends AppActivity {
    private TitleBar titleBar;
    private TextView enterTipView;
    private TextView countryCodeView;
    private EditText phoneInput;
    private EditText captchaInput;
    private CountdownView countdownView;
    private TextView nextView;
    /**
     * The mode that initData reads from AppConstants.KEY_VERIFY_TYPE. It picks the title and
     * button text, the profile comparison in sendCaptcha and the action taken after a successful
     * verification.
     */
    private int verifyType;

    /**
     * Null until the user picks an entry in the area code dialog. Until then every reader falls
     * back to +86, and sendCaptcha falls back to the id "1".
     */
    private AreaCodeBean selectedAreaCode;

    /**
     * Stores the mode as an intent extra, which initData reads back. The value compared there is
     * one of the AppConstants.VERIFY_TYPE_* constants, as in verifyCaptcha's own call with
     * VERIFY_TYPE_NEW_PHONE.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent();
        intent.setClass(context, PhoneNumberVerificationActivity.class);
        intent.putExtra(AppConstants.KEY_VERIFY_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_phone_number_verification;
    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.title_bar);
        enterTipView = findViewById(R.id.tv_enter_tip);
        countryCodeView = findViewById(R.id.tv_country_code);
        phoneInput = findViewById(R.id.et_phone);
        captchaInput = findViewById(R.id.et_captcha);
        countdownView = findViewById(R.id.countdown_view);
        nextView = findViewById(R.id.tv_next);
        ImmersionBar.setTitleBar(this, titleBar);
        // Only these three views send clicks to onClick; the phone and code fields are read only
        // when one of these clicks arrives.
        setOnClickListener(countryCodeView, countdownView, nextView);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Without the extra the mode stays 0, and the branches below then run only if one of
            // the constants equals 0.
            verifyType = intent.getIntExtra(AppConstants.KEY_VERIFY_TYPE, 0);
        }

        if (AppConstants.VERIFY_TYPE_CURRENT_PHONE == verifyType) {
            titleBar.setTitle(R.string.current_phone_verification);
            nextView.setText(R.string.common_confirm);
            enterTipView.setVisibility(View.GONE);
        } else if (AppConstants.VERIFY_TYPE_NEW_PHONE == verifyType) {
            titleBar.setTitle(R.string.binding_of_new_phone_verification);
            nextView.setText(R.string.common_confirm);
            enterTipView.setVisibility(View.GONE);
        } else if (AppConstants.VERIFY_TYPE_PHONE == verifyType) {
            titleBar.setTitle(R.string.verify_phone_number);
            nextView.setText(R.string.common_step_next);
            enterTipView.setVisibility(View.VISIBLE);
        }

        // Registers both input fields with InputTextManager, with nextView as the main view.
        InputTextManager.with(this)
                .addView(phoneInput)
                .addView(captchaInput)
                .setMain(nextView)
                .build();
    }

    private void goToNextStep() {
        // Every mode checks the code with the server; on success mode A opens this screen again
        // in mode B and closes itself.
        if (AppConstants.VERIFY_TYPE_CURRENT_PHONE == verifyType) {
            verifyCaptcha();
        } else if (AppConstants.VERIFY_TYPE_NEW_PHONE == verifyType) {
            verifyCaptcha();
        } else if (AppConstants.VERIFY_TYPE_PHONE == verifyType) {
            verifyCaptcha();
        }
    }

    private void verifyCaptcha() {
        String phoneNumber = phoneInput.getText().toString().trim();
        // Here areaCodeId carries the area code text itself, +86 unless the dialog has set
        // selectedAreaCode.
        String areaCodeId = "+86";
        if (selectedAreaCode != null) {
            areaCodeId = selectedAreaCode.getArea_code();
        }

        // The format check applies only to +86, so for other codes any non-empty number passes.
        // With +86, an empty field fails this check first, so the user sees the invalid-number
        // message instead of the empty-field one.
        if ("+86".equalsIgnoreCase(areaCodeId)) {
            if (!PhoneUtils.isValidPhone(phoneNumber)) {
                toast(R.string.please_enter_a_valid_mobile_number);
                return;
            }
        }

        if (TextUtils.isEmpty(phoneNumber)) {
            toast(R.string.input_phone_hint);
            return;
        }

        String captcha = captchaInput.getText().toString().trim();
        if (TextUtils.isEmpty(captcha)) {
            toast(R.string.input_captcha_hint);
            return;
        }

        showDialog();

        EasyHttp.post(PhoneNumberVerificationActivity.this)
                .api(new VerifyCaptchaApi().setAreaCodeId(areaCodeId).setSmsCode(captcha).setPhone(phoneNumber))
                .request(new HttpCallback<HttpData>(PhoneNumberVerificationActivity.this) {
                    @Override
                    public void onSucceed(HttpData result) {
                        super.onSucceed(result);
                        // A response without a msg body counts as a failed verification and only
                        // shows a toast.
                        if (result != null && result.getMsg() != null) {
                            if (AppConstants.VERIFY_TYPE_CURRENT_PHONE == verifyType) {
                                // Once the current number is confirmed, the same screen opens in
                                // new-number mode so the replacement can be entered.
                                start(PhoneNumberVerificationActivity.this, AppConstants.VERIFY_TYPE_NEW_PHONE);
                                finish();
                            } else if (AppConstants.VERIFY_TYPE_NEW_PHONE == verifyType) {
                                // The stored profile takes the new number, which later checks
                                // of the current number compare with.
                                UserBean userBean = UserManager.getUserBean();
                                if (userBean != null) {
                                    // Saves the same area code that was sent for verification,
                                    // falling back to +86 just as at the top of verifyCaptcha.
                                    userBean.setArea_code(selectedAreaCode != null ? selectedAreaCode.getArea_code() : "+86");
                                    userBean.setPhone(phoneNumber);
                                    UserManager.setUserBean(userBean);
                                }
                                toast(R.string.bind_success);
                                finish();
                            } else if (AppConstants.VERIFY_TYPE_PHONE == verifyType) {
                                // Passes the literal 3 to SetNewPasswordActivity.start, and finish
                                // keeps this screen from staying on the back stack.
                                SetNewPasswordActivity.start(PhoneNumberVerificationActivity.this, 3);
                                finish();
                            }
                        } else {
                            toast(R.string.verify_captcha_failed);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Only delegates to the base callback; failure gets no mode-specific
                        // handling here.
                        super.onFail(e);
                    }
                });
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        if (v == countdownView) {
            sendCaptcha();
        } else if (v == nextView) {
            goToNextStep();
        } else if (v == countryCodeView) {
            showAreaCodeDialog();
        }
    }

    /**
     * The area code list is only fetched once the phone field is filled; the number is checked
     * against the chosen code later, as verifyCaptcha does.
     */
    private void showAreaCodeDialog() {
        String phoneNumber = phoneInput.getText().toString().trim();

        if (TextUtils.isEmpty(phoneNumber)) {
            toast(R.string.input_phone_hint);
            return;
        }

        showDialog();

        EasyHttp.post(PhoneNumberVerificationActivity.this)
                .api(new GetAreaCodeApi())
                .request(new HttpCallback<HttpData<List<AreaCodeListBean>>>(PhoneNumberVerificationActivity.this) {
                    @Override
                    public void onSucceed(HttpData<List<AreaCodeListBean>> result) {
                        super.onSucceed(result);
                        // A response without a msg body opens no dialog.
                        if (result != null && result.getMsg() != null) {
                            List<AreaCodeListBean> list = result.getMsg();
                            ArrayList<AreaCodeBean> areaCodeList = new ArrayList<>();
                            // Flattens the grouped list into one list in group order. For example,
                            // two groups holding 3 and 2 codes give 5 entries in the dialog.
                            for (AreaCodeListBean areaCodeListBean : list) {
                                areaCodeList.addAll(areaCodeListBean.getData());
                            }

                            SelectAreaCodeDialog areaCodeDialog = new SelectAreaCodeDialog(areaCodeList);
                            areaCodeDialog.setListener(new SelectAreaCodeDialog.OnAreaCodeSelectedListener() {
                                @Override
                                public void onAreaCodeSelected(AreaCodeBean areaCodeBean) {
                                    // Stored for verifyCaptcha and sendCaptcha, and shown on the
                                    // country code view so the user sees which code applies.
                                    selectedAreaCode = areaCodeBean;
                                    countryCodeView.setText(areaCodeBean.getArea_code());
                                }
                            });
                            areaCodeDialog.show(getSupportFragmentManager(), "SelectAreaCodeDialog");
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    private void sendCaptcha() {
        String phoneNumber = phoneInput.getText().toString().trim();
        String areaCode = "+86";
        if (selectedAreaCode != null) {
            areaCode = selectedAreaCode.getArea_code();
        }
        // Like verifyCaptcha, this applies PhoneUtils.isValidPhone only when +86 is
        // selected.
        if ("+86".equalsIgnoreCase(areaCode)) {
            if (!PhoneUtils.isValidPhone(phoneNumber)) {
                toast(R.string.please_enter_a_valid_mobile_number);
                return;
            }
        }

        // The SMS request sends the numeric area code id, "1" by default, while the area code text
        // above serves the format check and the profile comparison.
        String areaCodeId = "1";
        if (selectedAreaCode != null) {
            areaCodeId = String.valueOf(selectedAreaCode.getArea_code_id());
        }

        // Compare the entered number (with area code) against the logged-in user's number
        UserBean userBean = UserManager.getUserBean();
        // With no stored profile, all three comparisons are skipped and the code is requested
        // directly.
        if (userBean != null) {
            // Both strings are area code followed by digits. For example, area code +86 and phone
            // 12345 give +8612345, so the same digits under another area code count as a different
            // number.
            String userNowPhone = userBean.getArea_code() + userBean.getPhone();
            String toSetPhone = areaCode + phoneNumber;

            // The current-number and password modes require the typed number to equal the profile
            // number. New-number mode rejects a match, so the new number must differ from the
            // stored one.
            if (AppConstants.VERIFY_TYPE_CURRENT_PHONE == verifyType) {
                if (!userNowPhone.equalsIgnoreCase(toSetPhone)) {
                    toast(R.string.input_now_phone_error);
                    return;
                }
            } else if (AppConstants.VERIFY_TYPE_NEW_PHONE == verifyType) {
                if (userNowPhone.equalsIgnoreCase(toSetPhone)) {
                    toast(R.string.input_new_phone_error);
                    return;
                }
            } else if (AppConstants.VERIFY_TYPE_PHONE == verifyType) {
                if (!userNowPhone.equalsIgnoreCase(toSetPhone)) {
                    toast(R.string.input_now_phone_error);
                    return;
                }
            }
        }

        // The countdown starts before the request is answered, and its finish text is set to the
        // resend label.
        countdownView.setFinishText(getString(R.string.resend));
        countdownView.start();

        showDialog();

        EasyHttp.post(PhoneNumberVerificationActivity.this)
                .api(new GetCaptchaApi().setAreaCodeId(areaCodeId).setPhone(phoneNumber))
                .request(new HttpCallback<HttpData>(PhoneNumberVerificationActivity.this) {
                    @Override
                    public void onSucceed(HttpData result) {
                        super.onSucceed(result);
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // A failed send stops the countdown that was started before the request.
                        countdownView.stop();
                    }
                });
    }
}
