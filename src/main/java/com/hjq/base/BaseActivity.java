/*
 * On creation, sets the layout, then runs initView and then initData, so views exist before data
 * is loaded. Each result callback is stored under a random unused request code, and
 * onActivityResult hands the result to it instead of the default handling. Posted runnables go to
 * one main-thread handler shared by all instances, tagged with the activity so onDestroy cancels
 * only that activity's work. The extras getters fall back to false, 0 or null when the intent has
 * no extras.
 */
package com.hjq.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.io.Serializable;
import java.util.Random;

/**
 * Base of every screen: lays out getLayoutId(), then runs initView() and initData(); helpers for
 * clicks, delayed work, starting screens for a result, extras and the soft keyboard.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * This one handler is shared by every instance; the activity passed as the token to postAtTime
     * is what lets each one cancel only its own runnables.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Maps each pending request code to its callback; an entry lives until its result arrives.
     */
    private final SparseArray<OnActivityCallback> activityCallbacks = new SparseArray<>(1);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity();
    }

    public void initActivity() {
        initLayout();
        initView();
        initData();
    }

    protected void initLayout() {
        // A layout id of 0 or less leaves the content view unset.
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
        }
    }

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    public BaseActivity getContext() {
        return this;
    }

    public BaseActivity getActivity() {
        return this;
    }

    @Override
    public void onClick(View view) {
    }

    public void setOnClickListener(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    /**
     * Each id must be in the current layout; a missing view gives null and the call throws
     * NullPointerException.
     */
    public void setOnClickListener(int... ids) {
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    public void startActivity(Class<? extends android.app.Activity> clazz) {
        startActivity(new Intent(this, clazz));
    }

    public void startActivityForResult(Class<? extends android.app.Activity> clazz, OnActivityCallback callback) {
        startActivityForResult(new Intent(this, clazz), callback);
    }

    public void startActivityForResult(Intent intent, OnActivityCallback callback) {
        int requestCode;
        do {
            // Codes lie in 0..65535, which fits the 16 bits that FragmentActivity allows for
            // request codes; the loop draws again while a code is already pending.
            requestCode = new Random().nextInt((int) Math.pow(2, 16));
        } while (activityCallbacks.get(requestCode) != null);
        activityCallbacks.put(requestCode, callback);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        OnActivityCallback callback = activityCallbacks.get(requestCode);
        if (callback != null) {
            // The entry is removed before the call, so each callback fires at most once.
            activityCallbacks.remove(requestCode);
            callback.onActivityResult(resultCode, data);
            return;
        }
        // Codes not made by this class, such as those from plain startActivityForResult calls,
        // take the default path.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public boolean post(Runnable runnable) {
        // postAtTime at the current uptime runs as soon as possible, like post, but records the
        // activity as token so onDestroy can cancel it.
        return HANDLER.postAtTime(runnable, this, android.os.SystemClock.uptimeMillis());
    }

    public boolean postDelayed(Runnable runnable, long delayMillis) {
        // Negative delays are clamped to zero.
        return HANDLER.postAtTime(runnable, this, android.os.SystemClock.uptimeMillis() + Math.max(delayMillis, 0));
    }

    @Nullable
    public Bundle getBundle() {
        return getIntent().getExtras();
    }

    public boolean getBoolean(String key) {
        Bundle bundle = getBundle();
        return bundle != null && bundle.getBoolean(key);
    }

    public int getInt(String key) {
        Bundle bundle = getBundle();
        return bundle == null ? 0 : bundle.getInt(key);
    }

    public String getString(String key) {
        Bundle bundle = getBundle();
        return bundle == null ? null : bundle.getString(key);
    }

    @SuppressWarnings("unchecked")
    public <S extends Serializable> S getSerializable(String key) {
        Bundle bundle = getBundle();
        return bundle == null ? null : (S) bundle.getSerializable(key);
    }

    public void showKeyboard(View view) {
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hideKeyboard(View view) {
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // A null view is skipped, which covers finish when no view has focus.
        if (manager != null && view != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void finish() {
        hideKeyboard(getCurrentFocus());
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Clears only the runnables tagged with this activity from the shared handler, so pending
        // work does not run after the screen is gone.
        HANDLER.removeCallbacksAndMessages(this);
        super.onDestroy();
    }

    /** Result of a screen started with startActivityForResult(.., OnActivityCallback). */
    public interface OnActivityCallback {
        void onActivityResult(int resultCode, @Nullable Intent data);
    }
}
