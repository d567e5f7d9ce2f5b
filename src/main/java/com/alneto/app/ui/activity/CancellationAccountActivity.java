package com.alneto.app.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.alneto.app.R;
import com.alneto.app.app.AppActivity;
import com.alneto.app.http.api.CancelAccountApi;
import com.alneto.app.http.model.HttpData;
import com.hjq.bar.TitleBar;

import app.annotation.SingleClick;
import app.manager.ActivityManager;
import app.ui.dialog.MessageDialog;
import app.util.UserManager;

import f.k.a.i_2;
import f.m.d.m.k_2;

/**
 * 注销账号界面
 */
public class CancellationAccountActivity extends AppActivity {

    private TitleBar titleBar;
    private TextView cancelView;

    /**
     * Static entry point called by ConfirmDialogListener once the user confirms.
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
        i_2.a2(this, titleBar);
        setOnClickListener(cancelView);
    }

    @Override
    public void initData() {

    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // The account is closed only after the confirm button in this dialog; the cancel button
        // does nothing.
        if (cancelView == v) {
            new MessageDialog.MessageDialogBuilder(CancellationAccountActivity.this)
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

        k_2 cancelAccount = f.m.d.b.j(this)
                .a(new CancelAccountApi());
        cancelAccount.s(new f.m.d.k.a<HttpData>(this) {
            @Override
            public void N0(HttpData result) {
                super.N0(result);
                toast(R.string.cancel_successfully);
                // 清空用户数据
                UserManager.clearUserSession();
                UserManager.setLoggedIn(false);
                startActivity(LoginByCaptchaActivity.class);
                ActivityManager.getInstance().finishAllActivities(LoginByCaptchaActivity.class);
            }

            @Override
            public void t1(Exception e) {
                super.t1(e);
            }
        });

    }
}
