/*
 * Shows one system notice's title and content, fetched by id when the screen opens. start puts the
 * id into the intent under "notice_id", initData reads it back, and loadDetail requests the notice
 * and fills the two text views.
 */
package com.alneto.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.alneto.app.R;
import com.alneto.app.app.AppActivity;
import com.alneto.app.http.api.GetSystemNoticeDetailApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.SystemNoticeDetailBean;
import com.hjq.bar.TitleBar;

import com.gyf.immersionbar.ImmersionBar;

public class SystemNoticeDetailActivity extends AppActivity {

    private TitleBar titleBar;

    private TextView tvTitle, tvContent;

    /**
     * Id taken from the intent; stays 0 when there is no intent or extra, and the request is still
     * sent with that value.
     */
    private int noticeId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_system_notice_detail;
    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.title_bar);

        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);

        ImmersionBar.setTitleBar(this, titleBar);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            noticeId = intent.getIntExtra("notice_id", 0);
        }
        loadDetail();
    }

    private void loadDetail() {
        showDialog();
        GetSystemNoticeDetailApi api = new GetSystemNoticeDetailApi();
        api.setNoticeId(noticeId);
        com.hjq.http.EasyHttp.post(this).api(api).request(new com.hjq.http.listener.HttpCallback<HttpData<SystemNoticeDetailBean>>(this) {
            @Override
            public void onSucceed(HttpData<SystemNoticeDetailBean> data) {
                super.onSucceed(data);
                // The text views are filled only when the response carries a body; otherwise, and
                // on failure, they keep their layout text and only the superclass handlers run.
                if (data != null && data.getMsg() != null) {
                    SystemNoticeDetailBean d = data.getMsg();
                    tvTitle.setText(d.getTitle());
                    tvContent.setText(d.getContent());
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }

    /**
     * The extra key must match the one initData reads, or the screen asks for id 0.
     */
    public static void start(Context context, int noticeId) {
        Intent intent = new Intent();
        intent.setClass(context, SystemNoticeDetailActivity.class);
        intent.putExtra("notice_id", noticeId);
        context.startActivity(intent);
    }
}
