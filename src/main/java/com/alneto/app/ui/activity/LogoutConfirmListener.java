/*
 * Handles confirmation of the logout dialog. It ends the user session, opens the captcha login
 * screen, and finishes activities through ActivityManager with that screen's class passed in.
 */
package com.alneto.app.ui.activity;

import com.hjq.base.BaseDialog;

import com.alneto.app.manager.ActivityManager;
import com.alneto.app.ui.dialog.MessageDialog;
import app.util.UserManager;

public class LogoutConfirmListener implements MessageDialog.OnListener {

    private final SettingActivity activity;

    public LogoutConfirmListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(BaseDialog dialog) {
        // 清除用户信息，退出到登录页面
        UserManager.clearUserSession();
        UserManager.setLoggedIn(false);
        activity.startActivity(LoginByCaptchaActivity.class);
        ActivityManager.getInstance().finishAllActivities(LoginByCaptchaActivity.class);
    }
}
