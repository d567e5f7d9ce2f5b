/*
 * Lets the user pick up to six hobbies from a server list shown as wrapped chips, with a search
 * box that filters the loaded list locally and a dialog to create a new hobby. initData wires two
 * adapters: hobbyAdapter shows hobbies, and tagAdapter shows selectedTags, which
 * showSelectedHobbies rebuilds from selectedHobbies after each change. Pull-to-refresh and
 * load-more both call loadHobbies and differ only in page. When type equals TYPE_EDIT, saved
 * hobbies are preloaded and continue saves them to the server and finishes. Otherwise continue
 * stores them through UserManager and opens SelectSkillsActivity, and skip clears them before
 * opening it.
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

import app.alneto.base.ui.StatusViewHelper;
import app.alneto.base.ui.StatusHost;
import com.alneto.app.aop.SingleClick;
import app.util.AppConstants;
import app.util.UserManager;
import app.util.event.Event;
import app.util.event.EventTag;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import com.alneto.app.R;
import com.alneto.app.app.AppActivity;
import com.alneto.app.http.api.AddHobbyApi;
import com.alneto.app.http.api.GetHobbyListApi;
import com.alneto.app.http.api.GetMyHobbyListApi;
import com.alneto.app.http.api.SaveMyHobbyListApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.AddTagBean;
import com.alneto.app.http.response.HobbyBean;
import com.alneto.app.ui.adapter.AddTagAdapter;
import com.alneto.app.ui.adapter.HobbyListAdapter;
import com.alneto.app.ui.dialog.AddHobbyDialog;
import com.alneto.app.widget.StatusLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.TitleBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Acts as its own StatusHost, so the empty and cleared states are drawn through StatusViewHelper
 * on the statusLayout handed out by getStatusLayout.
 */
public class SelectHobbiesActivity extends AppActivity implements StatusHost {
    private TitleBar titleBar;
    private SmartRefreshLayout refreshLayout;
    private StatusLayout statusLayout;
    private RecyclerView recyclerView;
    private TextView continueView;
    private TextView skipView;
    private EditText keywordEdit;
    private TextView tipView;
    private LinearLayout tagContent;
    private TextView tagCountView;
    private RecyclerView tagRecyclerView;

    /**
     * Mode read from the launching intent; stays null without an intent or extra, which takes the
     * create flow.
     */
    private String type;

    /**
     * Every hobby loaded so far across pages; the keyword filter reads from this list and leaves
     * it unchanged.
     */
    private ArrayList<HobbyBean> hobbies;
    /**
     * Selection in the order it was made; the limit of six is checked only in the hobby item click
     * handler.
     */
    private ArrayList<HobbyBean> selectedHobbies;

    /**
     * Zero-based page index; 0 means the next successful load replaces hobbies instead of
     * appending.
     */
    private int page;
    private int pageSize = 200;

    private HobbyListAdapter hobbyAdapter;

    /**
     * Display copy of selectedHobbies as tag beans, cleared and refilled by showSelectedHobbies.
     */
    private ArrayList<AddTagBean> selectedTags;

    private AddTagAdapter tagAdapter;

    /**
     * Held so that a successful createHobby can dismiss it; a new dialog replaces it each time the
     * add item is tapped.
     */
    private AddHobbyDialog addHobbyDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_hobbies;
    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.title_bar);
        refreshLayout = findViewById(R.id.smart_refresh);
        statusLayout = findViewById(R.id.status_layout);
        recyclerView = findViewById(R.id.recycler_view);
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

        selectedHobbies = new ArrayList<>();
        hobbies = new ArrayList<>();
        hobbyAdapter = new HobbyListAdapter(hobbies);
        hobbyAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // The limit is checked before the item is read, so with six selected even the add
                // item only shows the max tip.
                if (selectedHobbies.size() >= 6) {
                    toast(R.string.select_hobbies_max_tip);
                    return;
                }
                HobbyBean model = (HobbyBean) adapter.getItem(position);
                if (model != null) {
                    // An item named "add", in any letter case, opens the create dialog instead of
                    // being selected.
                    if ("add".equalsIgnoreCase(model.getName())) {
                        addHobbyDialog = new AddHobbyDialog();
                        addHobbyDialog.setListener(new AddHobbyDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm(String hobbyName) {
                                createHobby(hobbyName);
                            }
                        });
                        addHobbyDialog.show(getSupportFragmentManager(), "AddHobbyDialog");
                    } else {
                        // Remove-then-add moves an already chosen hobby to the end rather than
                        // adding it twice, as far as HobbyBean.equals matches; selected [A, B]
                        // then tapping A gives [B, A].
                        selectedHobbies.remove(model);
                        selectedHobbies.add(model);

                        showSelectedHobbies();
                    }
                }
            }
        });
        FlexboxLayoutManager manager = new FlexboxLayoutManager(this);
        manager.setJustifyContent(0);
        manager.setFlexDirection(0);

        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(hobbyAdapter);

        selectedTags = new ArrayList<>();
        tagAdapter = new AddTagAdapter(selectedTags, true);
        tagAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                AddTagBean tag = (AddTagBean) adapter.getItem(position);
                if (tag != null) {
                    // The tag is removed from both lists, and the hobby through a bean that
                    // carries only the name, so the hobby is dropped only if HobbyBean.equals
                    // matches on name.
                    selectedTags.remove(tag);
                    HobbyBean temp = new HobbyBean();
                    temp.setName(tag.getName());
                    selectedHobbies.remove(temp);

                    tagAdapter.setList(selectedTags);
                    tagAdapter.notifyDataSetChanged();
                    // With nothing left the tag area is hidden, the tip returns and continue is
                    // disabled, so an empty selection cannot be submitted from here.
                    if (selectedHobbies.size() == 0) {
                        tipView.setVisibility(View.VISIBLE);
                        tagContent.setVisibility(View.GONE);
                        continueView.setEnabled(false);
                    } else {
                        continueView.setEnabled(true);
                    }

                    if (selectedHobbies.size() == 6) {
                        tagCountView.setText(R.string.add_tag_limit_tip);
                    } else {
                        // Remaining slots are 6 minus the selection size; with 4 selected the text
                        // shows 2.
                        tagCountView.setText(getString(R.string.add_tag_count_format, 6 - selectedHobbies.size()));
                    }
                }
            }
        });
        FlexboxLayoutManager tagManager = new FlexboxLayoutManager(this);
        tagManager.setJustifyContent(0);
        tagManager.setFlexDirection(0);

        tagRecyclerView.setLayoutManager(tagManager);
        tagRecyclerView.setAdapter(tagAdapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting page makes the success handler clear hobbies before adding the fresh
                // first page.
                page = 0;
                loadHobbies();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page++;
                loadHobbies();
            }
        });
        refreshLayout.setEnableLoadMore(true);
        // Automatic load-more is off, so further pages are fetched only when the user pulls up.
        refreshLayout.setEnableAutoLoadMore(false);
        // Starts the first load by triggering onRefresh.
        refreshLayout.autoRefresh();

        keywordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The match is a case-sensitive substring test; an empty keyword matches every
                // item that has a name, and items without a name are always dropped. Below Android
                // N nothing is filtered.
                String keyword = keywordEdit.getText().toString();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    List<HobbyBean> result = hobbies.stream().filter(item ->
                    {
                        if (!TextUtils.isEmpty(item.getName())) {
                            return item.getName().contains(keyword);
                        }
                        return false;
                    }).collect(Collectors.toList());
                    // The adapter gets the filtered result while hobbies keeps the full list, so
                    // clearing the keyword shows everything again.
                    hobbyAdapter.setList(result);
                    hobbyAdapter.notifyDataSetChanged();
                }
            }
        });

        // Edit mode preloads the saved selection and relabels continue as save.
        if (AppConstants.TYPE_EDIT.equals(type)) {
            loadMyHobbies();
            continueView.setText(R.string.save);
        }

    }

    /**
     * Rebuilds the selected tag row, the remaining-count text and the continue button from
     * selectedHobbies. selectedTags is assigned in initData, which is before any caller runs.
     */
    private void showSelectedHobbies() {
        tipView.setVisibility(View.GONE);
        tagContent.setVisibility(View.VISIBLE);
        // Clearing first keeps the tags in the same order as selectedHobbies with no leftovers
        // from an earlier state.
        selectedTags.clear();
        for (HobbyBean hobbyBean : selectedHobbies) {
            AddTagBean tagBean = new AddTagBean();
            tagBean.setId(hobbyBean.getHobby_id());
            tagBean.setName(hobbyBean.getName());
            selectedTags.add(tagBean);
        }
        if (selectedHobbies.size() == 6) {
            tagCountView.setText(R.string.add_tag_limit_tip);
        } else {
            tagCountView.setText(getString(R.string.add_tag_count_format, 6 - selectedHobbies.size()));
        }
        // Every caller has just added at least one hobby, so continue can be enabled without
        // checking the size.
        continueView.setEnabled(true);
        tagAdapter.setList(selectedTags);
        tagAdapter.notifyDataSetChanged();
    }

    /**
     * Posts the typed name to the server; on success the returned bean becomes selected and is
     * placed at the end of the hobby list.
     */
    private void createHobby(String hobbyName) {
        showDialog();
        HttpCallback<HttpData<HobbyBean>> listener = new HttpCallback<HttpData<HobbyBean>>(SelectHobbiesActivity.this) {
            @Override
            public void onSucceed(HttpData<HobbyBean> data) {
                if (addHobbyDialog != null) {
                    addHobbyDialog.dismiss();
                }
                super.onSucceed(data);
                if (data != null && data.getData() != null) {
                    HobbyBean bean = data.getData();
                    // The chip shows the name the user typed, not whatever name the response
                    // carries.
                    bean.setName(hobbyName);
                    bean.setSelected(true);

                    // The cap of six and duplicates are not checked on this path.
                    selectedHobbies.add(bean);

                    showSelectedHobbies();

                    // Remove-then-add keeps one copy of the new hobby at the end of the list.
                    hobbies.remove(bean);
                    hobbies.add(bean);
                    // The adapter's list is edited too, so the new chip appears even when a
                    // keyword filter has replaced what the adapter shows.
                    hobbyAdapter.getData().remove(bean);
                    hobbyAdapter.getData().add(bean);
                    hobbyAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        };
        EasyHttp.post(this).api(new AddHobbyApi().setName(hobbyName)).request(listener);
    }

    /**
     * Fetches one page of pageSize hobbies for the current page and merges it into hobbies.
     */
    private void loadHobbies() {
        HttpCallback<HttpData<List<HobbyBean>>> listener = new HttpCallback<HttpData<List<HobbyBean>>>(SelectHobbiesActivity.this) {
            @Override
            public void onSucceed(HttpData<List<HobbyBean>> data) {
                // page tells which gesture started this request, so the matching refresh or
                // load-more animation is ended.
                if (page == 0) {
                    refreshLayout.finishRefresh(true);
                } else {
                    refreshLayout.finishLoadMore(true);
                }

                if (data != null && data.getData() != null) {
                    List<HobbyBean> result = data.getData();
                    // An empty page leaves hobbies untouched, even on refresh, so the previous
                    // list stays on screen.
                    if (result != null && result.size() > 0) {
                        if (page == 0) {
                            hobbies.clear();
                        }
                        hobbies.addAll(result);
                    }

                    // Resetting the adapter to the full list drops any keyword filter the user had
                    // applied.
                    hobbyAdapter.setList(hobbies);
                    hobbyAdapter.notifyDataSetChanged();
                }
                // The empty view shows only when nothing has been loaded at all; any loaded hobby
                // clears it.
                if (hobbies == null || hobbies.size() == 0) {
                    showEmpty();
                } else {
                    clearStatusLayout();
                }
            }

            @Override
            public void onFail(Exception e) {
                // When a load-more fails, page steps back and the next load-more asks for the same
                // page again.
                if (page == 0) {
                    refreshLayout.finishRefresh(false);
                } else {
                    page--;
                    refreshLayout.finishLoadMore(false);
                }
            }
        };
        // Search content is always empty; the search box filters only what has already been
        // loaded.
        EasyHttp.post(this).api(new GetHobbyListApi().setPageIndex(page).setPageSize(pageSize).setSearchContent("")).request(listener);
    }

    /**
     * 加载已经保存的标签
     */
    private void loadMyHobbies() {
        HttpCallback<HttpData<List<HobbyBean>>> listener = new HttpCallback<HttpData<List<HobbyBean>>>(SelectHobbiesActivity.this) {
            @Override
            public void onSucceed(HttpData<List<HobbyBean>> data) {
                super.onSucceed(data);
                if (data != null && data.getData() != null) {
                    List<HobbyBean> result = data.getData();
                    if (result != null && result.size() > 0) {
                        // Saved hobbies are appended to the current selection; when none come back
                        // showSelectedHobbies is not called and the tip stays visible.
                        selectedHobbies.addAll(result);

                        showSelectedHobbies();
                    }
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        };
        EasyHttp.post(this).api(new GetMyHobbyListApi()).request(listener);
    }

    /**
     * Sends the ids of the selection in order; on success it toasts, posts UPDATE_USER_SUCCESS on
     * the EventBus and closes the screen, and on failure the screen stays open.
     */
    private void saveHobbies() {
        ArrayList<Integer> hobbyIds = new ArrayList<>();
        for (HobbyBean hobbyBean : selectedHobbies) {
            hobbyIds.add(hobbyBean.getHobby_id());
        }
        showDialog();
        HttpCallback<HttpData> listener = new HttpCallback<HttpData>(SelectHobbiesActivity.this) {
            @Override
            public void onSucceed(HttpData data) {
                super.onSucceed(data);
                toast(R.string.save_successfully);
                EventBus.getDefault().post(new Event<>(EventTag.UPDATE_USER_SUCCESS));
                finish();
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        };
        EasyHttp.post(this).api(new SaveMyHobbyListApi().setHobbyIdArr(hobbyIds)).request(listener);
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // Skip clears the stored hobbies and continue stores the selection, and both then open
        // SelectSkillsActivity; edit mode instead saves to the server and returns, and any other
        // view returns early.
        int id = v.getId();

        if (id == R.id.tv_skip) {
            UserManager.clearHobbies();
        } else if (id == R.id.tv_continue) {
            // At least one hobby is required before continuing or saving.
            if (selectedHobbies == null || selectedHobbies.size() == 0) {
                toast(R.string.select_hobbies_mini_tip);
                return;
            }
            if (AppConstants.TYPE_EDIT.equals(type)) {
                saveHobbies();
                return;
            }

            UserManager.saveHobbies(selectedHobbies);
        } else {
            return;
        }

        startActivity(SelectSkillsActivity.class);
    }

    @Override
    public void clearStatusLayout() {
        StatusViewHelper.hideStatus(this);
    }

    @Override
    public void showEmpty() {
        StatusViewHelper.showNoData(this);
    }

    @Override
    public void showCustomStatus(Drawable drawable, CharSequence hint, StatusLayout.OnRetryListener listener) {
        StatusViewHelper.showStatusContent(this, drawable, hint, listener);
    }

    /**
     * Returns the view found in initView, so it is null until initView has run.
     */
    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }
}
