/*
 * The constructor registers for the app's activity lifecycle and for global layout changes of the
 * content view. Each layout pass measures how much of the root view the visible frame leaves
 * uncovered, and the listener is told only when that crosses the threshold in either direction.
 * Destroying the watched activity removes both registrations and drops the listener.
 */
package com.alneto.app.other;

import android.app.Activity;
import android.app.Application;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Watches the soft keyboard of one activity by comparing the visible window frame with the root
 * view's height; stops by itself when the activity is destroyed.
 */
public final class KeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener,
        Application.ActivityLifecycleCallbacks {

    private final Activity activity;
    private final View contentView;
    @Nullable
    private SoftKeyboardStateListener listener;
    /**
     * The last reported state, so each opening and closing is reported once rather than on every
     * layout pass.
     */
    private boolean softKeyboardOpened;

    public static KeyboardWatcher with(Activity activity) {
        return new KeyboardWatcher(activity);
    }

    private KeyboardWatcher(Activity activity) {
        this.activity = activity;
        contentView = activity.findViewById(Window.ID_ANDROID_CONTENT);
        activity.getApplication().registerActivityLifecycleCallbacks(this);
        // This fires on every layout pass of the whole tree, not only when the keyboard changes.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setListener(SoftKeyboardStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        int rootHeight = contentView.getRootView().getHeight();
        // What the window frame no longer covers at the bottom is the keyboard.
        int keyboardHeight = rootHeight - r.bottom;
        // The threshold is a quarter of the root height: with a 2000 px root, a 600 px gap counts
        // as open and a 100 px gap does not. rootHeight > 0 skips passes before the view is
        // measured.
        if (!softKeyboardOpened && rootHeight > 0 && keyboardHeight > rootHeight / 4) {
            softKeyboardOpened = true;
            if (listener != null) {
                listener.onSoftKeyboardOpened(keyboardHeight);
            }
        } else if (softKeyboardOpened && keyboardHeight < rootHeight / 4) {
            softKeyboardOpened = false;
            if (listener != null) {
                listener.onSoftKeyboardClosed();
            }
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {}

    @Override
    public void onActivityStarted(@NonNull Activity activity) {}

    @Override
    public void onActivityResumed(@NonNull Activity activity) {}

    @Override
    public void onActivityPaused(@NonNull Activity activity) {}

    @Override
    public void onActivityStopped(@NonNull Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {}

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Callbacks arrive for every activity of the app, so only the watched one ends the watch.
        if (this.activity != activity) {
            return;
        }
        this.activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // After destruction no reference to the caller's listener is kept.
        listener = null;
    }

    /**
     * Told when the keyboard opens (with its height in px) and when it closes.
     */
    public interface SoftKeyboardStateListener {

        void onSoftKeyboardOpened(int keyboardHeight);

        /**
         * Empty by default, so a listener only has to handle the opening.
         */
        default void onSoftKeyboardClosed() {}
    }
}
