/*
 * Settings screen whose feedback, legal, blacklist, cache, account and logout entries all dispatch
 * from one onClick. On open, initData shows the current cache size and requests the blacklist
 * count. BlackCountCallback writes the result into blackCountView, and the same request runs again
 * whenever a CANCEL_BLACK_USER event arrives. Clearing the cache shows the loading dialog and
 * schedules CacheClearCallback two seconds later, which reaches cacheSizeView through
 * getCacheSizeView.
 */
package com.alneto.app.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alneto.app.R;
import com.alneto.app.app.AppActivity;
import com.alneto.app.http.api.GetBlackCountApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.BlackCountBean;
import com.hjq.bar.TitleBar;

import com.alneto.app.aop.SingleClick;
import com.alneto.app.manager.CacheDataManager;
import com.alneto.app.ui.dialog.MessageDialog;
import app.util.event.Event;
import com.gyf.immersionbar.ImmersionBar;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public class SettingActivity extends AppActivity {
    private TitleBar titleBar;
    private TextView feedbackView;
    private TextView reportBugView;
    private TextView suggestionsView;
    private TextView privacyView;
    private TextView userProtocolView;
    private RelativeLayout blackListLayout;
    private TextView blackCountView;
    private RelativeLayout clearCacheLayout;
    private TextView cacheSizeView;
    private TextView evaluateView;
    private TextView accountSafeView;
    private TextView exitView;

    /**
     * 供清理缓存回调更新缓存大小
     */
    public static TextView getCacheSizeView(SettingActivity activity) {
        return activity.cacheSizeView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.title_bar);
        feedbackView = findViewById(R.id.tv_feedback);
        reportBugView = findViewById(R.id.tv_report_bug);
        suggestionsView = findViewById(R.id.tv_suggestions);
        privacyView = findViewById(R.id.tv_privacy);
        userProtocolView = findViewById(R.id.tv_user_protocol);
        blackListLayout = findViewById(R.id.v_black_list);
        blackCountView = findViewById(R.id.tv_black_count);
        clearCacheLayout = findViewById(R.id.v_clear_cache);
        cacheSizeView = findViewById(R.id.tv_cache_size);
        evaluateView = findViewById(R.id.tv_evaluate);
        accountSafeView = findViewById(R.id.tv_account_safe);
        exitView = findViewById(R.id.tv_exit);

        ImmersionBar.setTitleBar(this, titleBar);
        // The title bar is not registered; only these ten views reach onClick.
        setOnClickListener(feedbackView,
                reportBugView,
                suggestionsView,
                privacyView,
                userProtocolView,
                evaluateView,
                blackListLayout,
                accountSafeView,
                clearCacheLayout,
                exitView);
    }

    @Override
    public void initData() {
        // The cache size is computed locally and shown at once, while the blacklist count arrives
        // asynchronously.
        cacheSizeView.setText(CacheDataManager.getTotalCacheSize(this));
        refreshBlackCount();
    }

    /**
     * 刷新黑名单数量
     */
    private void refreshBlackCount() {
        // Shows the loading dialog before each request, including refreshes triggered by events.
        showDialog();
        BlackCountCallback callback = new BlackCountCallback(this);
        com.hjq.http.EasyHttp.post(this).api(new GetBlackCountApi()).request(callback);
    }

    private static class BlackCountCallback extends com.hjq.http.listener.HttpCallback<HttpData<BlackCountBean>> {

        private SettingActivity activity;

        public BlackCountCallback(SettingActivity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        public void onSucceed(HttpData<BlackCountBean> result) {
            super.onSucceed(result);
            // A null response or payload returns early, leaving the previous count text in place.
            if (result == null || result.getMsg() == null) {
                return;
            }
            BlackCountBean bean = result.getMsg();
            // Renders the count over a fixed 50, so a count of 3 gives "(3/50)".
            activity.blackCountView.setText(
                    new StringBuilder("(")
                            .append(bean.getCount())
                            .append("/")
                            .append(50)
                            .append(")")
                            .toString()
            );
        }

        @Override
        public void onFail(Exception e) {
            super.onFail(e);
        }
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        if (feedbackView == view || reportBugView == view) {

        } else if (suggestionsView == view) {
            startActivity(FunctionFeedbackActivity.class);
        } else if (privacyView == view) {
            // Both legal entries open WebviewActivity with a localized title and a fixed address.
            WebviewActivity.start(this, getString(R.string.privacy_policy), "https://www.portal.example/privacy-policy");
        } else if (userProtocolView == view) {
            WebviewActivity.start(this, getString(R.string.user_protocol), "https://www.portal.example/terms");
        } else if (evaluateView == view) {

        } else if (accountSafeView == view) {
            startActivity(AccountSafeActivity.class);
        } else if (exitView == view) {
            // Logout does nothing until the dialog calls LogoutConfirmListener.onConfirm.
            new MessageDialog.Builder(this)
                    .setTitle(R.string.tip)
                    .setMessage(R.string.confirm_exit_tip)
                    .setListener(new LogoutConfirmListener(this))
                    .show();
        } else if (clearCacheLayout == view) {
            // The dialog stays up while clearing. CacheClearCallback hides it after a 2000 ms
            // delay and then recomputes the size, so the label changes only after that delay.
            showDialog();
            CacheDataManager.clearAllCache(this);
            postDelayed(new CacheClearCallback(this), 2000);
        } else if (blackListLayout == view) {
            startActivity(BlackUserListActivity.class);
        }

    }

    /**
     * Delivered on the main thread, so refreshBlackCount can update views and show the dialog
     * directly; tags other than CANCEL_BLACK_USER are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusProcess(Event event) {
        switch (event.getTag()) {
            case CANCEL_BLACK_USER:
                refreshBlackCount();
                break;
        }
    }
}
