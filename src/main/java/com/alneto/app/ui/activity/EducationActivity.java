/*
 * Shows the user's education entries in a RecyclerView whose last row is an add placeholder,
 * working in one of two modes picked by the KEY_MODE extra. In TYPE_EDIT mode the list comes from
 * the server and is reloaded after delete events, and rows open an editor with details fetched by
 * id. In the other mode the list starts from the school, degree and major cached in UserManager
 * and changes locally from AddEducationActivity results. Whenever element 0 is added, edited or
 * replaced locally, its school, degree and major are written back to UserManager and an EventBus
 * event is posted. The continue button saves the real entries to UserManager and moves on to
 * WorkExperienceActivity.
 */
package com.alneto.app.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alneto.app.aop.SingleClick;
import app.util.AppConstants;
import app.util.UserManager;
import app.util.event.Event;
import app.util.event.EventTag;
import com.gyf.immersionbar.ImmersionBar;

import com.alneto.app.R;
import com.alneto.app.app.AppActivity;
import com.alneto.app.http.api.GetMyEducationDetailApi;
import com.alneto.app.http.api.GetMyEducationListApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.DegreeBean;
import com.alneto.app.http.response.EducationBean;
import com.alneto.app.http.response.MajorBean;
import com.alneto.app.http.response.SchoolBean;
import com.alneto.app.ui.adapter.EducationAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hjq.bar.TitleBar;
import com.hjq.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the user's education entries. With source SOURCE_MINE the list comes from the server,
 * otherwise it is built locally from UserManager as part of a setup flow. In both modes the add
 * placeholder is kept as the last element.
 */
public class EducationActivity extends AppActivity {

    private TitleBar titleBar;
    private RecyclerView recyclerView;
    /**
     * List handed to the adapter; after every change made in this class it ends with addBean.
     * requestEducationList swaps in a new list and passes it through setList.
     */
    private ArrayList<EducationBean> educationList;
    private EducationAdapter educationAdapter;
    // Placeholder item kept at the end of the list to render the "add" row
    private EducationBean addBean = new EducationBean();
    /**
     * Visible only in the local mode; hidden in TYPE_EDIT mode.
     */
    private TextView continueView;
    /**
     * Value of the KEY_MODE extra. When the extra is missing it stays null, and every mode check
     * then picks the local branch because equalsIgnoreCase(null) returns false.
     */
    private String source;

    @Override
    public int getLayoutId() {
        return R.layout.activity_education;
    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.title_bar);
        recyclerView = findViewById(R.id.recycler_view);
        continueView = findViewById(R.id.tv_continue);
        ImmersionBar.setTitleBar(this, titleBar);
        setOnClickListener(continueView);
    }

    @Override
    public void initData() {
        // In TYPE_EDIT mode this list stays empty until the server response arrives, so the
        // adapter starts with no rows, not even the add row.
        educationList = new ArrayList<>();
        // Marks the placeholder so the item click handler routes it to startAddEducation.
        addBean.setAdd(true);
        Intent intent = getIntent();
        if (intent != null) {
            source = intent.getStringExtra(AppConstants.KEY_MODE);
        }
        // Calling equalsIgnoreCase on the constant keeps a null source from throwing.
        if (AppConstants.TYPE_EDIT.equalsIgnoreCase(source)) {
            continueView.setVisibility(View.GONE);
            requestEducationList();
        } else {
            continueView.setVisibility(View.VISIBLE);
            SchoolBean schoolBean = UserManager.getSchool();
            DegreeBean degreeBean = UserManager.getDegree();
            MajorBean majorBean = UserManager.getMajor();
            // The entry is added even when all three cached beans are null, leaving its fields
            // unset.
            EducationBean educationBean = new EducationBean();
            if (schoolBean != null) {
                educationBean.setSchool_name(schoolBean.getName());
                educationBean.setSchool_img_url(schoolBean.getImg_url());
                educationBean.setSchool_id(schoolBean.getSchool_id());
            }
            if (degreeBean != null) {
                educationBean.setDegree_name(degreeBean.getName());
                educationBean.setDegree_id(degreeBean.getDegree_id());
            }
            if (majorBean != null) {
                educationBean.setMajor_id(majorBean.getMajor_id());
                educationBean.setMajor_name(majorBean.getName());
            }
            educationList.add(educationBean);
            educationList.add(addBean);
        }
        educationAdapter = new EducationAdapter(educationList);
        // Only v_add is registered, so onItemChildClick fires just for that view.
        educationAdapter.addChildClickViewIds(R.id.v_add);
        educationAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                if (R.id.v_add == view.getId()) {
                    // The size includes the placeholder, so this blocks adding once 6 real entries
                    // exist: 6 entries plus the add row gives 7, which is over 6; 5 entries give
                    // 6, which is allowed.
                    if (educationList.size() > 6) {
                        toast(R.string.add_education_max_tip);
                    } else {
                        startAddEducation();
                    }
                }
            }
        });
        educationAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                EducationBean educationBean = (EducationBean) adapter.getItem(position);
                // Returns quietly if there is no item at the clicked position.
                if (educationBean == null) {
                    return;
                }
                if (educationBean.isAdd()) {
                    startAddEducation();
                } else {
                    if (AppConstants.TYPE_EDIT.equalsIgnoreCase(source)) {
                        // TYPE_EDIT mode loads the full record from the server by id before
                        // opening the editor.
                        requestEducationDetail(educationBean.getEducation_id());
                    } else {
                        // Local mode edits the in-memory bean and passes its index so the result
                        // can be written back to the same slot.
                        startEditEducation(educationBean, position);
                    }
                }
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(educationAdapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusProcess(Event eventMessage) {
        switch (eventMessage.getTag()) {
            case DELETE_EDUCATION:
                // TYPE_EDIT mode does not touch the list itself; it announces a user change and
                // reloads everything from the server.
                if (AppConstants.TYPE_EDIT.equalsIgnoreCase(source)) {
                    EventBus.getDefault().post(new Event<Object>(EventTag.UPDATE_USER_SUCCESS));
                    requestEducationList();
                } else {
                    // The event data is expected to be a boxed Integer index into educationList.
                    int position = (int) eventMessage.getData();
                    if (position >= 0) {
                        // Size 2 means one real entry plus the placeholder. Deleting it leaves
                        // only the add row, clears the cached education and posts CLEAR_EDUCATION,
                        // whatever the position was.
                        if (educationList.size() == 2) {
                            educationList.clear();
                            educationList.add(addBean);
                            UserManager.clearEducation();
                            EventBus.getDefault().post(new Event<Object>(EventTag.CLEAR_EDUCATION));
                        } else {
                            // Index 0 is the entry mirrored into UserManager. After removing it, the
                            // next entry takes its place, and the cache is rewritten from it. This
                            // relies on size being at least 3, so that get(0) is a real entry and
                            // not the placeholder.
                            if (position == 0) {
                                educationList.remove(0);
                                EducationBean educationBean = educationList.get(0);
                                SchoolBean schoolBean = new SchoolBean();
                                schoolBean.setSchool_id(educationBean.getSchool_id());
                                schoolBean.setName(educationBean.getSchool_name());
                                schoolBean.setImg_url(educationBean.getSchool_img_url());
                                UserManager.setSchool(schoolBean);
                                DegreeBean degreeBean = new DegreeBean();
                                degreeBean.setDegree_id(educationBean.getDegree_id());
                                degreeBean.setName(educationBean.getDegree_name());
                                UserManager.setDegree(degreeBean);
                                MajorBean majorBean = new MajorBean();
                                majorBean.setMajor_id(educationBean.getMajor_id());
                                majorBean.setName(educationBean.getMajor_name());
                                UserManager.setMajor(majorBean);
                                EventBus.getDefault().post(new Event<Object>(EventTag.CHANGE_EDUCATION));
                            } else {
                                educationList.remove(position);
                            }
                        }
                        // setList followed by notifyDataSetChanged redraws every row after any of
                        // the removal branches.
                        educationAdapter.setList(educationList);
                        educationAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case ADD_OR_UPDATE_EDUCATION:
                // This runs in both modes: the list is always replaced by the server result,
                // dropping any local-only entries.
                EventBus.getDefault().post(new Event<Object>(EventTag.UPDATE_USER_SUCCESS));
                requestEducationList();
                break;
            default:
                break;
        }
    }

    @Override
    @SingleClick
    public void onClick(View view) {
        if (view == continueView) {
            // Removing the placeholder from a copy lets the size checks below count only real entries.
            // Example: 5 entries plus add row gives 5 after removal, which passes; 6 gives the max
            // tip. The adapter's list keeps the placeholder either way.
            ArrayList<EducationBean> entries = new ArrayList<>(educationList);
            // remove(Object) drops the first element equal to addBean; the copy keeps the
            // adapter's list unchanged.
            entries.remove(addBean);
            if (entries.size() == 0) {
                toast(R.string.add_education_mini_tip);
            } else if (entries.size() > 5) {
                toast(R.string.add_education_max_tip);
            } else {
                // Saves the entries without the placeholder.
                UserManager.setEducationList(entries);
                startActivity(WorkExperienceActivity.class);
            }
        }
    }

    private void startAddEducation() {
        Intent intent = new Intent();
        // Forwards the current mode so the editor behaves the same way as this screen.
        intent.putExtra(AppConstants.KEY_MODE, source);
        intent.setClass(this, AddEducationActivity.class);
        startActivityForResult(intent, new BaseActivity.OnActivityCallback() {
            @Override
            public void onActivityResult(int resultCode, @Nullable Intent data) {
                if (data != null) {
                    // resultCode is not checked; any returned Intent with an "education_bean"
                    // extra is applied.
                    EducationBean educationBean = (EducationBean) data.getSerializableExtra("education_bean");
                    if (educationBean != null) {
                        // Appending the bean and then moving the placeholder keeps the add row
                        // last. Example: [A, add] becomes [A, add, B], then [A, B], then [A, B,
                        // add].
                        educationList.add(educationBean);
                        educationList.remove(addBean);
                        educationList.add(addBean);
                        // A size of 2 after adding means this is the only real entry. It becomes
                        // the entry mirrored into UserManager.
                        if (educationList.size() == 2) {
                            // 第一个学历，修改个人学历缓存
                            EducationBean firstBean = educationList.get(0);
                            SchoolBean schoolBean = new SchoolBean();
                            schoolBean.setSchool_id(firstBean.getSchool_id());
                            schoolBean.setName(firstBean.getSchool_name());
                            schoolBean.setImg_url(firstBean.getSchool_img_url());
                            UserManager.setSchool(schoolBean);
                            DegreeBean degreeBean = new DegreeBean();
                            degreeBean.setDegree_id(firstBean.getDegree_id());
                            degreeBean.setName(firstBean.getDegree_name());
                            UserManager.setDegree(degreeBean);
                            MajorBean majorBean = new MajorBean();
                            majorBean.setMajor_id(firstBean.getMajor_id());
                            majorBean.setName(firstBean.getMajor_name());
                            UserManager.setMajor(majorBean);
                            EventBus.getDefault().post(new Event<Object>(EventTag.CHANGE_EDUCATION));
                        }
                        educationAdapter.setList(educationList);
                        educationAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    private void startEditEducation(EducationBean educationBean, int position) {
        Intent intent = new Intent();
        // The bean and its index go to the editor, which is expected to send them back under the
        // same keys.
        intent.putExtra("education_bean", educationBean);
        intent.putExtra("position", position);
        intent.putExtra(AppConstants.KEY_MODE, source);
        intent.setClass(this, AddEducationActivity.class);
        startActivityForResult(intent, new BaseActivity.OnActivityCallback() {
            @Override
            public void onActivityResult(int resultCode, @Nullable Intent data) {
                if (data != null) {
                    EducationBean educationBean = (EducationBean) data.getSerializableExtra("education_bean");
                    // A missing position reads as -1, and the check below then ignores the result.
                    int pos = data.getIntExtra("position", -1);
                    // requestEducationDetail opens the editor with position -1, so TYPE_EDIT edits
                    // never change the list here and only a server reload shows them.
                    if (pos >= 0) {
                        if (educationBean != null) {
                            if (pos == 0) {
                                // Fields are copied into the existing element instead of replacing
                                // it, so any fields not listed here keep their old values.
                                educationList.get(0).setMajor_name(educationBean.getMajor_name());
                                educationList.get(0).setMajor_id(educationBean.getMajor_id());
                                educationList.get(0).setDegree_name(educationBean.getDegree_name());
                                educationList.get(0).setDegree_id(educationBean.getDegree_id());
                                educationList.get(0).setSchool_name(educationBean.getSchool_name());
                                educationList.get(0).setSchool_img_url(educationBean.getSchool_img_url());
                                educationList.get(0).setSchool_id(educationBean.getSchool_id());
                                // 第一个学历，修改个人学历缓存
                                SchoolBean schoolBean = new SchoolBean();
                                schoolBean.setSchool_id(educationBean.getSchool_id());
                                schoolBean.setName(educationBean.getSchool_name());
                                schoolBean.setImg_url(educationBean.getSchool_img_url());
                                UserManager.setSchool(schoolBean);
                                DegreeBean degreeBean = new DegreeBean();
                                degreeBean.setDegree_id(educationBean.getDegree_id());
                                degreeBean.setName(educationBean.getDegree_name());
                                UserManager.setDegree(degreeBean);
                                MajorBean majorBean = new MajorBean();
                                majorBean.setMajor_id(educationBean.getMajor_id());
                                majorBean.setName(educationBean.getMajor_name());
                                UserManager.setMajor(majorBean);
                                EventBus.getDefault().post(new Event<Object>(EventTag.CHANGE_EDUCATION));
                            } else {
                                // Entries other than index 0 are not mirrored into UserManager, so
                                // no cache update or event is needed.
                                educationList.get(pos).setMajor_name(educationBean.getMajor_name());
                                educationList.get(pos).setMajor_id(educationBean.getMajor_id());
                                educationList.get(pos).setDegree_name(educationBean.getDegree_name());
                                educationList.get(pos).setDegree_id(educationBean.getDegree_id());
                                educationList.get(pos).setSchool_name(educationBean.getSchool_name());
                                educationList.get(pos).setSchool_img_url(educationBean.getSchool_img_url());
                                educationList.get(pos).setSchool_id(educationBean.getSchool_id());
                            }
                            educationAdapter.setList(educationList);
                            educationAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }

    /**
     * 从服务器 查询教育经历列表
     */
    private void requestEducationList() {
        // Requests page 0 with a page size of 20, so only that many entries come back.
        showDialog();
        (com.hjq.http.EasyHttp.post(this).api(new GetMyEducationListApi().setPageIndex(0).setPageSize(20)))
                .request(new com.hjq.http.listener.HttpCallback<HttpData<List<EducationBean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<EducationBean>> result) {
                        super.onSucceed(result);
                        // A fresh list replaces the old one. If the data is null or empty, it ends
                        // up holding only the add row.
                        educationList = new ArrayList<>();
                        if (result != null && result.getData() != null) {
                            List<EducationBean> list = result.getData();
                            if (list != null && list.size() > 0) {
                                educationList.addAll(list);
                            }
                        }
                        educationList.add(addBean);
                        educationAdapter.setList(educationList);
                        educationAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(Exception e) {
                        // On failure the current list and adapter stay as they were.
                        super.onFail(e);
                    }
                });
    }

    /**
     * 从服务器查询 教育经历详情
     */
    private void requestEducationDetail(int educationId) {
        showDialog();
        (com.hjq.http.EasyHttp.post(this).api(new GetMyEducationDetailApi().setEducationId(educationId)))
                .request(new com.hjq.http.listener.HttpCallback<HttpData<EducationBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<EducationBean> result) {
                        super.onSucceed(result);
                        if (result != null && result.getData() != null) {
                            EducationBean educationBean = result.getData();
                            // Passes -1 because the server record is not tied to a slot in the
                            // local list; see the position check in startEditEducation.
                            startEditEducation(educationBean, -1);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }
}
