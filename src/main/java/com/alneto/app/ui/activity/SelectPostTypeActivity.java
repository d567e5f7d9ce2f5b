/*
 * Offers five fixed post types as a single-choice list with the first, share (type 1),
 * preselected. Tapping a row marks only that type as selected, and tapping the complete text
 * returns the chosen type's integer code under "post_type" with RESULT_OK. The selection is held
 * both in each bean's selected flag, which the adapter draws, and in selectedType, which onClick
 * reads.
 */
package com.alneto.app.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alneto.app.aop.SingleClick;
import com.gyf.immersionbar.ImmersionBar;

import com.alneto.app.R;
import com.alneto.app.app.AppActivity;
import com.alneto.app.http.response.PostTypeBean;
import com.alneto.app.ui.adapter.SelectPostTypeAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.hjq.bar.TitleBar;

import java.util.ArrayList;

public class SelectPostTypeActivity extends AppActivity {

    private TitleBar titleBar;
    private TextView completeText;
    private RecyclerView recyclerView;

    private SelectPostTypeAdapter adapter;
    private ArrayList<PostTypeBean> postTypes;

    /**
     * Set to share in initData, so completing without tapping a row returns type 1.
     */
    private PostTypeBean selectedType;

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_post_type;
    }

    @Override
    public void initView() {
        this.titleBar = findViewById(R.id.title_bar);
        this.completeText = findViewById(R.id.tv_complete);
        this.recyclerView = findViewById(R.id.recycler_view);

        ImmersionBar.setTitleBar(this, titleBar);
        // Routes taps on the complete text to onClick.
        setOnClickListener(this.completeText);
    }

    @Override
    public void initData() {
        this.postTypes = new ArrayList<>();

        PostTypeBean share = new PostTypeBean();
        share.setSelected(true);
        share.setPostType(1);
        share.setDesc(getString(R.string.share));

        // Keeps selectedType in step with the selected flag set on share above.
        selectedType = share;

        PostTypeBean recruit = new PostTypeBean();
        recruit.setPostType(2);
        recruit.setDesc(getString(R.string.recruit));

        PostTypeBean opinion = new PostTypeBean();
        opinion.setPostType(3);
        opinion.setDesc(getString(R.string.opinion));

        PostTypeBean event = new PostTypeBean();
        event.setPostType(4);
        event.setDesc(getString(R.string.event));

        PostTypeBean project = new PostTypeBean();
        project.setPostType(5);
        project.setDesc(getString(R.string.project));


        postTypes.add(share);
        postTypes.add(recruit);
        postTypes.add(opinion);
        postTypes.add(event);
        postTypes.add(project);

        this.adapter = new SelectPostTypeAdapter(postTypes);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                PostTypeBean item = (PostTypeBean) adapter.getItem(position);
                if(item == null) {
                    return;
                }

                // Matches by type code rather than by object, so the tapped row is selected and
                // each other row is cleared; the five codes are distinct, so exactly one row stays
                // selected.
                for (PostTypeBean pt : postTypes) {
                    if(pt.getPostType() == item.getPostType()) {
                        pt.setSelected(true);
                        selectedType = item;
                    }
                    else {
                        pt.setSelected(false);
                    }
                }
                // Redraws every row, because both the newly selected row and the previously
                // selected row change.
                SelectPostTypeActivity.this.adapter.notifyDataSetChanged();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        if(completeText == v) {
            Intent resultIntent = new Intent();
            // Only the integer type code is returned, not the bean or its description.
            resultIntent.putExtra("post_type", selectedType.getPostType());
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    }
}
