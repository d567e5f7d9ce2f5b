package framework.common.base.widget.emoticon.layout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import app.widget.emoticon.util.ScreenUtil;

/**
 * Layout that watches the soft keyboard (XhsEmoticonsKeyboard's AutoHeightLayout with its
 * SoftKeyboardSizeWatchLayout). It compares the window's visible frame with the screen on every
 * layout pass and reports when the keyboard opens, closes or changes height; the height is
 * remembered in ScreenUtil so that panels can take the keyboard's place.
 */
public abstract class SoftKeyboardLayout extends RelativeLayout {

    private boolean softKeyboardPopped;
    private int softKeyboardHeight;
    private int screenHeight;

    public SoftKeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts from the height ScreenUtil holds for this context.
        softKeyboardHeight = ScreenUtil.getKeyboardHeight(context);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                checkSoftKeyboard();
            }
        });
    }

    private void checkSoftKeyboard() {
        // The visible frame is read from an activity's window, so other contexts watch nothing.
        if (!(getContext() instanceof Activity)) {
            return;
        }
        View decorView = ((Activity) getContext()).getWindow().getDecorView();
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);
        // The first visible bottom seeds the screen height, which then grows to the tallest decor
        // height seen.
        if (screenHeight == 0) {
            screenHeight = rect.bottom;
        }
        screenHeight = Math.max(screenHeight, decorView.getHeight());
        // For example, a 2340 screen with the visible bottom at 1500 gives 840. That is over 2340
        // / 5 = 468, so the keyboard counts as open.
        int height = screenHeight - rect.bottom;
        // Anything shorter than a fifth of the screen is a navigation or status bar, not a keyboard.
        boolean popped = height > screenHeight / 5;
        if (popped) {
            // Reported only on opening or on a new height, not on every layout pass.
            if (!softKeyboardPopped || softKeyboardHeight != height) {
                softKeyboardPopped = true;
                onSoftKeyboardHeightChanged(height);
            }
        } else if (softKeyboardPopped) {
            softKeyboardPopped = false;
            onSoftKeyboardClosed();
        }
    }

    public boolean isSoftKeyboardPopped() {
        return softKeyboardPopped;
    }

    /**
     * Called when the keyboard opens or its height changes. A new height is remembered and passed
     * on to onSoftKeyboardOpened.
     */
    public void onSoftKeyboardHeightChanged(int height) {
        // Only a height that differs is stored and passed on.
        if (softKeyboardHeight != height) {
            softKeyboardHeight = height;
            ScreenUtil.setKeyboardHeight(getContext(), height);
            onSoftKeyboardOpened(height);
        }
    }

    /**
     * Called when the keyboard closed.
     */
    public void onSoftKeyboardClosed() {
    }

    /**
     * Called with the new keyboard height when it differs from the last one.
     */
    public abstract void onSoftKeyboardOpened(int height);
}
