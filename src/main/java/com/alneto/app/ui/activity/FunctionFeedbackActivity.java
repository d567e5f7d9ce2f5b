/*
 * Collects the user's feedback text and posts it with SendFeedbackApi. The right button of the
 * title bar sends, and it starts disabled. A TextWatcher enables it only while the trimmed text
 * has a length from 1 to 100 by PhoneUtils.getLength, and it keeps a counter label up to date. A
 * successful send shows a toast and closes the screen; a failed one shows a toast and keeps the
 * text for another try.
 */
package com.alneto.app.ui.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alneto.app.R;
import com.alneto.app.app.AppActivity;
import com.alneto.app.http.api.SendFeedbackApi;
import com.alneto.app.http.model.HttpData;
import com.hjq.bar.TitleBar;

import app.util.PhoneUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.http.EasyHttp;

/**
 * 功能建议
 *
 */
public class FunctionFeedbackActivity extends AppActivity {

    private TitleBar titleBar;
    private EditText contentEdit;
    private TextView countView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_function_feedback;
    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.title_bar);
        contentEdit = findViewById(R.id.et_content);
        countView = findViewById(R.id.tv_count);
        ImmersionBar.setTitleBar(this, titleBar);

        // Stays disabled until the first edit, because only the TextWatcher added in initData
        // turns it on.
        titleBar.getRightView().setEnabled(false);

        titleBar.setOnTitleBarListener(new com.hjq.bar.OnTitleBarListener() {
            @Override
            public void onRightClick(View view) {
                sendFeedback();
            }

            @Override
            public void onLeftClick(View v) {
                finish();
            }

            @Override
            public void onTitleClick(View v) {

            }
        });
    }

    /**
     * 发送反馈
     */
    private void sendFeedback() {
        String content = contentEdit.getText().toString().trim();
        // Trimmed content is used, so text made only of spaces counts as empty and is not sent.
        if(TextUtils.isEmpty(content)){
            toast(R.string.please_input_feedback_content);
            return;
        }

        showDialog();
        EasyHttp.post(this)
                .api(new SendFeedbackApi()
                        .setContent(content)
                )
                .request(new com.hjq.http.listener.HttpCallback<HttpData>(this) {
                    @Override
                    public void onSucceed(HttpData data) {
                        super.onSucceed(data);
                        toast(R.string.send_success);
                        finish();
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Only the screen's own failure toast is shown; super.onFail is not called
                        // here.
                        toast(R.string.send_failed);
                    }
                });
    }

    @Override
    public void initData() {
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The text is re-read from the field and trimmed, so leading or trailing spaces
                // add nothing to the count.
                String content = contentEdit.getText().toString().trim();
                // The length is counted by PhoneUtils.getLength, not String.length, and 100 is
                // the limit for both the counter label and the enabled state.
                int length = PhoneUtils.getLength(content);
                countView.setText(getString(R.string.length_limit_format, length, 100));

                // For example, a count of 0 disables the button, 100 enables it, and 101 disables
                // it again.
                if(length > 0 && length <= 100){
                    titleBar.getRightView().setEnabled(true);
                } else {
                    titleBar.getRightView().setEnabled(false);
                }
            }
        });
    }
}
