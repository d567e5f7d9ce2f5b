package com.alneto.app.widget.keyboard.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import app.widget.emoticon.util.ScreenUtil;

/**
 * Panel under the chat input that holds the function views (emoticons, multimedia) by key and shows
 * one of them at a time in the soft keyboard's place (XhsEmoticonsKeyboard's FuncLayout).
 */
public class FuncLayout extends LinearLayout {

    /** Key of "no function view", i.e. only the soft keyboard. */
    public static final int DEF_KEY = Integer.MIN_VALUE;

    /**
     * Told which function view is shown; DEF_KEY when none.
     */
    public interface OnFuncChangeListener {
        void onFuncChange(int key);
    }

    /**
     * Told when the panel opens (with its height) and closes.
     */
    public interface OnFuncKeyBoardListener {
        void onFuncPop(int height);

        void onFuncClose();
    }

    private final SparseArray<View> funcViews = new SparseArray<>();
    private final List<OnFuncKeyBoardListener> keyBoardListeners = new ArrayList<>();
    private OnFuncChangeListener onFuncChangeListener;
    private int currentFuncKey = DEF_KEY;
    private int height;

    public FuncLayout(Context context) {
        this(context, null);
    }

    public FuncLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void addFuncView(int key, View view) {
        // A key already present keeps its first view, and the new view is ignored.
        if (funcViews.get(key) != null) {
            return;
        }
        funcViews.put(key, view);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Views start hidden. showFuncView shows one at a time.
        view.setVisibility(GONE);
    }

    public void setOnFuncChangeListener(OnFuncChangeListener listener) {
        this.onFuncChangeListener = listener;
    }

    public void addOnFuncKeyBoardListener(OnFuncKeyBoardListener listener) {
        // Null and duplicate listeners are ignored.
        if (listener != null && !keyBoardListeners.contains(listener)) {
            keyBoardListeners.add(listener);
        }
    }

    public int getCurrentFuncKey() {
        return currentFuncKey;
    }

    /**
     * True when no function view is chosen, so the panel only stands in for the soft keyboard.
     */
    public boolean isSoftKeyboardOnly() {
        return currentFuncKey == DEF_KEY;
    }

    /**
     * Sets the panel height; 0 or less means the remembered soft keyboard height.
     */
    public void updateHeight(int height) {
        this.height = height;
    }

    private int panelHeight() {
        // Example: after updateHeight(0) the panel opens at the stored keyboard height.
        return height > 0 ? height : ScreenUtil.getKeyboardHeight(getContext());
    }

    /**
     * Tapping the key of the view already shown switches to the soft keyboard (or closes it when
     * it is up); another key closes the keyboard and shows that view.
     */
    public void toggleFuncView(int key, boolean isSoftKeyboardPop, EditText editText) {
        // On the same key currentFuncKey is unchanged, so the function view stays chosen while the
        // keyboard opens or closes.
        if (currentFuncKey == key) {
            if (isSoftKeyboardPop) {
                closeSoftKeyboard(editText);
            } else {
                ScreenUtil.openSoftKeyboard(editText);
            }
        } else {
            // The keyboard closes first so it and the panel do not both take the space.
            if (isSoftKeyboardPop) {
                closeSoftKeyboard(editText);
            }
            showFuncView(key);
        }
    }

    private void closeSoftKeyboard(EditText editText) {
        // Full-screen activities close the keyboard through the edit text. Other windows close it
        // through the context.
        if (getContext() instanceof Activity && ScreenUtil.isFullScreen((Activity) getContext())) {
            ScreenUtil.closeSoftKeyboard(editText);
        } else {
            ScreenUtil.closeSoftKeyboard(getContext());
        }
    }

    public void showFuncView(int key) {
        // An unknown key changes nothing, and the current view stays shown.
        if (funcViews.get(key) == null) {
            return;
        }
        for (int i = 0; i < funcViews.size(); i++) {
            funcViews.valueAt(i).setVisibility(funcViews.keyAt(i) == key ? VISIBLE : GONE);
        }
        // Set before updateVisibility, so onFuncPop listeners that read getCurrentFuncKey see the
        // new key.
        currentFuncKey = key;
        updateVisibility(true);
        if (onFuncChangeListener != null) {
            onFuncChangeListener.onFuncChange(currentFuncKey);
        }
    }

    public void hideAllFuncView() {
        for (int i = 0; i < funcViews.size(); i++) {
            funcViews.valueAt(i).setVisibility(GONE);
        }
        // Reset to DEF_KEY so isSoftKeyboardOnly becomes true again.
        currentFuncKey = DEF_KEY;
        updateVisibility(false);
    }

    /**
     * Opens the panel at its height or closes it to nothing, telling the keyboard listeners.
     */
    public void updateVisibility(boolean visible) {
        // The params are null until the view has a parent. In that case only the visibility
        // changes.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (visible) {
            setVisibility(VISIBLE);
            int h = panelHeight();
            if (params != null) {
                params.height = h;
            }
            for (OnFuncKeyBoardListener l : keyBoardListeners) {
                l.onFuncPop(h);
            }
        } else {
            setVisibility(GONE);
            if (params != null) {
                params.height = 0;
            }
            for (OnFuncKeyBoardListener l : keyBoardListeners) {
                // Listeners are told even when the panel was already closed.
                l.onFuncClose();
            }
        }
        if (params != null) {
            // Reapplying the params is what makes the new height take effect through a layout
            // pass.
            setLayoutParams(params);
        }
    }
}
