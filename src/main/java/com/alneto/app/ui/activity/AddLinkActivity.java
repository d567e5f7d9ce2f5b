/*
 * Takes a web address typed by the user, checks it locally, asks the server to parse it, and hands
 * the parsed link back to the calling screen. A text watcher keeps linkUrl in step with the field
 * and toggles the clear icon. On add, the URL is validated with PhoneUtils.isUrl before the
 * GetLinkInfoApi request goes out. A non-null server result is returned as the "link_bean" extra
 * with RESULT_OK, so the caller must start this screen for a result to read it.
 */
package com.alneto.app.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;

import com.alneto.app.R;
import com.alneto.app.aop.SingleClick;
import com.alneto.app.app.AppActivity;
import app.util.PhoneUtils;
import com.alneto.app.http.api.GetLinkInfoApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.ParseLinkInfoBean;
import com.alneto.app.manager.InputTextManager;
import com.hjq.bar.TitleBar;

/**
 * 功能描述: 添加链接
 */
public class AddLinkActivity extends AppActivity {

    private TitleBar titleBar;
    private TextView addView;
    private EditText contentEdit;
    private ImageView clearView;
    /**
     * Last trimmed field text. It is refreshed on every edit and again on submit, and the success
     * callback copies it into the parsed bean.
     */
    private String linkUrl;

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_link;
    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.title_bar);
        addView = findViewById(R.id.tv_add);
        contentEdit = findViewById(R.id.et_content);
        clearView = findViewById(R.id.iv_clear);

        ImmersionBar.setTitleBar(this, titleBar);

        setOnClickListener(addView, clearView);

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field rather than s and trims it, so a string of only spaces counts as
                // empty.
                linkUrl = contentEdit.getText().toString().trim();
                // The clear icon is hidden, keeping its space, whenever the trimmed text is empty.
                // For example, "   " hides it and "a" shows it.
                clearView.setVisibility(TextUtils.isEmpty(linkUrl) ? View.INVISIBLE : View.VISIBLE);
            }
        });

        // Built after the watcher is attached, with the content field registered and the add
        // button as the main view.
        InputTextManager.with(this)
                .addView(contentEdit)
                .setMain(addView)
                .build();
    }

    @Override
    public void initData() {

    }

    @SingleClick
    @Override
    public void onClick(View view) {
        if (addView == view) {
            submitLink();
        } else if (clearView == view) {
            // Setting empty text fires afterTextChanged, which empties linkUrl and hides the clear
            // icon.
            contentEdit.setText("");
        }
    }

    private void submitLink() {
        // Read again here so the value checked and sent is exactly what the field holds at click
        // time.
        linkUrl = contentEdit.getText().toString().trim();
        // Invalid input returns before the loading dialog opens and before any network call.
        if (!PhoneUtils.isUrl(linkUrl)) {
            toast(R.string.please_input_a_valid_url);
            return;
        }

        showDialog();

        com.hjq.http.EasyHttp.post(AddLinkActivity.this)
                .api(new GetLinkInfoApi().setUrl(linkUrl))
                .request(new com.hjq.http.listener.HttpCallback<HttpData<ParseLinkInfoBean>>(AddLinkActivity.this) {
                    @Override
                    public void onSucceed(HttpData<ParseLinkInfoBean> data) {
                        super.onSucceed(data);
                        if (data != null && data.getData() != null) {
                            ParseLinkInfoBean linkBean = data.getData();
                            // The typed URL is written into the parsed bean, so the caller
                            // receives the address together with the server's parse result.
                            linkBean.setUrl(linkUrl);
                            Intent intent = new Intent();
                            intent.putExtra("link_bean", linkBean);
                            // A result is set only on a non-null payload. Otherwise the screen
                            // stays open and no result is returned.
                            AddLinkActivity.this.setResult(RESULT_OK, intent);
                            AddLinkActivity.this.finish();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }
}
