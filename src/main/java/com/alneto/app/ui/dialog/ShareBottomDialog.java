/*
 * Shows the share options in a full-width bottom sheet sized to its content. initViews wires the
 * three target views and the cancel view to one click handler. That handler maps the tapped view
 * to a position, closes the sheet and then passes the position to the listener.
 */
package com.alneto.app.ui.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alneto.app.R;

/**
 * Bottom sheet with the share targets of a channel. Positions given to the listener: 0 share
 * inside the app, 1 WeChat chat, 2 WeChat Moments.
 */
public class ShareBottomDialog extends BaseDialogFragment {

    public interface OnShareTargetListener {
        void onShareTarget(int position);
    }

    private OnShareTargetListener listener;

    public void setListener(OnShareTargetListener listener) {
        this.listener = listener;
    }

    @Override
    public void initViews() {
        setClickListeners(R.id.share_in_app, R.id.share_wechat, R.id.share_moments, R.id.tv_cancel);
    }

    @Override
    public void onClick(View v) {
        int position;
        if (v.getId() == R.id.share_in_app) {
            position = 0;
        } else if (v.getId() == R.id.share_wechat) {
            position = 1;
        } else if (v.getId() == R.id.share_moments) {
            position = 2;
        } else {
            dismiss();
            return;
        }
        dismiss();
        // The listener is optional. Without one, tapping a target only closes the sheet.
        if (listener != null) {
            listener.onShareTarget(position);
        }
    }

    @Override
    public void configureWindow(Window window) {
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.gravity = Gravity.BOTTOM;
        window.setAttributes(wl);
    }

    @Override
    public boolean isDialogCancelable() {
        return true;
    }

    @Override
    public int getThemeResId() {
        return R.style.BaseDialogTheme;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_share_bottom;
    }
}
