/*
 * Collects registration details for an event and submits them as pairs of option id and text.
 * initData fills in name and phone from the stored user. It also reads from the launching intent
 * the event id and which option ids the event asks for, and registers the matching input views
 * with an InputTextManager that governs the submit button. Tapping gender opens a bottom menu
 * whose choice GenderPickerListener writes back. Tapping submit builds the request in
 * submitInformation and closes the screen with RESULT_OK on success.
 */
package com.alneto.app.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alneto.app.aop.SingleClick;
import app.util.UserManager;
import com.alneto.app.manager.InputTextManager;
import com.alneto.app.ui.dialog.MenuDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;

import com.alneto.app.R;
import com.alneto.app.app.AppActivity;
import com.alneto.app.http.api.SignUpApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.SubmitSignInfoBean;
import com.alneto.app.http.response.UserBean;
import com.hjq.bar.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class SubmitRegistrationInformationActivity extends AppActivity {

    private TitleBar titleBar;
    private EditText nameEditText;
    private EditText phoneEditText;
    private TextView genderTextView;
    private EditText ageEditText;
    private TextView submitTextView;

    /**
     * Holds the option ids requested by the event, from the id_list extra, and is null when that
     * extra is absent.
     */
    private ArrayList<Integer> idList;
    /**
     * This is the event the sign-up is for, and it is 0 when the intent lacks event_id.
     */
    private int eventId;

    /**
     * This static accessor lets GenderPickerListener set the chosen gender on this screen.
     */
    public static TextView getGenderTextView(SubmitRegistrationInformationActivity activity) {
        return activity.genderTextView;
    }
    @Override
    public void initView() {
        titleBar = findViewById(R.id.title_bar);
        nameEditText = findViewById(R.id.et_user_name);
        phoneEditText = findViewById(R.id.et_phone);
        genderTextView = findViewById(R.id.tv_gender);
        ageEditText = findViewById(R.id.et_age);
        submitTextView = findViewById(R.id.tv_commit);
        ImmersionBar.setTitleBar(this, titleBar);
        setOnClickListener(genderTextView, submitTextView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_submit_registration_information;
    }

    @Override
    public void initData() {
        UserBean userBean = UserManager.getUserBean();
        if (null != userBean) {
            nameEditText.setText(userBean.getName());
            phoneEditText.setText(userBean.getPhone());
        }

        Intent intent = getIntent();
        // A null intent leaves idList null and eventId at 0.
        if (null != intent) {
            idList = intent.getIntegerArrayListExtra("id_list");
            eventId = intent.getIntExtra("event_id", 0);
        }
        InputTextManager.Builder helper = InputTextManager.with(this);
        // option ids: 1 name, 2 phone, 3 gender, 4 age
        if (null != idList && idList.size() > 0) {
            // Only the listed fields are registered, so id_list [1, 3] adds the name and gender
            // views, and ids outside 1 to 4 are skipped.
            for (Integer id : idList) {
                if (1 == id.intValue()) {
                    helper.addView(nameEditText);
                } else if (2 == id.intValue()) {
                    helper.addView(phoneEditText);
                } else if (3 == id.intValue()) {
                    helper.addView(genderTextView);
                } else if (4 == id.intValue()) {
                    helper.addView(ageEditText);
                }
            }
        }
        // The submit view is set as the helper's main view even when no field was added.
        helper.setMain(submitTextView).build();
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        if (genderTextView == view) {
            List<String> genders = new ArrayList<String>();
            genders.add(getString(R.string.male));
            genders.add(getString(R.string.female));
            // Male is added first and female second, so menu positions 0 and 1 line up with the
            // mapping in GenderPickerListener.
            new MenuDialog.Builder(this)
                    .setGravity(Gravity.BOTTOM)
                    .setList(genders)
                    .setCancel(null)
                    .setListener(new GenderPickerListener(this))
                    .show();
        }  else if (submitTextView == view) {
            submitInformation();
        }
    }

    private void submitInformation() {
        String name = nameEditText.getText().toString();
        String phone = phoneEditText.getText().toString();
        // Gender is sent as its displayed text, so the content depends on the app language.
        String gender = genderTextView.getText().toString();
        String age = ageEditText.getText().toString();
        SignUpApi signUpApi = new SignUpApi();
        ArrayList<SubmitSignInfoBean> signInfoBeans = new ArrayList<>();
        // Each non-empty field becomes one entry tagged with its option id, whether or not id_list
        // asked for it; with name and phone filled and gender and age empty, two entries go out
        // with opt_id 1 and 2.
        if (!TextUtils.isEmpty(name)) {
            SubmitSignInfoBean signInfoBean = new SubmitSignInfoBean();
            signInfoBean.setContent(name);
            signInfoBean.setOpt_id(1);
            signInfoBeans.add(signInfoBean);
        }
        if (!TextUtils.isEmpty(phone)) {
            SubmitSignInfoBean signInfoBean = new SubmitSignInfoBean();
            signInfoBean.setContent(phone);
            signInfoBean.setOpt_id(2);
            signInfoBeans.add(signInfoBean);
        }
        if (!TextUtils.isEmpty(gender)) {
            SubmitSignInfoBean signInfoBean = new SubmitSignInfoBean();
            signInfoBean.setContent(gender);
            signInfoBean.setOpt_id(3);
            signInfoBeans.add(signInfoBean);
        }
        if (!TextUtils.isEmpty(age)) {
            SubmitSignInfoBean signInfoBean = new SubmitSignInfoBean();
            signInfoBean.setContent(age);
            signInfoBean.setOpt_id(4);
            signInfoBeans.add(signInfoBean);
        }
        signUpApi.setOptArr(signInfoBeans);
        signUpApi.setPostActivityId(eventId);
        showDialog();
        (EasyHttp.post(this).api(signUpApi)).request(new HttpCallback<HttpData>(this) {
            @Override
            public void onSucceed(HttpData data) {
                super.onSucceed(data);
                toast(R.string.registration_succeeded);
                // RESULT_OK tells the launching screen that the sign-up went through; on failure
                // no result is set and the screen stays open.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }
}
