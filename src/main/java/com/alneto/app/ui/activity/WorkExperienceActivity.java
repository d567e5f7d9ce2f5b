/*
 * Shows the user's work-experience entries in a vertical list that always ends with a special
 * "add" row. In edit mode the entries come from the server, and the next button is hidden.
 * Otherwise the entries are kept only in memory and are handed to UserManager when the user moves
 * on. Tapping the add row, or an entry, opens AddWorkExperienceActivity and merges its returned
 * bean into experienceList. DELETE_WORK and ADD_OR_UPDATE_WORK events on the EventBus trigger a
 * reload in edit mode, or a local removal by index otherwise.
 */
package com.alneto.app.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;

import com.alneto.app.R;
import com.alneto.app.app.AppActivity;
import com.alneto.app.http.api.GetMyWorkExperienceDetailApi;
import com.alneto.app.http.api.GetMyWorkExperienceListApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.WorkExperienceBean;
import com.alneto.app.ui.adapter.WorkExperienceAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.alneto.app.aop.SingleClick;
import app.util.AppConstants;
import app.util.UserManager;
import app.util.event.Event;
import app.util.event.EventTag;
import com.hjq.bar.TitleBar;
import com.hjq.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description：个人工作经历
 */
public class WorkExperienceActivity extends AppActivity {

    //个人工作经历
    private TitleBar titleBar;
    private RecyclerView recyclerView;
    private TextView nextView;
    /**
     * Backing list for the adapter: real entries followed by addItem as the last element. In edit
     * mode loadExperienceList replaces it with a new instance.
     */
    private ArrayList<WorkExperienceBean> experienceList;
    private WorkExperienceAdapter adapter;
    /**
     * Mode read from the launching intent; it is null when the extra is absent. It is compared
     * case-insensitively with TYPE_EDIT and forwarded to AddWorkExperienceActivity.
     */
    private String mode;
    //添加item
    private WorkExperienceBean addItem;

    @Override
    public int getLayoutId() {
        return R.layout.activity_work_experience;
    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.title_bar);
        recyclerView = findViewById(R.id.recycler_view);
        nextView = findViewById(R.id.tv_next);
        ImmersionBar.setTitleBar(this, titleBar);
        // The next button is the only view routed to onClick, so the check there only has to match
        // nextView.
        setOnClickListener(nextView);

    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent!=null){
            mode = intent.getStringExtra(AppConstants.KEY_MODE);
        }
        // The sentinel bean flagged with setAdd(true) is rendered as the add row and is not
        // counted as an entry when the list is saved.
        experienceList = new ArrayList<>();
        addItem = new WorkExperienceBean();
        addItem.setAdd(true);
        if (AppConstants.TYPE_EDIT.equalsIgnoreCase(mode)) {
            //编辑模式,从服务器加载已有工作经历
            nextView.setVisibility(View.GONE);
            loadExperienceList();
        } else {
            //非编辑模式,只显示添加项
            nextView.setVisibility(View.VISIBLE);
            experienceList.add(addItem);
        }
        adapter = new WorkExperienceAdapter(experienceList);
        adapter.addChildClickViewIds(R.id.v_add);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                if (R.id.v_add == view.getId()) {
                    // The size includes the add row, so with 6 real entries the size is 7 and the
                    // tap is refused. This matches the limit in onClick, where 6 entries without
                    // the add row also exceed 5.
                    if (experienceList.size() > 6) {
                        toast(R.string.add_work_experience_max_tip);
                        return;
                    }
                    launchAddExperience();
                }
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                WorkExperienceBean workExperienceBean = (WorkExperienceBean) adapter.getItem(position);
                if (workExperienceBean == null) {
                    return;
                }
                if (workExperienceBean.isAdd()) {
                    launchAddExperience();
                } else {
                    // Edit mode fetches the full record by experience_id before editing, while
                    // other modes edit the in-memory bean at its list position.
                    if (AppConstants.TYPE_EDIT.equalsIgnoreCase(mode)) {
                        //编辑模式下先请求详情再打开编辑页面
                        requestDetailById(workExperienceBean.getExperience_id());
                    } else {
                        launchEditExperience(workExperienceBean, position);
                    }
                }
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

    }

    /**
     * 启动添加工作经历
     */
    private void launchAddExperience() {
        Intent intent = new Intent();
        intent.putExtra(AppConstants.KEY_MODE, mode);
        intent.setClass(this, AddWorkExperienceActivity.class);
        startActivityForResult(intent, new BaseActivity.OnActivityCallback() {
            @Override
            public void onActivityResult(int resultCode, @Nullable Intent data) {
                if (data != null) {
                    // The new bean is appended, and then the add row is removed and re-appended so
                    // that it stays the last element. For example, [A, add] becomes [A, B, add].
                    WorkExperienceBean serializableExtra = (WorkExperienceBean) data.getSerializableExtra("work_experience_bean");
                    if (experienceList != null) {
                        experienceList.add(serializableExtra);
                        experienceList.remove(addItem);
                        experienceList.add(addItem);
                        adapter.setList(experienceList);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * 启动编辑工作经历
     */
    private void launchEditExperience(WorkExperienceBean workExperienceBean, int position) {
        Intent intent = new Intent();
        intent.putExtra("work_experience_bean", workExperienceBean);
        intent.putExtra("position", position);
        intent.putExtra(AppConstants.KEY_MODE, mode);
        intent.setClass(this, AddWorkExperienceActivity.class);
        startActivityForResult(intent, new BaseActivity.OnActivityCallback() {
            @Override
            public void onActivityResult(int resultCode, @Nullable Intent data) {
                if (data != null) {
                    WorkExperienceBean serializableExtra = (WorkExperienceBean) data.getSerializableExtra("work_experience_bean");
                    // Only a result carrying position >= 0 updates the row in place, copying just
                    // position and name. The detail path in edit mode passes -1, so nothing is
                    // merged here, and the list is refreshed when the matching event arrives
                    // instead.
                    int position = data.getIntExtra("position", -1);
                    if (position >= 0) {
                        if (serializableExtra != null) {
                            experienceList.get(position).setPosition(serializableExtra.getPosition());
                            experienceList.get(position).setName(serializableExtra.getName());
                            adapter.setList(experienceList);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        if (v == nextView) {
            // The entries are copied so that the add row can be stripped without changing the list
            // shown in the adapter.
            ArrayList<WorkExperienceBean> workList = new ArrayList<>(experienceList);
            workList.remove(addItem);
            if (workList.size() > 5) {
                toast(R.string.add_work_experience_max_tip);
                return;
            }
            // The in-memory entries are stored globally before the next screen starts, since in
            // this mode nothing has been sent to the server.
            UserManager.setWorkExperienceList(workList);
            startActivity(RecommendUserActivity.class);
        }
    }

    private void loadExperienceList() {
        showDialog();
        // The request uses page index 0 and size 20, so only one page of entries is fetched.
        EasyHttp.post(this)
                .api(new GetMyWorkExperienceListApi().setPageIndex(0).setPageSize(20))
                .request(new HttpCallback<HttpData<List<WorkExperienceBean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<WorkExperienceBean>> data) {
                        // A fresh list is always built, even for null or empty data, so that the
                        // add row is present exactly once after every reload.
                        experienceList = new ArrayList<>();
                        if (data != null && data.getData() != null) {
                            List<WorkExperienceBean> workExperience = data.getData();
                            if (workExperience != null && workExperience.size() > 0) {
                                experienceList.addAll(workExperience);
                            }
                        }
                        experienceList.add(addItem);
                        adapter.setList(experienceList);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    private void requestDetailById(int experienceId) {
        showDialog();
        EasyHttp.post(this)
                .api(new GetMyWorkExperienceDetailApi().setExperienceId(experienceId))
                .request(new HttpCallback<HttpData<WorkExperienceBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<WorkExperienceBean> data) {
                        super.onSucceed(data);
                        if (data != null && data.getData() != null) {
                            WorkExperienceBean workExperienceBean = data.getData();
                            // Position -1 marks this as a server-backed edit, so the result
                            // callback skips the local in-place update.
                            launchEditExperience(workExperienceBean, -1);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusProcess(Event eventMessage) {
        // Runs on the main thread because both branches change the adapter directly.
        switch (eventMessage.getTag()) {
            case DELETE_WORK:
                //删除工作经历
                if (AppConstants.TYPE_EDIT.equalsIgnoreCase(mode)) {
                    // In edit mode, UPDATE_USER_SUCCESS is re-broadcast before the list is
                    // reloaded from the server, rather than edited locally.
                    EventBus.getDefault().post(new Event<>(EventTag.UPDATE_USER_SUCCESS));
                    loadExperienceList();
                } else {
                    // The event data must be an Integer list index, because the cast fails on any
                    // other type. A negative index is ignored, and the removal relies on the index
                    // matching experienceList.
                    int removeIndex = (int) eventMessage.getData();
                    if (removeIndex >= 0) {
                        experienceList.remove(removeIndex);
                        adapter.setList(experienceList);
                        adapter.notifyDataSetChanged();
                    }
                }
                break;

            case ADD_OR_UPDATE_WORK:
                //添加或修改工作经历
                EventBus.getDefault().post(new Event<>(EventTag.UPDATE_USER_SUCCESS));
                // Adds and updates are reloaded in every mode. In non-edit mode this replaces the
                // in-memory entries with the server's list.
                loadExperienceList();
                break;
            default:
                break;

        }
    }
}
