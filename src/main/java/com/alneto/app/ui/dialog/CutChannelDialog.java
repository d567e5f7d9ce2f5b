/*
 * Full-screen dialog with two choices. On open, the chat view rises 117 dp and the channel view 59
 * dp over 200 ms, while the close icon turns from -45° to 0°. The labels appear only when that
 * motion ends. A click on any of the three registered views first notifies the listener for chat
 * or channel, then plays the reverse animation, which hides the labels at its start and dismisses
 * the dialog at its end.
 */
package com.alneto.app.ui.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.alneto.app.R;

import app.util.AppUtils;

public class CutChannelDialog extends BaseDialogFragment {

    /**
     * Set in initViews; both animations need these to be non-null.
     */
    private View chatView, channelView;
    private TextView chatText, channelText;
    private View closeIcon;
    private CutChannelListener listener;

    private void playShowAnimation() {
        // A negative translationY moves the view up, and dp2px turns dp into pixels for the
        // current screen.
        ObjectAnimator chat = ObjectAnimator.ofFloat(chatView, "translationY",
                0f, AppUtils.dp2px(-117));
        ObjectAnimator channel = ObjectAnimator.ofFloat(channelView, "translationY", 0f, AppUtils.dp2px(-59));
        ObjectAnimator rotate = ObjectAnimator.ofFloat(closeIcon, "rotation", -45f, 0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(chat, channel, rotate);
        animatorSet.setDuration(200);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Showing the labels only after the motion keeps them from sliding with the views.
                chatText.setVisibility(View.VISIBLE);
                channelText.setVisibility(View.VISIBLE);
            }
        });
        animatorSet.start();
    }

    private void playHideAnimation() {
        ObjectAnimator chat = ObjectAnimator.ofFloat(chatView, "translationY",
                AppUtils.dp2px(-117), 0f);
        ObjectAnimator channel = ObjectAnimator.ofFloat(channelView, "translationY",
                AppUtils.dp2px(-59), 0f);
        ObjectAnimator rotate = ObjectAnimator.ofFloat(closeIcon, "rotation", 0f, -45f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(chat, channel, rotate);
        animatorSet.setDuration(200);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                chatText.setVisibility(View.INVISIBLE);
                channelText.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Dismissing only at the end lets the views slide back before the window closes.
                dismiss();
            }
        });
        animatorSet.start();
    }

    @Override
    public void initViews() {
        closeIcon = findViewById(R.id.iv_close);
        chatView = findViewById(R.id.v_chat);
        channelView = findViewById(R.id.v_channel);
        chatText = (TextView) findViewById(R.id.tv_chat);
        channelText = (TextView) findViewById(R.id.tv_channel);
        setClickListeners(R.id.iv_chat, R.id.iv_channel, R.id.iv_close);
        // Runs only after the views are looked up, because the animators need their targets.
        playShowAnimation();
    }

    @Override
    public void configureWindow(Window window) {
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        // A full-screen window leaves room for the views to rise.
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        wl.gravity = Gravity.CENTER;
        window.setAttributes(wl);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_chat) {
            if (listener != null) listener.onChatClick();
        } else if (id == R.id.iv_channel) {
            if (listener != null) listener.onChannelClick();
        }
        // Every click, close included, plays the hide animation; the listener has already run, so
        // it fires before dismiss.
        playHideAnimation();
    }

    @Override
    public boolean isDialogCancelable() {
        return true;
    }

    @Override
    public int getThemeResId() {
        return R.style.dimDialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_cut_channel;
    }

    public void setListener(CutChannelListener listener) {
        this.listener = listener;
    }

    public interface CutChannelListener {
        void onChannelClick();

        void onChatClick();
    }
}
