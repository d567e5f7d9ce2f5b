/*
 * Collects a country and a province or city typed by the user and saves them with
 * SetUserLocationApi, sending an empty location string. The title bar's right action checks both
 * fields, shows a loading dialog and posts the request. On success it finishes with RESULT_OK and
 * the trimmed values as the "city" and "country" extras, which LocationResultCallback in
 * AddLocationActivity reads. A failed request leaves the screen open.
 */
package com.alneto.app.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alneto.app.R;
import com.alneto.app.app.AppActivity;
import com.alneto.app.http.api.SetUserLocationApi;
import com.alneto.app.http.model.HttpData;
import com.hjq.bar.TitleBar;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;

public class AddLocationManuallyActivity extends AppActivity {

    private TitleBar titleBar;
    private EditText countryInput;
    /**
     * Holds the province or city; its value is sent as the city and returned under the "city" key.
     */
    private EditText provinceInput;

    private static void onRightClick(AddLocationManuallyActivity activity) {
        activity.submitLocation();
    }

    /**
     * Checks run in order, so with both fields blank only the country prompt appears. Input made
     * only of spaces counts as empty, and "  Spain " is sent as "Spain".
     */
    private void submitLocation() {
        final String country = countryInput.getText().toString().trim();
        if (TextUtils.isEmpty(country)) {
            toast(R.string.please_enter_country_or_region);
            return;
        }

        final String province = provinceInput.getText().toString().trim();
        if (TextUtils.isEmpty(province)) {
            toast(R.string.please_enter_province_or_city);
            return;
        }
        // The dialog is shown only after both checks pass, so a validation toast never leaves a
        // loading dialog open.
        showDialog();

        (com.hjq.http.EasyHttp
                .post(this)
                .api(new SetUserLocationApi()
                        .setCountry(country)
                        .setCity(province)
                        .setLocation("")
                ))
                .request(new com.hjq.http.listener.HttpCallback<HttpData>(this) {
                    @Override
                    public void onSucceed(HttpData result) {
                        // No UPDATE_USER_SUCCESS is posted here; LocationResultCallback in the
                        // calling screen posts it when this result arrives.
                        super.onSucceed(result);
                        toast(R.string.add_success);
                        Intent i = new Intent();
                        i.putExtra("city", province);
                        i.putExtra("country", country);
                        setResult(RESULT_OK, i);
                        finish();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_location_manually;
    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.title_bar);
        countryInput = findViewById(R.id.et_country);
        provinceInput = findViewById(R.id.et_province);

        ImmersionBar.setTitleBar(this, titleBar);

        titleBar.setOnTitleBarListener(new com.hjq.bar.OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                finish();
            }

            @Override
            public void onTitleClick(View v) {

            }

            // 提交手动填写的位置
            @Override
            public void onRightClick(View v) {
                // The class name is needed: inside the listener the bare name onRightClick finds
                // only the listener's own methods, which hide the outer static one.
                AddLocationManuallyActivity.onRightClick(AddLocationManuallyActivity.this);
            }
        });
    }

    @Override
    public void initData() {

    }
}
