/*
 * Handles a pick in the captcha login screen's help menu: position 0, that menu's only entry,
 * opens the forgot-password screen, and any other position does nothing.
 */
package com.alneto.app.ui.activity;

import com.hjq.base.BaseDialog;

import com.alneto.app.ui.dialog.MenuDialog;

public class ForgotPasswordOptionListener implements MenuDialog.OnListener<Object> {

    private final LoginByCaptchaActivity activity;

    public ForgotPasswordOptionListener(LoginByCaptchaActivity app) {
        activity = app;
    }

    @Override
    public void onSelected(BaseDialog dialog, int position, Object itemData) {
        if (position == 0) {
            activity.startActivity(ForgotPasswordActivity.class);
        }
    }
}
