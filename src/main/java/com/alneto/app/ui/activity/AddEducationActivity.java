/*
 * Lets the user add or edit one education entry by choosing a school and a major in separate
 * picker activities and a degree from a list fetched from the server. An existing entry arrives as
 * the education_bean extra together with a position and a mode. Its fields seed the school, degree
 * and major selections and switch the title bar to an edit title with a delete action. On save the
 * three selections are copied into the entry, which in edit mode is sent to the server and
 * otherwise handed back to the caller as the activity result. Server saves and deletions are
 * announced over EventBus before the screen finishes.
 */
package com.alneto.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alneto.app.aop.SingleClick;
import app.util.AppConstants;
import app.util.event.Event;
import app.util.event.EventTag;
import com.alneto.app.manager.InputTextManager;
import com.alneto.app.ui.dialog.MessageDialog;
import widget.picker.OnItemPickedListener;
import widget.picker.PickerConfig;
import widget.picker.PickerDialogs;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;

import com.alneto.app.R;
import com.alneto.app.app.AppActivity;
import com.alneto.app.http.api.AddOrUpdateMyEducationApi;
import com.alneto.app.http.api.DeleteMyEducationApi;
import com.alneto.app.http.api.GetDegreeListApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.DegreeBean;
import com.alneto.app.http.response.EducationBean;
import com.alneto.app.http.response.MajorBean;
import com.alneto.app.http.response.SchoolBean;
import com.hjq.bar.TitleBar;
import com.hjq.base.BaseActivity;
import com.hjq.base.BaseDialog;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class AddEducationActivity extends AppActivity {
    private TitleBar titleBar;
    private TextView schoolNameView;
    private TextView degreeView;
    private TextView majorView;
    private TextView saveView;
    private TextView skipView;

    /**
     * Current selections; each stays null until picked or seeded from an incoming entry, and
     * saveEducation refuses to go on while any of them is null.
     */
    private DegreeBean degree;
    private SchoolBean school;
    private MajorBean major;

    /**
     * Mode read from KEY_MODE; only TYPE_EDIT, compared ignoring case, makes save and delete talk
     * to the server, while any other value, including null, keeps the change on the caller's side.
     */
    private String source;
    /**
     * Entry being edited; null for a new one until saveEducation creates it.
     */
    private EducationBean education;
    /**
     * Index of the entry in the caller's list, or -1 when the extra is absent; it is echoed back
     * on save and posted with a local delete.
     */
    private int position;

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_education;
    }

    @Override
    public void initData() {
        // Reads the extras before touching any views; the views must already be bound by initView,
        // since the edit branch below writes to them.
        Intent intent = getIntent();
        if (intent != null) {
            education = (EducationBean) intent.getSerializableExtra("education_bean");
            position = intent.getIntExtra("position", -1);
            source = intent.getStringExtra(AppConstants.KEY_MODE);
        }
        // Rebuilds the three picker beans from the entry's flat fields so that saving without
        // re-picking sends the same ids back. For example, an entry with degree id 3 yields a
        // DegreeBean with id 3 and the same name, which showDegreePicker then passes to the picker
        // as the current value.
        if (education != null) {
            MajorBean major = new MajorBean();
            major.setMajor_id(education.getMajor_id());
            major.setName(education.getMajor_name());
            this.major = major;

            SchoolBean school = new SchoolBean();
            school.setImg_url(education.getSchool_img_url());
            school.setSchool_id(education.getSchool_id());
            school.setName(education.getSchool_name());
            this.school = school;

            DegreeBean degree = new DegreeBean();
            degree.setDegree_id(education.getDegree_id());
            degree.setName(education.getDegree_name());
            this.degree = degree;

            degreeView.setText(degree.getName());
            schoolNameView.setText(this.school.getName());
            majorView.setText(this.major.getName());

            // Only the edit branch adds the delete action and a title bar listener; a new entry
            // gets neither.
            titleBar.setTitle(R.string.edit_educational_experience);
            titleBar.setRightTitleColor(ContextCompat.getColor(this, R.color.color_3B55D9));
            titleBar.setRightTitle(R.string.delete);
            titleBar.setRightTitleSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            titleBar.setOnTitleBarListener(new OnTitleBarListener() {
                @Override
                public void onTitleClick(View v) {

                }

                @Override
                public void onRightClick(View v) {
                    new MessageDialog.Builder(AddEducationActivity.this)
                            .setTitle(R.string.tip)
                            .setMessage(R.string.delete_education_confirm_tip)
                            .setListener(new MessageDialog.OnListener() {
                                @Override
                                public void onConfirm(BaseDialog dialog) {
                                    // In edit mode the deletion goes to the server; otherwise the
                                    // entry exists only on the caller's side, so its position is
                                    // posted and the screen closes at once.
                                    if (AppConstants.TYPE_EDIT.equalsIgnoreCase(source)) {
                                        deleteEducation();
                                    } else {
                                        EventBus.getDefault().post(new Event<>(EventTag.DELETE_EDUCATION, position));
                                        finish();
                                    }
                                }
                            }).show();
                }

                @Override
                public void onLeftClick(View v) {
                    AddEducationActivity.this.finish();
                }
            });
        }
        InputTextManager.with(this)
                .addView(schoolNameView)
                .addView(degreeView)
                .addView(majorView)
                .setMain(saveView)
                .build();
    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.title_bar);
        schoolNameView = findViewById(R.id.tv_school_name);
        degreeView = findViewById(R.id.tv_degree);
        majorView = findViewById(R.id.tv_major);
        saveView = findViewById(R.id.tv_save);
        skipView = findViewById(R.id.tv_skip);
        ImmersionBar.setTitleBar(this, titleBar);
        setOnClickListener(schoolNameView, degreeView, majorView, saveView);
    }

    /**
     * Deletes the edited entry on the server; it is reached only from the confirm dialog in edit
     * mode, and the null check covers an entry that never arrived. On success the posted event
     * carries no position, unlike the local delete, and the screen closes; on failure it stays
     * open.
     */
    private void deleteEducation() {
        if (education == null) {
            return;
        }
        EasyHttp.post(this)
                .api(new DeleteMyEducationApi()
                        .setEducationId(education.getEducation_id()))
                .request(new HttpCallback<HttpData>(this) {
                    @Override
                    public void onSucceed(HttpData data) {
                        super.onSucceed(data);
                        toast(R.string.delete_successfully);
                        EventBus.getDefault().post(new Event<>(EventTag.DELETE_EDUCATION));
                        finish();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    /**
     * Sends the entry's ids, not its names, to the server and relies on saveEducation having first
     * copied the selections into education; saveEducation is its only caller.
     */
    private void submitEducation() {
        showDialog();
        HttpCallback<HttpData> callback = new HttpCallback<HttpData>(this) {
            @Override
            public void onSucceed(HttpData data) {
                super.onSucceed(data);
                toast(R.string.save_successfully);
                EventBus.getDefault().post(new Event<>(EventTag.ADD_OR_UPDATE_EDUCATION));
                finish();
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        };
        EasyHttp.post(this)
                .api(new AddOrUpdateMyEducationApi()
                        .setMajorId(education.getMajor_id())
                        .setEducationId(education.getEducation_id())
                        .setDegreeId(education.getDegree_id())
                        .setSchoolId(education.getSchool_id()))
                .request(callback);
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // clazz stays null for the degree and save taps, so only the school and major taps open a
        // picker activity, each with a callback that stores the returned bean and shows its name.
        Class clazz = null;
        BaseActivity.OnActivityCallback callback = null;
        if (v == schoolNameView) {
            clazz = SelectSchoolActivity.class;
            callback = new BaseActivity.OnActivityCallback() {
                @Override
                public void onActivityResult(int resultCode, @Nullable Intent data) {
                    // A result with no data leaves the previous school untouched, but a result
                    // without school_bean sets school to null, which saveEducation then rejects.
                    if (data != null) {
                        school = (SchoolBean) data.getSerializableExtra("school_bean");
                        if (school != null) {
                            schoolNameView.setText(school.getName());
                        }
                    }
                }
            };
        } else if (v == degreeView) {
            requestDegreeList();
        } else if (v == majorView) {
            clazz = SelectMajorActivity.class;
            callback = new BaseActivity.OnActivityCallback() {
                @Override
                public void onActivityResult(int resultCode, @Nullable Intent data) {
                    if (data != null) {
                        // As with the school, a result lacking major_bean clears the current
                        // major.
                        major = (MajorBean) data.getSerializableExtra("major_bean");
                        if (major != null) {
                            majorView.setText(major.getName());
                        }
                    }
                }
            };
        } else if (v == saveView) {
            saveEducation();
        }
        if (clazz != null) {
            startActivityForResult(clazz, callback);
        }
    }

    /**
     * Fetches the degree list on every tap of the field and opens the picker only when the reply
     * carries a list.
     */
    private void requestDegreeList() {
        showDialog();
        HttpCallback<HttpData<List<DegreeBean>>> callback = new HttpCallback<HttpData<List<DegreeBean>>>(this) {
            @Override
            public void onSucceed(HttpData<List<DegreeBean>> data) {
                super.onSucceed(data);
                if (data != null && data.getData() != null) {
                    List<DegreeBean> degreeList = data.getData();
                    showDegreePicker(degreeList);
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        };
        EasyHttp.post(this)
                .api(new GetDegreeListApi())
                .request(callback);
    }

    private void showDegreePicker(List<DegreeBean> degreeList) {
        PickerConfig builder = new PickerConfig.Builder()
                .setVisibleItems(7)
                .setSelectedTextColor(ContextCompat.getColor(this, R.color.common_text_color))
                .setDividerColor(0)
                .setTextColor(getResources().getColor(R.color.common_text_color))
                .setTextSize(getResources().getDimensionPixelSize(R.dimen.dp_14))
                .setVerticalPadding(getResources().getDimensionPixelSize(R.dimen.dp_10))
                .setFontSize(1)
                .setFontScale(0.5f)
                .setSelectedScale(0.8f)
                .setItemHeightRatio(0.7f)
                .setItemPadding(getResources().getDimensionPixelSize(R.dimen.dp_15))
                .setBackgroundColor(Color.WHITE)
                .setCancelTextColor(0x7F000000)
                .setConfirmTextColor(0xFF4563F8)
                .setTitleTextColor(0xD9000000)
                .setTitleBackground(ContextCompat.getDrawable(this, R.drawable.common_white_top_bg))
                .setCancelText(getString(R.string.cancel))
                .setConfirmText(getString(R.string.common_step_complete))
                .setTitle(getString(R.string.select_degree))//标题内容
                .setTitleHeight(getResources().getDimensionPixelOffset(R.dimen.dp_50))
                .build();
        // Passes the current degree, which may be null for a new entry, as the picker's current
        // value; a pick stores the chosen bean and shows its name.
        PickerDialogs.showSinglePicker(this, degree, degreeList, builder, new OnItemPickedListener<DegreeBean>() {
            @Override
            public void onPicked(int i, String s, DegreeBean degreeBean) {
                degree = degreeBean;
                degreeView.setText(degreeBean.getName());
            }
        });
    }

    /**
     * Checks the selections in a fixed order, school, degree, then major, and toasts only the
     * first one missing before stopping.
     */
    private void saveEducation() {
        int id = 0;
        if (school == null) {
            id = R.string.please_fill_in_your_school;
            toast(id);
            return;
        }

        if (degree == null) {
            id = R.string.please_select_your_degree;
            toast(id);
            return;
        }

        if (major == null) {
            id = R.string.please_fill_in_your_major;
            toast(id);
            return;
        }

        // A new entry is marked with education id -1, and in edit mode without an incoming entry
        // this is the id the server receives.
        if (education == null) {
            education = new EducationBean();
            education.setEducation_id(-1);
        }
        education.setMajor_name(major.getName());
        education.setMajor_id(major.getMajor_id());

        education.setDegree_name(degree.getName());
        education.setDegree_id(degree.getDegree_id());

        education.setSchool_name(school.getName());
        education.setSchool_img_url(school.getImg_url());
        education.setSchool_id(school.getSchool_id());

        // Edit mode saves through the server; otherwise the entry returns to the caller as the
        // result, with position included only when it came in as 0 or more, so an edit of a listed
        // item can be told apart from an addition.
        if (AppConstants.TYPE_EDIT.equalsIgnoreCase(source)) {
            submitEducation();
        } else {
            Intent intent = null;
            if (position >= 0) {
                intent = new Intent();
                intent.putExtra("education_bean", education);
                intent.putExtra("position", position);
            } else {
                intent = new Intent();
                intent.putExtra("education_bean", education);
            }
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }
}
