package app.widget.emoticon.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Screen and soft keyboard helpers of the emoticon keyboard (XhsEmoticonsKeyboard's
 * EmoticonsKeyboardUtils). The last seen keyboard height is remembered so that the emoticon
 * panel can open at the same height.
 */
public final class ScreenUtil {

    private static final String PREFS = "emoticon_keyboard";
    private static final String KEY_KEYBOARD_HEIGHT = "keyboard_height";
    /** Panel height used before the keyboard has ever been measured. */
    private static final int DEFAULT_KEYBOARD_HEIGHT_DP = 260;

    /**
     * Cached in memory; 0 means not read yet, so the first get reads preferences.
     */
    private static int keyboardHeight;

    private ScreenUtil() {
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 rounds to the nearest pixel: 10dp at density 2.75 is 27.5, which gives 28px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    /**
     * The last measured soft keyboard height, or a default when it was never measured.
     */
    public static int getKeyboardHeight(Context context) {
        if (keyboardHeight <= 0) {
            // The default is converted at the current density and is not saved. For example, 260dp
            // at density 2.75 is 715px.
            keyboardHeight = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                    .getInt(KEY_KEYBOARD_HEIGHT, dpToPx(context, DEFAULT_KEYBOARD_HEIGHT_DP));
        }
        return keyboardHeight;
    }

    public static void setKeyboardHeight(Context context, int height) {
        // Skips zero, negative and unchanged heights, so repeated layout passes do not rewrite
        // preferences.
        if (height <= 0 || height == keyboardHeight) {
            return;
        }
        keyboardHeight = height;
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        editor.putInt(KEY_KEYBOARD_HEIGHT, height);
        // apply writes in the background, but the in-memory value is already set, so reads see it
        // at once.
        editor.apply();
    }

    public static boolean isFullScreen(Activity activity) {
        // Checks only this window's own flag.
        return (activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    public static View getRootView(Activity activity) {
        // The content frame under the decor, where the screen's layout is placed.
        return activity.getWindow().getDecorView().findViewById(android.R.id.content);
    }

    /**
     * True when the visible part of the window is noticeably shorter than the window, i.e. the
     * soft keyboard takes the rest.
     */
    public static boolean isKeyboardVisible(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);
        // The part of the window below the visible frame. For example, a 2000px decor with a
        // visible bottom of 1200 hides 800px.
        int hidden = decorView.getHeight() - rect.bottom;
        // More than a fifth must be hidden: 800 > 400 counts as a keyboard, while a 100px bar does
        // not.
        return hidden > decorView.getHeight() / 5;
    }

    public static void openSoftKeyboard(EditText editText) {
        if (editText == null) {
            return;
        }
        // Made focusable first, because requestFocus fails on a view that cannot take focus, and
        // showSoftInput needs the focused view.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, 0);
        }
    }

    /**
     * Closes the keyboard opened for the focused view of the activity.
     */
    public static void closeSoftKeyboard(Context context) {
        // Only an activity has a current focus to close the keyboard for; any other context does
        // nothing.
        if (!(context instanceof Activity)) {
            return;
        }
        View focus = ((Activity) context).getCurrentFocus();
        if (focus != null) {
            closeSoftKeyboard(focus);
        }
    }

    public static void closeSoftKeyboard(View view) {
        // A view not attached to a window has no token to hide the keyboard with.
        if (view == null || view.getWindowToken() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
