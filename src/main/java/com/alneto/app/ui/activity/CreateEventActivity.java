/*
 * Collects an event's text, a start and end date, and which participant details to require (full
 * name, phone, gender, age), then returns them to the calling activity as a PublishPostEventBean
 * in the result intent. initView binds the views and routes clicks to onClick. initData adds a
 * watcher that keeps a live length counter and disables the create button once the text is over
 * 300. The two date dialogs write startTime and endTime, which the end-date picker and submitEvent
 * both read, so a start date has to be picked before an end date. submitEvent checks the fields in
 * a fixed order, stops with a toast at the first failure, and otherwise sets RESULT_OK and
 * finishes.
 */
package com.alneto.app.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alneto.app.aop.SingleClick;
import com.alneto.app.ui.dialog.DateDialog;
import app.util.DateUtils;
import app.util.PhoneUtils;

import com.alneto.app.R;
import com.alneto.app.app.AppActivity;
import com.alneto.app.http.response.PublishPostEventBean;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.TitleBar;
import com.hjq.base.BaseDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CreateEventActivity extends AppActivity {

    private TitleBar titleBar;
    private TextView createTextView;
    private EditText contentEdit;
    private TextView contentCountText;
    private TextView startDateText;
    private TextView endDateText;
    private LinearLayout fullNameLayout;
    private CheckBox fullNameCheckBox;
    private LinearLayout phoneLayout;
    private CheckBox phoneCheckBox;
    private LinearLayout genderLayout;
    private CheckBox genderCheckBox;
    private LinearLayout ageLayout;
    private CheckBox ageCheckBox;
    private LinearLayout dateContentLayout;

    /**
     * Held as strings in DateUtils.dateTimeMinutes; an empty or null value means "not chosen yet", and
     * submitEvent and the end-date picker both test for that.
     */
    private String startTime;
    private String endTime;

    @Override
    public int getLayoutId() {
        return R.layout.activity_create_event;
    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.title_bar);
        createTextView = findViewById(R.id.tv_create);
        contentEdit = findViewById(R.id.et_content);
        contentCountText = findViewById(R.id.tv_content_count);
        startDateText = findViewById(R.id.tv_start_date);
        endDateText = findViewById(R.id.tv_end_date);
        fullNameLayout = findViewById(R.id.v_full_name);
        fullNameCheckBox = findViewById(R.id.cb_full_name);
        phoneLayout = findViewById(R.id.v_phone_number);
        phoneCheckBox = findViewById(R.id.cb_phone_number);
        genderLayout = findViewById(R.id.v_gender);
        genderCheckBox = findViewById(R.id.cb_gender);
        ageLayout = findViewById(R.id.v_age);
        ageCheckBox = findViewById(R.id.cb_age);
        dateContentLayout = findViewById(R.id.v_date_content);
        ImmersionBar.setTitleBar(this, titleBar);
        // The create button, both date labels and the four detail rows share this activity as
        // their listener, and onClick tells them apart by object identity.
        setOnClickListener(createTextView, startDateText, endDateText, phoneLayout, genderLayout, fullNameLayout,
                ageLayout);
    }

    @Override
    public void initData() {
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter trims the text and measures it with PhoneUtils.getLength, as
                // submitEvent does, so the number shown matches the final length check.
                String content = contentEdit.getText().toString().trim();
                int length = PhoneUtils.getLength(content);
                contentCountText.setText(getString(R.string.length_limit_format, length,
                        300));
                // A length of exactly 300 still leaves the button enabled and 301 disables it.
                // submitEvent repeats the check, because a disabled button is not the only way the
                // limit is enforced.
                if (length > 300) {
                    createTextView.setEnabled(false);
                } else {
                    createTextView.setEnabled(true);
                }
            }
        });
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        if (createTextView == view) {
            submitEvent();
        } else if (startDateText == view) {
            new DateDialog.Builder(this)
                    .setTitle(getString(R.string.please_select_start_date))
                    // 确定按钮文本
                    .setConfirm(getString(R.string.common_confirm))
                    .setCancel(getString(R.string.common_cancel))
                    // 设置日期
                    .setSelectedDate(startTime)
                    // 设置选择回调
                    .setListener(new DateDialog.OnDateSetListener() {

                        @Override
                        public void onSelected(BaseDialog dialog, int year, int month, int day) {
                            // Calendar.getInstance starts from the current moment, and only year,
                            // month and day are replaced. The current hour and minute therefore
                            // carry into startTime.
                            Calendar chooseDate = Calendar.getInstance();
                            chooseDate.set(Calendar.YEAR, year);
                            // Calendar.MONTH counts from zero, so the dialog's month is shifted
                            // down by one: month 3 becomes 2, which is March.
                            chooseDate.set(Calendar.MONTH, month - 1);
                            chooseDate.set(Calendar.DAY_OF_MONTH, day);
                            Date date = chooseDate.getTime();
                            startTime = DateUtils.formatDate(date, DateUtils.dateTimeMinutes);
                            Date startDate = DateUtils.parseDate(startTime, DateUtils.dateTimeMinutes);
                            // Now is formatted and parsed through the same minute pattern, which
                            // drops seconds and milliseconds. Picking today gives a start equal to
                            // now, so compareTo returns 0 and the date is accepted. Any earlier
                            // day compares greater than 0 and is rejected.
                            String nowDate = DateUtils.formatDate(new Date(), DateUtils.dateTimeMinutes);
                            Date now = DateUtils.parseDate(nowDate, DateUtils.dateTimeMinutes);
                            if (now.compareTo(startDate) > 0) {
                                toast(R.string.now_date_larger_than_start_date);
                                startTime = "";
                                return;
                            }
                            // The start is only checked against the end once an end date exists. A
                            // start later than the end is cleared, which forces a new pick.
                            if (!TextUtils.isEmpty(endTime) && startDate.compareTo(
                                    DateUtils.parseDate(endTime, DateUtils.dateTimeMinutes)) > 0) {
                                toast(R.string.star_date_larger_than_end_date);
                                startTime = "";
                                return;
                            }
                            startDateText.setText(startTime);
                        }

                        @Override
                        public void onCancel(BaseDialog dialog) {
                        }

                    })
                    .show();
        } else if (endDateText == view) {
            // The end picker compares against startTime, so it refuses to open until a start date
            // has been accepted.
            if (TextUtils.isEmpty(startTime)) {
                toast(R.string.please_select_start_date);
                return;
            }
            new DateDialog.Builder(this)
                    .setTitle(getString(R.string.please_select_end_date))
                    // 确定按钮文本
                    .setConfirm(getString(R.string.common_confirm))
                    .setCancel(getString(R.string.common_cancel))
                    // 设置日期
                    .setSelectedDate(endTime)
                    // 设置选择回调
                    .setListener(new DateDialog.OnDateSetListener() {

                        @Override
                        public void onSelected(BaseDialog dialog, int year, int month, int day) {
                            Calendar chooseDate = Calendar.getInstance();
                            chooseDate.set(Calendar.YEAR, year);
                            chooseDate.set(Calendar.MONTH, month - 1);
                            chooseDate.set(Calendar.DAY_OF_MONTH, day);
                            Date date = chooseDate.getTime();
                            endTime = DateUtils.formatDate(date, DateUtils.dateTimeMinutes);
                            Date startDate = DateUtils.parseDate(startTime, DateUtils.dateTimeMinutes);
                            Date endDate = DateUtils.parseDate(endTime, DateUtils.dateTimeMinutes);
                            // Equal minute values pass, so only an end strictly before the start
                            // is rejected and cleared.
                            if (startDate.compareTo(endDate) > 0) {
                                toast(R.string.star_date_larger_than_end_date);
                                endTime = "";
                                return;
                            }
                            endDateText.setText(endTime);
                            // The date block's background is set to common_gray_line_bound_bg only
                            // after a valid end date is accepted.
                            dateContentLayout.setBackgroundResource(R.drawable.common_gray_line_bound_bg);
                        }

                        @Override
                        public void onCancel(BaseDialog dialog) {
                        }

                    })
                    .show();
        } else if (phoneLayout == view) {
            // A tap anywhere on a detail row toggles its checkbox. submitEvent reads only the
            // checked states, not the rows.
            phoneCheckBox.setChecked(!phoneCheckBox.isChecked());
        } else if (genderLayout == view) {
            genderCheckBox.setChecked(!genderCheckBox.isChecked());
        } else if (fullNameLayout == view) {
            fullNameCheckBox.setChecked(!fullNameCheckBox.isChecked());
        } else if (ageLayout == view) {
            ageCheckBox.setChecked(!ageCheckBox.isChecked());
        }
    }

    private void submitEvent() {
        // Each check below returns early with its own toast, so the user sees one problem at a
        // time, in this order: content, length, start, end, details.
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            toast(R.string.event_content_not_empty);
            return;
        }
        if (PhoneUtils.getLength(content) > 300) {
            toast(R.string.event_content_max_length_error);
            return;
        }
        if (TextUtils.isEmpty(startTime)) {
            toast(R.string.please_select_start_date);
            return;
        }
        if (TextUtils.isEmpty(endTime)) {
            toast(R.string.please_select_end_date);
            return;
        }
        // At least one of the four details must be requested before anything is returned.
        if (!ageCheckBox.isChecked() && !genderCheckBox.isChecked() && !fullNameCheckBox.isChecked()
                && !phoneCheckBox.isChecked()) {
            toast(R.string.please_select_one_commit_info);
            return;
        }
        PublishPostEventBean publishPostEventBean = new PublishPostEventBean();
        publishPostEventBean.setContent(content);
        publishPostEventBean.setStart_time(startTime);
        publishPostEventBean.setEnd_time(endTime);
        // Each detail maps to a fixed id (full name 1, phone 2, gender 3, age 4). The list follows
        // that order, not the order the boxes were ticked; for example, phone and age checked
        // gives [2, 4].
        ArrayList<Integer> commitInfoIdList = new ArrayList();
        if (fullNameCheckBox.isChecked()) {
            commitInfoIdList.add(1);
        }
        if (phoneCheckBox.isChecked()) {
            commitInfoIdList.add(2);
        }
        if (genderCheckBox.isChecked()) {
            commitInfoIdList.add(3);
        }
        if (ageCheckBox.isChecked()) {
            commitInfoIdList.add(4);
        }
        publishPostEventBean.setNeed_opt_id_arr(commitInfoIdList);
        Intent intent = new Intent();
        // The caller reads the bean back from the result under this extra key.
        intent.putExtra("publish_post_event_bean", publishPostEventBean);
        setResult(RESULT_OK, intent);
        finish();
    }

}
