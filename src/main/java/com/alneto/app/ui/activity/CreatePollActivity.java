/*
 * Edits a poll subject and a variable number of options, optionally prefilled from the starting
 * intent, and returns the subject and the option texts as the activity result. optionList holds
 * one generated numeric id per option row, followed by a trailing "add" entry that stands for the
 * add button. The adapter's getOptions map supplies the option texts. submitPoll requires one map
 * entry per option row, orders the texts by numeric key, and finishes with RESULT_OK.
 */
package com.alneto.app.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alneto.app.aop.SingleClick;
import app.util.PhoneUtils;

import com.alneto.app.R;
import com.alneto.app.app.AppActivity;
import com.alneto.app.ui.adapter.AddPollOptionAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class CreatePollActivity extends AppActivity {

    private TitleBar titleBar;
    private TextView createTextView;
    private EditText subjectEdit;
    private RecyclerView recyclerView;
    private RelativeLayout deadlineTipLayout;
    private ImageView closeImage;

    private String subject;
    /**
     * Option texts passed in by the caller, or null when none were sent.
     */
    private ArrayList<String> initialOptions;
    private ArrayList<String> optionList;
    /**
     * Starts at 0 and only ever increases, so the id of a removed row is never reused by a later
     * row.
     */
    private int nextOptionId;
    private AddPollOptionAdapter optionAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_create_poll;
    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.title_bar);
        createTextView = findViewById(R.id.tv_create);
        deadlineTipLayout = findViewById(R.id.v_deadline_tip);
        closeImage = findViewById(R.id.iv_close);
        subjectEdit = findViewById(R.id.et_subject);
        recyclerView = findViewById(R.id.recycler_view);
        ImmersionBar.setTitleBar(this, titleBar);
        subjectEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                subject = subjectEdit.getText().toString().trim();
                // The create button is enabled only for a non-empty subject of at most 40 by
                // PhoneUtils.getLength; submitPoll checks both rules again.
                if (!TextUtils.isEmpty(subject) && PhoneUtils.getLength(subject) <= 40) {
                    createTextView.setEnabled(true);
                } else {
                    createTextView.setEnabled(false);
                }
            }
        });
        setOnClickListener(createTextView, closeImage);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (null != intent) {
            subject = intent.getStringExtra("poll_subject_title");
            initialOptions = intent.getStringArrayListExtra("poll_option_list");
        }
        subjectEdit.setText(subject);
        optionList = new ArrayList<>();
        if (null != initialOptions && initialOptions.size() > 0) {
            // One id is generated per prefilled option; for example, three options give "0", "1",
            // "2", followed by "add".
            for (String option : initialOptions) {
                optionList.add(String.valueOf(nextOptionId++));
            }
        } else {
            // Without prefilled options the poll starts with two empty rows, which is the minimum
            // that clearing allows.
            optionList.add(String.valueOf(nextOptionId++));
            optionList.add(String.valueOf(nextOptionId++));
        }
        // 列表末尾的 "add" 是添加按钮，不是选项
        optionList.add("add");
        optionAdapter = new AddPollOptionAdapter(optionList, initialOptions);
        optionAdapter.addChildClickViewIds(R.id.tv_add, R.id.iv_clear);
        optionAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // The item is read before any removal, so it still names the tapped row's id.
                String content = (String) adapter.getItem(position);
                int id = view.getId();
                if (R.id.tv_add == id) {
                    // The size includes the "add" entry, so 7 means six options already exist and
                    // no more can be added.
                    if (optionList.size() >= 7) {
                        CreatePollActivity.this.toast(R.string.add_poll_option_max_tip);
                        return;
                    }
                    // The "add" entry is removed by value and appended again after the new id, so
                    // it always stays last.
                    optionList.remove("add");
                    optionList.add(String.valueOf(nextOptionId++));
                    optionList.add("add");
                    optionAdapter.setList(optionList);
                } else if (R.id.iv_clear == id) {
                    // A size of 3 means two options plus "add", so removal is refused and at least
                    // two options always remain.
                    if (optionList.size() <= 3) {
                        CreatePollActivity.this.toast(R.string.add_poll_option_min_tip);
                        return;
                    }
                    optionList.remove(position);
                    Map<String, String> options = optionAdapter.getOptions();
                    // The removed row's text is also dropped from the adapter map by its id, which
                    // keeps the map the same size as the option rows for submitPoll.
                    options.remove(content);
                } else {
                    // Taps on other child views return without refreshing the list.
                    return;
                }
                optionAdapter.notifyDataSetChanged();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(optionAdapter);

    }

    @SingleClick
    @Override
    public void onClick(View view) {
        if (createTextView == view) {
            submitPoll();
        } else if (closeImage == view) {
            deadlineTipLayout.setVisibility(View.GONE);
        }
    }

    private void submitPoll() {
        subject = subjectEdit.getText().toString().trim();
        if (TextUtils.isEmpty(subject)) {
            toast(R.string.poll_content_not_empty);
            return;
        }
        if (PhoneUtils.getLength(subject) > 40) {
            toast(R.string.poll_content_max_length_error);
            return;
        }
        HashMap<String, String> optionMap = optionAdapter.getOptions();
        // The map must hold exactly one entry per option row; for example, three rows give a list
        // size of 4, so the map needs 3 entries.
        if(optionList.size() - 1 != optionMap.size()) {
            toast(R.string.please_fill_in_all_options);
            return;
        }
        ArrayList<String> pollOptionList = new ArrayList<>();
        // Options are returned in row order: the adapter keys each text by its row position.
        TreeMap<Integer, String> byRow = new TreeMap<>();
        for (Map.Entry<String, String> entry : optionMap.entrySet()) {
            // Keys are parsed to Integer so the TreeMap sorts them numerically, placing "10" after
            // "9" rather than after "1".
            byRow.put(Integer.valueOf(entry.getKey()), entry.getValue());
        }
        pollOptionList.addAll(byRow.values());
        Intent intent = new Intent();
        intent.putExtra("poll_subject_title", subject);
        intent.putExtra("poll_option_list", pollOptionList);
        setResult(RESULT_OK, intent);
        finish();
    }

}
