/*
 * Base screen that sets up the status bar and title bar once its layout is in place. It registers
 * with EventBus only when the concrete class declares a Subscribe method, and it counts loading
 * dialog requests so that nested calls share one dialog. HTTP callbacks become toasts and the
 * dialog's hiding. Title bar and toast calls go to TitleBarHelper and ToastHelper with this
 * activity. onDestroy undoes the registration and closes the wait dialog.
 */
package com.alneto.app.app;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatDialog;

import com.alneto.app.R;
import com.alneto.app.http.model.HttpData;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.TitleBar;
import com.hjq.base.BaseActivity;
import com.hjq.http.listener.OnHttpListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

import app.alneto.base.ui.TitleBarHelper;
import app.alneto.base.ui.TitleBarHost;
import app.alneto.base.ui.ToastHelper;
import app.alneto.base.ui.ToastHost;
import app.util.event.Event;
import app.util.event.EventTag;
import okhttp3.Call;

/**
 * Base of the app's screens: status bar and title bar set-up, the loading dialog, toasts, the
 * default reactions to HTTP calls, and EventBus registration of screens that subscribe.
 */
public abstract class AppActivity extends BaseActivity implements ToastHost, TitleBarHost, OnHttpListener<Object> {

    private TitleBar titleBar;
    private ImmersionBar statusBarConfig;
    private AppCompatDialog waitDialog;
    /**
     * Number of showDialog calls not yet matched by hideDialog. The dialog is dismissed when it
     * drops back to 0.
     */
    private int dialogCount;
    /**
     * Set only when register ran, so onDestroy unregisters only a screen that EventBus knows.
     */
    private boolean eventBusRegistered;

    /** How long the success mark of showSuccessAnim() stays up. */
    private static final long SUCCESS_ANIM_MILLIS = 1000;

    @Override
    protected void initLayout() {
        super.initLayout();
        if (getTitleBar() != null) {
            getTitleBar().setOnTitleBarListener(this);
        }
        getStatusBarConfig().init();
        if (getTitleBar() != null) {
            ImmersionBar.setTitleBar(this, getTitleBar());
        }
        // EventBus rejects registering a class without Subscribe methods, so register is called
        // only after hasSubscriber finds one.
        if (hasSubscriber()) {
            EventBus.getDefault().register(this);
            eventBusRegistered = true;
        }
    }

    private boolean hasSubscriber() {
        // Walks from the concrete class up to AppActivity but not including it. Subscribe methods
        // declared in superclasses between them also count.
        for (Class<?> clazz = getClass(); clazz != AppActivity.class; clazz = clazz.getSuperclass()) {
            for (Method method : clazz.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class)) {
                    return true;
                }
            }
        }
        return false;
    }

    @NonNull
    public ImmersionBar getStatusBarConfig() {
        // Built on first use, from initLayout, so a subclass's createStatusBarConfig override is
        // applied once and then cached.
        if (statusBarConfig == null) {
            statusBarConfig = createStatusBarConfig();
        }
        return statusBarConfig;
    }

    @NonNull
    public ImmersionBar createStatusBarConfig() {
        return ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .navigationBarColor(android.R.color.white)
                .autoDarkModeEnable(true, 0.2f);
    }

    /** Shows the loading dialog; calls are counted, so each needs its hideDialog(). */
    public void showDialog() {
        // A finishing or destroyed screen neither counts the call nor shows the dialog.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // Example: two requests give a count of 2. The first hideDialog takes it to 1 and the
        // dialog stays; the second takes it to 0 and dismisses it.
        dialogCount++;
        // The dialog is built once and reused. It cannot be cancelled, so only hideDialog or
        // onDestroy closes it.
        if (waitDialog == null) {
            waitDialog = new AppCompatDialog(this);
            waitDialog.setContentView(R.layout.dialog_wait);
            waitDialog.setCancelable(false);
        }
        if (!waitDialog.isShowing()) {
            waitDialog.show();
        }
    }

    public void hideDialog() {
        // Keeps the count from going below 0 when hideDialog runs more often than showDialog, for
        // example through onEnd of a request that never showed the dialog.
        if (dialogCount > 0) {
            dialogCount--;
        }
        // When the screen is finishing, the dialog is left for onDestroy to dismiss.
        if (dialogCount == 0 && waitDialog != null && waitDialog.isShowing() && !isFinishing()) {
            waitDialog.dismiss();
        }
    }

    /**
     * Plays the short "success" mark over the screen; when it has run its course the mark goes
     * away and Event(SUCCESS_ANIM_END) is posted, which the screen waits for to finish its work.
     */
    public void showSuccessAnim() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // A separate dialog for each call; it does not touch waitDialog or its count.
        AppCompatDialog successDialog = new AppCompatDialog(this);
        successDialog.setContentView(R.layout.dialog_success_anim);
        successDialog.setCancelable(false);
        successDialog.show();
        View mark = successDialog.findViewById(R.id.iv_success_anim);
        if (mark != null) {
            // The mark grows from 0.2 to full size in half of SUCCESS_ANIM_MILLIS (500 ms) and
            // then stays until the delay below ends.
            mark.setScaleX(0.2f);
            mark.setScaleY(0.2f);
            mark.animate().scaleX(1f).scaleY(1f).setDuration(SUCCESS_ANIM_MILLIS / 2).start();
        }
        postDelayed(() -> {
            if (successDialog.isShowing() && !isDestroyed()) {
                successDialog.dismiss();
            }
            // Posted even when the screen was destroyed meanwhile, so a waiting subscriber still
            // gets SUCCESS_ANIM_END.
            EventBus.getDefault().post(new Event<>(EventTag.SUCCESS_ANIM_END));
        }, SUCCESS_ANIM_MILLIS);
    }

    public void toast(@StringRes int id) {
        showToastResource(id);
    }

    public void toast(CharSequence text) {
        showToastText(text);
    }

    public void toast(Object object) {
        showToastObject(object);
    }

    @Override
    public void showToastResource(int id) {
        ToastHelper.showToastResource(this, id);
    }

    @Override
    public void showToastText(CharSequence text) {
        ToastHelper.showToastText(this, text);
    }

    @Override
    public void showToastObject(Object object) {
        ToastHelper.showToastObject(this, object);
    }

    @Override
    public void onSucceed(Object result) {
        // Only an HttpData that reports failure and carries a text message shows a toast.
        // Successful results and other types show nothing here.
        if (result instanceof HttpData && !((HttpData<?>) result).isSuccess() && ((HttpData<?>) result).getMsg() instanceof CharSequence) {
            toast((CharSequence) ((HttpData<?>) result).getMsg());
        }
    }

    @Override
    public void onFail(Exception e) {
        // Any failure is shown as the exception's message.
        toast(e.getMessage());
    }

    /** Screens show the loading dialog themselves before a request; its end hides it. */
    @Override
    public void onEnd(Call call) {
        // Pairs with the showDialog a screen makes before the request, bringing dialogCount back
        // down.
        hideDialog();
    }

    @Nullable
    @Override
    public TitleBar getTitleBar() {
        // Looked up once in the decor view and cached. A null result is searched for again on the
        // next call.
        if (titleBar == null) {
            titleBar = findTitleBar((ViewGroup) getWindow().getDecorView());
        }
        return titleBar;
    }

    @Override
    public TitleBar findTitleBar(ViewGroup viewGroup) {
        return TitleBarHelper.findTitleBar(this, viewGroup);
    }

    @Override
    public void onLeftClick(View view) {
        // The left title bar button behaves like the back key.
        onBackPressed();
    }

    @Override
    public void onTitleClick(View view) {
        TitleBarHelper.onTitleClick(this, view);
    }

    @Override
    public void onRightClick(View view) {
        TitleBarHelper.onRightClick(this, view);
    }

    @Override
    public void setLeftIconResource(int resId) {
        TitleBarHelper.setLeftIconResource(this, resId);
    }

    @Override
    public void setLeftIcon(Drawable drawable) {
        TitleBarHelper.setLeftIcon(this, drawable);
    }

    @Nullable
    @Override
    public Drawable getLeftIcon() {
        return TitleBarHelper.getLeftIcon(this);
    }

    @Override
    public void setTitleResource(int resId) {
        TitleBarHelper.setTitleResource(this, resId);
    }

    @Override
    public void setTitle(@StringRes int id) {
        // Goes through setTitle(CharSequence), so both the window title and the bar text change.
        setTitle(getString(id));
    }

    @Override
    public void setTitle(CharSequence title) {
        // Sets the activity title as well as the bar text; setTitleText changes only the bar.
        super.setTitle(title);
        TitleBarHelper.setTitleText(this, title);
    }

    @Override
    public void setTitleText(CharSequence title) {
        TitleBarHelper.setTitleText(this, title);
    }

    @Override
    public CharSequence getTitleText() {
        return TitleBarHelper.getTitleText(this);
    }

    @Override
    public void setRightIconResource(int resId) {
        TitleBarHelper.setRightIconResource(this, resId);
    }

    @Override
    public void setRightIcon(Drawable drawable) {
        TitleBarHelper.setRightIcon(this, drawable);
    }

    @Nullable
    @Override
    public Drawable getRightIcon() {
        return TitleBarHelper.getRightIcon(this);
    }

    @Override
    public void setRightTextResource(int resId) {
        TitleBarHelper.setRightTextResource(this, resId);
    }

    @Override
    public void setRightText(CharSequence text) {
        TitleBarHelper.setRightText(this, text);
    }

    @Override
    public CharSequence getRightText() {
        return TitleBarHelper.getRightText(this);
    }

    @Override
    protected void onDestroy() {
        if (eventBusRegistered) {
            EventBus.getDefault().unregister(this);
        }
        // Dismissed before super.onDestroy, because a dialog still showing when its activity is
        // destroyed leaks its window.
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
        // Cleared so that a later hideDialog finds no dialog to dismiss.
        waitDialog = null;
        super.onDestroy();
    }
}
