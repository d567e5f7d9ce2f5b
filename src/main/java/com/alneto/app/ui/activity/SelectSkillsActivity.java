/*
 * Lets the user pick up to six skills from a server-loaded list, shows the picks as removable
 * tags, and then either hands them on or saves them to the server. initData sets up two adapters
 * over the shared lists skills, selectedSkills and selectedTags, and its auto-refresh starts
 * loadSkills, which fills skills one page at a time. Clicking a skill moves it to the end of
 * selectedSkills, and showSelectedSkills then rebuilds the tags from it; clicking a tag removes it
 * from both lists. When type equals TYPE_EDIT, loadMySkills preloads the saved picks and continue
 * calls saveSkills. Otherwise continue stores the picks through UserManager and opens
 * EducationActivity. The status-view methods forward to StatusViewHelper.
 */
package com.alneto.app.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;

import app.alneto.base.ui.StatusViewHelper;
import app.alneto.base.ui.StatusHost;
import com.alneto.app.aop.SingleClick;
import app.util.AppConstants;
import app.util.UserManager;
import app.util.event.Event;
import app.util.event.EventTag;

import com.alneto.app.R;
import com.alneto.app.app.AppActivity;
import com.alneto.app.http.api.AddSkillApi;
import com.alneto.app.http.api.GetMySkillListApi;
import com.alneto.app.http.api.GetSkillListApi;
import com.alneto.app.http.api.SaveMySkillListApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.AddTagBean;
import com.alneto.app.http.response.SkillBean;
import com.alneto.app.ui.adapter.AddTagAdapter;
import com.alneto.app.ui.adapter.SkillListAdapter;
import com.alneto.app.ui.dialog.AddSkillDialog;
import com.alneto.app.widget.StatusLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.hjq.bar.TitleBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class SelectSkillsActivity extends AppActivity
        implements StatusHost {
    private SmartRefreshLayout refreshLayout;
    private TitleBar titleBar;
    private StatusLayout statusLayout;
    private RecyclerView skillRecyclerView;
    private TextView continueView;
    private TextView skipView;
    private EditText keywordEdit;
    private TextView tipView;
    private LinearLayout tagContent;
    private TextView tagCountView;
    private RecyclerView tagRecyclerView;

    /**
     * Copies of selectedSkills as AddTagBean items, rebuilt by showSelectedSkills; the tag adapter
     * is built over this list.
     */
    private ArrayList<AddTagBean> selectedTags;
    private AddTagAdapter tagAdapter;
    /**
     * Chosen skills in the order they were picked; the skill click handler refuses new picks once
     * this holds 6.
     */
    private ArrayList<SkillBean> selectedSkills;
    /**
     * Every skill loaded so far, built up across pages. The keyword filter reads from this list
     * without changing it, so clearing the keyword shows all of them again.
     */
    private ArrayList<SkillBean> skills;
    private SkillListAdapter skillAdapter;
    /**
     * Kept as a field so the success callback in createSkill can dismiss the dialog that collected
     * the name.
     */
    private AddSkillDialog addSkillDialog;

    /**
     * Mode read from the intent. It stays null without an intent, which takes the non-edit path.
     */
    private String type;
    /**
     * Zero-based page index sent to GetSkillListApi. Refresh resets it to 0 and load-more
     * increments it; the callbacks check it to decide which indicator to finish.
     */
    private int page;
    private int pageSize = 200;

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_skills;
    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.title_bar);
        refreshLayout = findViewById(R.id.smart_refresh);
        statusLayout = findViewById(R.id.status_layout);
        skillRecyclerView = findViewById(R.id.recycler_view);
        continueView = findViewById(R.id.tv_continue);
        skipView = findViewById(R.id.tv_skip);
        keywordEdit = findViewById(R.id.et_keyword);
        tipView = findViewById(R.id.tv_add_tip);
        tagContent = findViewById(R.id.v_tag_content);
        tagCountView = findViewById(R.id.tv_tag_count);
        tagRecyclerView = findViewById(R.id.recycler_view_tag);

        ImmersionBar.setTitleBar(this, titleBar);

        setOnClickListener(continueView, skipView);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getStringExtra(AppConstants.KEY_MODE);
        }

        selectedSkills = new ArrayList<>();

        skills = new ArrayList<>();
        skillAdapter = new SkillListAdapter(skills);
        skillAdapter.setOnItemClickListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // The cap is checked before the item is read, so at 6 picks even the "add" entry
                // is refused with a toast.
                if (selectedSkills.size() >= 6) {
                    toast(R.string.select_skills_max_tip);
                    return;
                }

                SkillBean skillBean = (SkillBean) adapter.getItem(position);
                if (skillBean == null) {
                    return;
                }

                // An item whose name is "add", in any case, opens the dialog for creating a new
                // skill instead of being selected.
                if ("add".equalsIgnoreCase(skillBean.getName())) {
                    addSkillDialog = new AddSkillDialog();
                    addSkillDialog.setOnConfirmListener(new AddSkillDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm(String name) {
                            createSkill(name);
                        }
                    });
                    addSkillDialog.show(getSupportFragmentManager(), "AddSkillDialog");
                } else {
                    // Removal uses SkillBean equality, so whether a re-clicked skill is moved to
                    // the end or added twice depends on how SkillBean defines equals.
                    selectedSkills.remove(skillBean);
                    selectedSkills.add(skillBean);
                    showSelectedSkills();
                }
            }
        });

        FlexboxLayoutManager skillLayoutManager = new FlexboxLayoutManager(this);
        // In Flexbox, 0 is FLEX_START for justify-content and ROW for direction, so items are
        // packed from the start and wrap row by row.
        skillLayoutManager.setJustifyContent(0);
        skillLayoutManager.setFlexDirection(0);
        skillRecyclerView.setLayoutManager(skillLayoutManager);
        skillRecyclerView.setAdapter(skillAdapter);

        selectedTags = new ArrayList<>();
        tagAdapter = new AddTagAdapter(selectedTags, true);
        tagAdapter.setOnItemClickListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                AddTagBean addTagBean = (AddTagBean) adapter.getItem(position);
                if (addTagBean == null) {
                    return;
                }

                // The matching skill is removed with a new SkillBean that holds only the name, so
                // this only finds the entry if SkillBean equality matches on name.
                selectedTags.remove(addTagBean);

                SkillBean skillBean = new SkillBean();
                skillBean.setName(addTagBean.getName());
                selectedSkills.remove(skillBean);

                tagAdapter.setList(selectedTags);
                tagAdapter.notifyDataSetChanged();

                // Removing the last pick brings back the tip, hides the tag area and disables
                // continue.
                if (selectedSkills.size() == 0) {
                    tipView.setVisibility(View.VISIBLE);
                    tagContent.setVisibility(View.GONE);
                    continueView.setEnabled(false);
                } else {
                    continueView.setEnabled(true);
                }

                // Remaining slots are 6 minus the count; with 4 picks the format is given 2.
                if (selectedSkills.size() == 6) {
                    tagCountView.setText(R.string.add_tag_limit_tip);
                } else {
                    tagCountView.setText(getString(R.string.add_tag_count_format, 6 - selectedSkills.size()));
                }
            }
        });

        FlexboxLayoutManager tagLayoutManager = new FlexboxLayoutManager(this);
        tagLayoutManager.setJustifyContent(0);
        tagLayoutManager.setFlexDirection(0);
        tagRecyclerView.setLayoutManager(tagLayoutManager);
        tagRecyclerView.setAdapter(tagAdapter);

        //下拉刷新
        refreshLayout.setOnRefreshListener(new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                // Page 0 tells the success callback to replace skills instead of appending to it.
                page = 0;
                loadSkills();
            }
        });

        //上拉加载
        refreshLayout.setOnLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                page++;
                loadSkills();
            }
        });

        // Auto load-more is off, so the next page only loads on an explicit pull-up; autoRefresh
        // fires onRefresh, which loads page 0.
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.autoRefresh();

        keywordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Case-sensitive substring match on the name: "Ja" keeps "Java" but not "java". An
                // empty keyword keeps every skill that has a name, and skills without a name are
                // always dropped. Below API 24 the list is not filtered at all.
                String keyword = keywordEdit.getText().toString();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    List<SkillBean> skillList = skills.stream()
                                                      .filter(skill -> {
                                                          if (!TextUtils.isEmpty(skill.getName())) {
                                                              return skill.getName().contains(keyword);
                                                          } else {
                                                              return false;
                                                          }
                                                      })
                                                      .collect(Collectors.toList());
                    skillAdapter.setList(skillList);
                    skillAdapter.notifyDataSetChanged();
                }
            }
        });

        // Edit mode preloads the saved picks alongside the refresh already started, and relabels
        // continue as save.
        if (AppConstants.TYPE_EDIT.equals(type)) {
            loadMySkills();
            continueView.setText(R.string.save);
        }
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (R.id.tv_continue == viewId) {
            // Checked here as well, so a click with nothing picked only shows a toast.
            if (selectedSkills == null || selectedSkills.size() == 0) {
                toast(R.string.select_skill_mini_tip);
                return;
            }

            // Edit mode saves to the server and closes. Otherwise the picks go to UserManager and
            // the flow moves on to EducationActivity.
            if (AppConstants.TYPE_EDIT.equals(type)) {
                saveSkills();
            } else {
                //跳转到标签教育模块
                UserManager.setSkills(selectedSkills);
                startActivity(EducationActivity.class);
            }
        } else if (R.id.tv_skip == viewId) {
            //跳转到标签教育模块
            UserManager.skipSkills();
            startActivity(EducationActivity.class);
        }
    }

    /**
     * Rebuilds the tag row from selectedSkills on every change, so the two lists always hold the
     * same items in the same order, and updates the remaining-count text and the continue button.
     * selectedTags is assigned in initData, which is before any caller runs.
     */
    private void showSelectedSkills() {
        tipView.setVisibility(View.GONE);
        tagContent.setVisibility(View.VISIBLE);
        selectedTags.clear();

        for (SkillBean item : selectedSkills) {
            AddTagBean addTagBean = new AddTagBean();
            addTagBean.setId(item.getSkill_id());
            addTagBean.setName(item.getName());
            selectedTags.add(addTagBean);
        }

        if (selectedSkills.size() == 6) {
            tagCountView.setText(R.string.add_tag_limit_tip);
        } else {
            tagCountView.setText(getString(R.string.add_tag_count_format, 6 - selectedSkills.size()));
        }

        continueView.setEnabled(true);

        tagAdapter.setList(selectedTags);
        tagAdapter.notifyDataSetChanged();
    }

    /**
     * 新增标签
     */
    private void createSkill(String name) {
        // Shows the loading dialog before the request is sent.
        showDialog();

        com.hjq.http.EasyHttp.post(this)
                .api(new AddSkillApi().setName(name))
                .request(new com.hjq.http.listener.HttpCallback<HttpData<SkillBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<SkillBean> result) {
                        // The name dialog is only dismissed on success, so after a failed request
                        // it stays open with the entered name.
                        if (addSkillDialog != null) {
                            addSkillDialog.dismiss();
                        }

                        super.onSucceed(result);

                        if (result != null && result.getData() != null) {
                            SkillBean skillBean = result.getData();
                            // The name entered by the user is applied to the returned bean, and
                            // the bean is marked selected before it joins selectedSkills.
                            skillBean.setName(name);
                            skillBean.setSelected(true);

                            selectedSkills.add(skillBean);

                            showSelectedSkills();

                            // The new skill is moved to the end of both skills, which the filter
                            // reads from, and the adapter's current data, which may be a filtered
                            // list.
                            skills.remove(skillBean);
                            skills.add(skillBean);

                            skillAdapter.getData().remove(skillBean);
                            skillAdapter.getData().add(skillBean);

                            skillAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    /**
     * 分页查询标签列表
     */
    private void loadSkills() {
        // An empty search string is sent, so the server returns unfiltered pages; keyword
        // filtering is done locally by the text watcher.
        com.hjq.http.EasyHttp.post(this)
                .api(new GetSkillListApi()
                        .setPageIndex(page)
                        .setPageSize(pageSize)
                        .setSearchContent("")
                )
                .request(new com.hjq.http.listener.HttpCallback<HttpData<List<SkillBean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<SkillBean>> result) {
                        if (page == 0) {
                            refreshLayout.finishRefresh(true);
                        } else {
                            refreshLayout.finishLoadMore(true);
                        }

                        if (result != null && result.getData() != null) {
                            List<SkillBean> list = result.getData();
                            if (list != null && list.size() > 0) {
                                // skills is only cleared when the page has items, so an empty
                                // first page leaves the previous list on screen.
                                if (page == 0) {
                                    skills.clear();
                                }

                                skills.addAll(list);
                            }

                            // Resetting the adapter to skills replaces any keyword-filtered list
                            // that was showing.
                            skillAdapter.setList(skills);
                            skillAdapter.notifyDataSetChanged();
                        }

                        // The empty state depends on all loaded skills, not only the last page, so
                        // an empty later page keeps the list visible.
                        if (skills == null || skills.size() == 0) {
                            showEmpty();
                        } else {
                            clearStatusLayout();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // A failure only stops the indicator and shows no status view.
                        if (page == 0) {
                            refreshLayout.finishRefresh(false);
                        } else {
                            refreshLayout.finishLoadMore(false);
                        }
                    }
                });
    }

    /**
     * 查询选中标签列表
     */
    private void loadMySkills() {
        // The saved picks are appended to selectedSkills as they are, without the six-item check
        // that the click handler applies.
        com.hjq.http.EasyHttp.post(this)
                .api(new GetMySkillListApi())
                .request(new com.hjq.http.listener.HttpCallback<HttpData<List<SkillBean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<SkillBean>> result) {
                        super.onSucceed(result);

                        if (result != null && result.getData() != null) {
                            List<SkillBean> list = result.getData();
                            if (list != null && list.size() > 0) {
                                selectedSkills.addAll(list);

                                showSelectedSkills();
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });

    }

    /**
     * 保存选中标签
     */
    private void saveSkills() {
        // Ids are sent in the order the skills were picked.
        ArrayList<Integer> skillIds = new ArrayList();
        for (SkillBean skillBean : selectedSkills) {
            skillIds.add(skillBean.getSkill_id());
        }

        showDialog();

        com.hjq.http.EasyHttp.post(this)
                .api(new SaveMySkillListApi()
                        .setSkillIdArr(skillIds)
                )
                .request(new com.hjq.http.listener.HttpCallback<HttpData>(this) {
                    @Override
                    public void onSucceed(HttpData result) {
                        super.onSucceed(result);


                        toast(R.string.save_successfully);
                        // Posts UPDATE_USER_SUCCESS on the default EventBus so subscribers can
                        // react to the change, then closes this screen.
                        org.greenrobot.eventbus.EventBus.getDefault().post(new Event<>(EventTag.UPDATE_USER_SUCCESS));
                        finish();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    ////////////// StatusHost//////////////

    @Override
    public void showStatusWithListener(int drawableId, int stringId, StatusLayout.OnRetryListener listener) {
        // Each StatusHost method passes this activity to StatusViewHelper, which draws into the
        // layout returned by getStatusLayout.
        StatusViewHelper.showStatusResourcesWithListener(this, drawableId, stringId, listener);
    }

    @Override
    public void showCustomStatus(Drawable drawable, CharSequence hint, StatusLayout.OnRetryListener listener) {
        StatusViewHelper.showStatusContent(this, drawable,
                hint, listener);
    }

    @Override
    public StatusLayout getStatusLayout() {
        // The StatusLayout found in initView, so this returns null before initView runs.
        return statusLayout;
    }

    @Override
    public void clearStatusLayout() {
        StatusViewHelper.hideStatus(this);
    }

    @Override
    public void showStatusIconAndText(int drawable, int text) {
        StatusViewHelper.showStatusIconAndText(this, drawable, text);
    }

    @Override
    public void showLoadingAnimation(int text) {
        StatusViewHelper.showLoadingAnimation(this, text);
    }

    @Override
    public void showEmpty() {
        // Called by loadSkills when no skills have been loaded.
        StatusViewHelper.showNoData(this);
    }

    @Override
    public void setRetryListener(StatusLayout.OnRetryListener listener) {
        // Shows the network-error state with the listener attached, not only registering the
        // listener.
        StatusViewHelper.showNetworkError(this, listener);
    }

    @Override
    public void showLoading() {
        StatusViewHelper.showLoading(this);
    }
}
