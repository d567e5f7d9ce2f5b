/*
 * Lets the user delete their account after confirming in a dialog. Tapping the cancellation text
 * opens a MessageDialog. Its ConfirmDialogListener calls back into cancelAccount, which sends the
 * request. On success the local session is cleared, the login screen opens and the other
 * activities are finished.
 */
package com.alneto.app.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.alneto.app.R;
import com.alneto.app.app.AppActivity;
import com.alneto.app.http.api.CancelAccountApi;
import com.alneto.app.http.model.HttpData;
import com.hjq.bar.TitleBar;

import com.alneto.app.aop.SingleClick;
import com.alneto.app.manager.ActivityManager;
import com.alneto.app.ui.dialog.MessageDialog;
import app.util.UserManager;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.http.request.PostRequest;

/**
 * 注销账号界面
 */
public class CancellationAccountActivity extends AppActivity {

    private TitleBar titleBar;
    private TextView cancelView;

    /**
     * Static entry for the dialog listener, which holds only the activity reference; it forwards
     * to the private request.
     */
    public static void cancelAccount(CancellationAccountActivity activity){
        activity.requestCancelAccount();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cancellation_account;
    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.title_bar);
        cancelView = findViewById(R.id.tv_cancellation);
        ImmersionBar.setTitleBar(this, titleBar);
        // Routes clicks on the cancellation text to this activity's onClick.
        setOnClickListener(cancelView);
    }

    @Override
    public void initData() {

    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // This only opens the confirmation dialog; the request is sent only if the user confirms.
        if (cancelView == v) {
            new MessageDialog.Builder(CancellationAccountActivity.this)
                    .setTitle(R.string.tip)
                    .setMessage(R.string.confirm_cancel_account_tip)
                    .setConfirm(R.string.cancel_anyway)
                    .setCancel(R.string.think_again)
                    .setListener(new ConfirmDialogListener(this)).show();
        }

    }

    /**
     * 请求注销当前账号
     */
    private void requestCancelAccount(){

        showDialog();

        PostRequest cancelAccount = com.hjq.http.EasyHttp.post(this)
                .api(new CancelAccountApi());
        cancelAccount.request(new com.hjq.http.listener.HttpCallback<HttpData>(this) {
            @Override
            public void onSucceed(HttpData result) {
                super.onSucceed(result);
                toast(R.string.cancel_successfully);
                // 清空用户数据
                UserManager.clearUserSession();
                UserManager.setLoggedIn(false);
                // The login screen is started first, then finishAllActivities is called with its
                // class.
                startActivity(LoginByCaptchaActivity.class);
                ActivityManager.getInstance().finishAllActivities(LoginByCaptchaActivity.class);
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });

    }
}
