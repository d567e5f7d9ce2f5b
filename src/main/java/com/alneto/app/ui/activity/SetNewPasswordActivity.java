/*
 * Screen where the user enters and confirms a new password, then submits it to the server. Text
 * watchers on both fields call checkPasswords, which stores the trimmed values in newPassword and
 * confirmPassword and toggles the mismatch tip and the confirm button. requestSetPassword later
 * sends the stored newPassword, so it relies on those watchers having run. The int type extra
 * passed through start chooses the title on open and what SetPwdCallback does after success: post
 * an event and close, or return to password login.
 */
package com.alneto.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alneto.app.R;
import com.alneto.app.app.AppActivity;
import com.alneto.app.http.api.SetPasswordApi;
import com.alneto.app.http.model.HttpData;
import com.hjq.bar.TitleBar;

import com.alneto.app.aop.SingleClick;
import com.alneto.app.manager.ActivityManager;
import com.alneto.app.manager.InputTextManager;
import app.util.event.Event;
import app.util.event.EventTag;
import com.gyf.immersionbar.ImmersionBar;

@SuppressWarnings("unused")
public class SetNewPasswordActivity extends AppActivity {

    private TitleBar titleBar;
    private EditText passwordInput;
    private ImageView passwordEye;
    private EditText confirmInput;
    private ImageView confirmEye;
    private TextView inconsistentTip;
    private TextView confirmButton;
    private TextView enterTip;
    private boolean passwordVisible;
    private boolean confirmVisible;

    private int type;
    private String newPassword;
    private String confirmPassword;

    /**
     * The type is read back in initData under the same "type" key.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent();
        intent.setClass(context, SetNewPasswordActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Without the extra, type defaults to 1; with no intent at all it stays 0, which takes
            // the else branches here and in SetPwdCallback.
            type = intent.getIntExtra("type", 1);
        }

        // Only type 3 hides the enter tip and sets a title; every other type shows the tip with an
        // empty title.
        if (3 == type) {
            enterTip.setVisibility(View.GONE);
            titleBar.setTitle(R.string.set_new_password);
        } else {
            enterTip.setVisibility(View.VISIBLE);
            titleBar.setTitle("");
        }

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-validated after every edit of either field, so the button state follows both
                // current values.
                checkPasswords();
            }
        });

        confirmInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkPasswords();
            }
        });
    }

    /**
     * Does nothing while either trimmed field is empty, leaving the tip and button as they were.
     * The length rule checks only newPassword, 6 to 16 characters inclusive. Example: "abc123" vs
     * "abc124" shows the tip and disables the button; "abc12" (5 chars) disables the button and
     * leaves the tip unchanged; a matching "abc123" pair hides the tip (INVISIBLE keeps its space)
     * and enables the button.
     */
    private void checkPasswords() {
        newPassword = passwordInput.getText().toString().trim();
        confirmPassword = confirmInput.getText().toString().trim();

        if (!TextUtils.isEmpty(newPassword) && !TextUtils.isEmpty(confirmPassword)) {
            if (newPassword.length() >= 6 && newPassword.length() <= 16) {
                if (!newPassword.equals(confirmPassword)) {
                    inconsistentTip.setVisibility(View.VISIBLE);
                    confirmButton.setEnabled(false);
                } else {
                    inconsistentTip.setVisibility(View.INVISIBLE);
                    confirmButton.setEnabled(true);
                }
            } else {
                confirmButton.setEnabled(false);
            }

        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_new_password;
    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.title_bar);
        passwordInput = findViewById(R.id.et_password);
        passwordEye = findViewById(R.id.iv_eye);

        confirmInput = findViewById(R.id.et_confirm_password);
        confirmEye = findViewById(R.id.iv_eye_confirm);

        inconsistentTip = findViewById(R.id.tv_inconsistent_tip);
        confirmButton = findViewById(R.id.tv_confirm);
        enterTip = findViewById(R.id.tv_enter_tip);

        // 设置沉浸式状态栏
        ImmersionBar.setTitleBar(this, titleBar);

        setOnClickListener(confirmButton, passwordEye, confirmEye);

        // Both inputs are also registered with InputTextManager with confirmButton as its main
        // view, alongside the enable logic in checkPasswords.
        InputTextManager
                .with(this)
                .addView(passwordInput)
                .addView(confirmInput)
                .setMain(confirmButton)
                .build();
    }

    /**
     * 重写onclick,避免因为集体单个控件重复点击
     *
     * @param view 视图
     */
    @SingleClick
    @Override
    public void onClick(View view) {
        if (view == confirmButton) {
            requestSetPassword();
        } else if (view == passwordEye) {
            if (!passwordVisible) {
                passwordVisible = true;
                // The visible-password variation reveals the text, and the icon is swapped to
                // match the new state.
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                passwordEye.setImageResource(R.drawable.eye_show);
            } else {
                passwordVisible = false;
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                passwordEye.setImageResource(R.drawable.eye_hide);
            }
        } else if (view == confirmEye) {
            // Same toggle for the confirm field, with its own flag so the two fields switch
            // independently.
            if (!confirmVisible) {
                confirmVisible = true;
                confirmInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                confirmEye.setImageResource(R.drawable.eye_show);
            } else {
                confirmVisible = false;
                confirmInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                confirmEye.setImageResource(R.drawable.eye_hide);
            }
        }
    }

    /**
     * Posts the trimmed newPassword from the last checkPasswords run; the confirm value is not
     * sent.
     */
    private void requestSetPassword() {
        showDialog();
        SetPwdCallback callback = new SetPwdCallback(this);
        com.hjq.http.EasyHttp.post(this).api(new SetPasswordApi().setNewPwd(newPassword)).request(callback);
    }

    private static class SetPwdCallback extends com.hjq.http.listener.HttpCallback<HttpData> {

        private SetNewPasswordActivity activity;

        public SetPwdCallback(SetNewPasswordActivity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        public void onSucceed(HttpData ret) {
            super.onSucceed(ret);
            activity.toast(R.string.set_password_success);
            // Types 1 and 3 post SET_PASSWORD_SUCCESS carrying the type and close only this
            // screen. Any other type goes to password login.
            if (1 == activity.type || 3 == activity.type) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new Event<>(EventTag.SET_PASSWORD_SUCCESS, activity.type));
                activity.finish();
            } else {
                // 成功返回到登录页面
                activity.startActivity(LoginByPasswordActivity.class);
                // The login screen is started first, then ActivityManager finishes activities with
                // its class passed in.
                ActivityManager.getInstance().finishAllActivities(LoginByPasswordActivity.class);
            }
        }

        @Override
        public void onFail(Exception e) {
            super.onFail(e);
        }
    }
}
