/*
 * Edits the user's tag list. start passes the current tags as an extra, initData copies them into
 * myTags, and the search list is filled from GetHotTagsApi once at start and again after each edit
 * of the search box. Tapping a result adds it through addTag, which skips duplicates and caps the
 * count, while tapping a chosen tag removes it. The title bar's right button sends a copy of
 * myTags with SaveMyTagsApi; on success an event is posted and the screen closes. An EventBus
 * subscriber also removes tags deleted on other screens.
 */
package com.alneto.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alneto.app.R;
import com.alneto.app.app.AppActivity;
import com.alneto.app.http.api.GetHotTagsApi;
import com.alneto.app.http.api.SaveMyTagsApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.UserTagBean;
import com.alneto.app.ui.adapter.SearchAddUserTagAdapter;
import com.alneto.app.ui.adapter.UserTagAdapter2;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.hjq.bar.TitleBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import app.util.event.Event;
import app.util.event.EventTag;

/**
 * 编辑我的标签：点已选标签移除，搜索或从热门标签里点选添加，保存后通知资料页重新加载标签
 */
public final class EditUserTagActivity extends AppActivity {

    private static final String KEY_TAGS = "tags";
    /** 最多可选的标签数 */
    private static final int MAX_TAG_COUNT = 10;

    public static void start(Context context, ArrayList<UserTagBean> tags) {
        Intent intent = new Intent(context, EditUserTagActivity.class);
        // A null list becomes an empty one, so the extra is never null.
        intent.putExtra(KEY_TAGS, tags != null ? tags : new ArrayList<UserTagBean>());
        context.startActivity(intent);
    }

    private TitleBar titleBar;
    private EditText searchInput;
    private RecyclerView myTagRecyclerView;
    private RecyclerView searchRecyclerView;

    /**
     * Handed to myTagAdapter at construction; each change to it here is followed by
     * notifyDataSetChanged.
     */
    private final ArrayList<UserTagBean> myTags = new ArrayList<>();
    private final ArrayList<UserTagBean> searchTags = new ArrayList<>();
    private UserTagAdapter2 myTagAdapter;
    private SearchAddUserTagAdapter searchAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_user_tag;
    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.title_bar);
        searchInput = findViewById(R.id.et_search);
        myTagRecyclerView = findViewById(R.id.rv_my_tags);
        searchRecyclerView = findViewById(R.id.rv_search_tags);

        myTagAdapter = new UserTagAdapter2(myTags);
        myTagRecyclerView.setLayoutManager(new FlexboxLayoutManager(this));
        myTagRecyclerView.setAdapter(myTagAdapter);
        // 点已选的标签即移除
        myTagAdapter.setOnItemClickListener((adapter, view, position) -> {
            myTags.remove(position);
            myTagAdapter.notifyDataSetChanged();
        });

        searchAdapter = new SearchAddUserTagAdapter(searchTags, null);
        searchRecyclerView.setLayoutManager(new FlexboxLayoutManager(this));
        searchRecyclerView.setAdapter(searchAdapter);
        // The tapped result is added as the same object held in searchTags, not a copy.
        searchAdapter.setOnItemClickListener((adapter, view, position) -> addTag(searchTags.get(position)));
    }

    @Override
    public void initData() {
        ArrayList<UserTagBean> tags = getSerializable(KEY_TAGS);
        // A missing extra leaves myTags empty.
        if (tags != null) {
            myTags.addAll(tags);
        }
        myTagAdapter.notifyDataSetChanged();

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // One request runs per edit. Trimming makes a box of only spaces count as empty,
                // which brings back the hot tags.
                searchTags(s.toString().trim());
            }
        });
        // Null loads the hot tags for the first display.
        searchTags(null);
    }

    private void addTag(UserTagBean tag) {
        // contains uses UserTagBean.equals, so a tag with the same id and type as a chosen one is
        // ignored without any message, before the cap is checked.
        if (myTags.contains(tag)) {
            return;
        }
        // The cap is checked before adding: with 10 tags chosen, an eleventh shows the tip and the
        // list stays at 10.
        if (myTags.size() >= MAX_TAG_COUNT) {
            toast(getString(R.string.edit_user_tag_max_tip, MAX_TAG_COUNT));
            return;
        }
        myTags.add(tag);
        myTagAdapter.notifyDataSetChanged();
    }

    /**
     * 没有关键字时返回热门标签，否则返回匹配关键字的标签
     */
    private void searchTags(String keyword) {
        // Both null and an empty keyword are sent as null, so the request has one form for "no
        // keyword".
        EasyHttp.post(this)
                .api(new GetHotTagsApi().setSearchContent(TextUtils.isEmpty(keyword) ? null : keyword))
                .request(new HttpCallback<HttpData<List<UserTagBean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<UserTagBean>> result) {
                        // Old results are cleared first, so a reply without a msg list leaves the
                        // search list empty.
                        searchTags.clear();
                        if (result != null && result.getMsg() != null) {
                            searchTags.addAll(result.getMsg());
                        }
                        // The keyword is the one this request was made with, held by the callback,
                        // not the box's current text.
                        searchAdapter.setKeyword(keyword);
                        searchAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(Exception e) {
                        // 搜索失败时保留上一次的结果
                    }
                });
    }

    @Override
    public void onRightClick(android.view.View view) {
        saveTags();
    }

    private void saveTags() {
        showDialog();
        // The list is copied, so edits made while the request is running do not change what it
        // sends.
        EasyHttp.post(this)
                .api(new SaveMyTagsApi().setTags(new ArrayList<>(myTags)))
                .request(new HttpCallback<HttpData>(this) {
                    @Override
                    public void onSucceed(HttpData result) {
                        super.onSucceed(result);
                        toast(R.string.save_successfully);
                        // 资料页收到后重新绑定用户信息并重新加载标签
                        EventBus.getDefault().post(new Event<>(EventTag.QUERY_USER_SUCCESS));
                        // finish runs only here, so the screen closes only after the server
                        // accepted the save.
                        finish();
                    }
                });
    }

    /**
     * 其他界面删除了标签时同步移除
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusProcess(Event event) {
        if (event.getTag() == EventTag.REMOVE_USER_TAG && event.getData() instanceof UserTagBean) {
            // Removal goes by equals, so the first chosen tag with the same id and type as the
            // event's tag is taken out, even when it is a different object.
            myTags.remove((UserTagBean) event.getData());
            myTagAdapter.notifyDataSetChanged();
        }
    }
}
