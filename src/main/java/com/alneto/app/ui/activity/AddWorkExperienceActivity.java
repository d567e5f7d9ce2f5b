/*
 * Creates or edits one work-experience entry (company name and position). Depending on the mode
 * string in the intent, it either saves the entry to the server or returns it to the previous
 * screen. initData reads the entry, its list position and the mode. When an entry is passed in,
 * the title bar switches to an edit title with a delete action that asks for confirmation first.
 * submit checks both fields, then in edit mode calls AddOrUpdateMyWorkExperienceApi, and otherwise
 * sets the bean as the activity result. Server save and server delete post ADD_OR_UPDATE_WORK or
 * DELETE_WORK over EventBus before closing.
 */
package com.alneto.app.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;

import com.alneto.app.R;
import com.alneto.app.aop.SingleClick;
import com.alneto.app.app.AppActivity;
import app.util.AppConstants;
import app.util.event.Event;
import app.util.event.EventTag;
import com.alneto.app.http.api.AddOrUpdateMyWorkExperienceApi;
import com.alneto.app.http.api.DeleteMyWorkExperienceApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.WorkExperienceBean;
import com.alneto.app.manager.InputTextManager;
import com.alneto.app.ui.dialog.MessageDialog;
import com.hjq.bar.TitleBar;
import com.hjq.base.BaseDialog;

/**
 * 功能描述: 添加工作经历
 */
public class AddWorkExperienceActivity extends AppActivity {

    private TitleBar titleBar;
    private EditText companyEdit;
    private EditText positionEdit;
    private TextView saveView;
    private TextView skipView;

    /**
     * Entry being edited, read from the intent. When none is passed, submit creates one with
     * experience id -1.
     */
    private WorkExperienceBean workExperience;
    /**
     * Index of the entry in the caller's list. It is -1 when the extra is absent, and then only
     * the bean is returned.
     */
    private int positionIndex;
    /**
     * Mode read from AppConstants.KEY_MODE. Only TYPE_EDIT, compared ignoring case, sends changes
     * to the server. Any other value, or null, returns them to the caller or posts a local delete.
     */
    private String action;

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_work_experience;
    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.title_bar);
        companyEdit = findViewById(R.id.et_company);
        positionEdit = findViewById(R.id.et_position);
        saveView = findViewById(R.id.tv_save);
        skipView = findViewById(R.id.tv_skip);

        ImmersionBar.setTitleBar(this, titleBar);

        setOnClickListener(saveView);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            workExperience = (WorkExperienceBean) intent.getSerializableExtra("work_experience_bean");
            // The -1 default lets submit tell a new entry apart from an existing list item.
            positionIndex = intent.getIntExtra("position", -1);
            action = intent.getStringExtra(AppConstants.KEY_MODE);
        }

        // Only an existing entry gets the edit title and the delete action. A new entry keeps the
        // title bar as the layout defines it.
        if (workExperience != null) {
            companyEdit.setText(workExperience.getName());
            positionEdit.setText(workExperience.getPosition());

            titleBar.setTitle(R.string.edit_work_experience);
            titleBar.setRightTitleColor(ContextCompat.getColor(this, R.color.color_3B55D9));
            titleBar.setRightTitle(R.string.delete);
            // The first argument is a TypedValue unit, and 1 is COMPLEX_UNIT_DIP, so the right
            // title is drawn at 14dp.
            titleBar.setRightTitleSize(1, 14.0F);
            // This listener takes over all title bar clicks, so the left click finishes the page
            // itself.
            titleBar.setOnTitleBarListener(new OnTitleBarListener() {
                @Override
                public void onLeftClick(View v) {
                    finish();
                }

                @Override
                public void onTitleClick(View v) {

                }

                @Override
                public void onRightClick(View v) {
                    new MessageDialog.Builder(AddWorkExperienceActivity.this)
                            .setTitle(R.string.tip)
                            .setMessage(R.string.delete_work_confirm_tip)
                            .setListener(new MessageDialog.OnListener() {
                                @Override
                                public void onConfirm(BaseDialog dialog) {
                                    // In edit mode the entry is deleted on the server. Otherwise
                                    // only positionIndex, which may be -1, is posted with
                                    // DELETE_WORK, and the page closes at once without a server
                                    // call.
                                    if (AppConstants.TYPE_EDIT.equalsIgnoreCase(action)) {
                                        deleteWork();
                                    } else {
                                        org.greenrobot.eventbus.EventBus.getDefault()
                                                .post(new Event<>(EventTag.DELETE_WORK, positionIndex));
                                        AddWorkExperienceActivity.this.finish();
                                    }
                                }
                            })
                            .show();
                }
            });
        }

        // Registered after the fields are prefilled, tying both edit texts to the save view.
        InputTextManager.with(this)
                .addView(companyEdit)
                .addView(positionEdit)
                .setMain(saveView)
                .build();
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        if (saveView == view) {
            submit();
        }
    }

    private void submit() {
        String company = companyEdit.getText().toString().trim();
        String position = positionEdit.getText().toString().trim();
        // The checks run in order, so an empty company is reported first even when the position is
        // empty too.
        if (TextUtils.isEmpty(company)) {
            com.hjq.toast.ToastUtils.show(R.string.input_company_name_hint);
            return;
        }

        if (TextUtils.isEmpty(position)) {
            com.hjq.toast.ToastUtils.show(R.string.input_position_hint);
            return;
        }

        // A new entry starts with experience id -1, and saveWorkExperience passes that value to
        // AddOrUpdateMyWorkExperienceApi as its id.
        if (workExperience == null) {
            workExperience = new WorkExperienceBean();
            workExperience.setExperience_id(-1);
        }
        // The bean is updated in place, so whatever is saved or returned keeps any other fields it
        // arrived with.
        workExperience.setPosition(position);
        workExperience.setName(company);

        // 直接提交到服务器，否则把结果返回给上一页
        if (AppConstants.TYPE_EDIT.equalsIgnoreCase(action)) {
            saveWorkExperience();
        } else {
            Intent intent = new Intent();
            // With a valid index the caller also gets the position back, so editing item 2 returns
            // position 2. A new entry returns only the bean.
            if (positionIndex >= 0) {
                intent.putExtra("work_experience_bean", workExperience);
                intent.putExtra("position", positionIndex);
            } else {
                intent.putExtra("work_experience_bean", workExperience);
            }
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void saveWorkExperience() {
        showDialog();

        com.hjq.http.EasyHttp.post(AddWorkExperienceActivity.this)
                .api(new AddOrUpdateMyWorkExperienceApi()
                        .setName(workExperience.getName())
                        .setPosition(workExperience.getPosition())
                        .setExperienceId(workExperience.getExperience_id()))
                .request(new com.hjq.http.listener.HttpCallback<HttpData>(AddWorkExperienceActivity.this) {
                    @Override
                    public void onSucceed(HttpData data) {
                        // Any successful reply counts here, because no payload is read from the
                        // raw HttpData. The event posted afterwards carries no data.
                        super.onSucceed(data);
                        AddWorkExperienceActivity.this.toast(R.string.save_successfully);
                        org.greenrobot.eventbus.EventBus.getDefault().post(new Event<>(EventTag.ADD_OR_UPDATE_WORK));
                        AddWorkExperienceActivity.this.finish();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    private void deleteWork() {
        // Makes deletion a no-op when no entry was passed in.
        if (workExperience == null) {
            return;
        }

        // Deletes by the entry's experience id. Unlike the save path, no loading dialog is opened
        // first.
        com.hjq.http.EasyHttp.post(AddWorkExperienceActivity.this)
                .api(new DeleteMyWorkExperienceApi().setExperienceId(workExperience.getExperience_id()))
                .request(new com.hjq.http.listener.HttpCallback<HttpData>(AddWorkExperienceActivity.this) {
                    @Override
                    public void onSucceed(HttpData data) {
                        super.onSucceed(data);
                        AddWorkExperienceActivity.this.toast(R.string.delete_successfully);
                        // Unlike the local delete in the confirm dialog, which posts
                        // positionIndex, this event carries no position.
                        org.greenrobot.eventbus.EventBus.getDefault().post(new Event<>(EventTag.DELETE_WORK));
                        AddWorkExperienceActivity.this.finish();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }
}
