/*
 * Wrappers around InputMethodManager that show, hide or toggle the soft keyboard for a view. Each
 * method looks up the service from the view's context and does nothing if the view or the service
 * is null.
 */
package app.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {

    /**
     * 显示虚拟键盘
     * @param view 当前的输入框
     */
    public static void showKeyboard(View view) {
        if (view == null) return;
        
        Context context = view.getContext();
        InputMethodManager imm = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm != null){
            // Flags 0 asks for a plain show; the keyboard usually appears only when the view has
            // focus.
            imm.showSoftInput(view, 0);
        }
    }
    
    /**
     * 隐藏虚拟键盘
     * @param view 输入框View
     */
    public static void hideKeyboard(View view){
        if (view == null) return;
        
        Context context = view.getContext();
        InputMethodManager imm = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm != null){
            // Hiding goes by the view's window token, so any view in the same window works; a view
            // that is not attached has a null token and nothing is hidden.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
    
    /**
     * 切换虚拟键盘显示状态
     * @param view 输入框View
     */
    public static void toggleKeyboard(View view){
        if (view == null) return;
        
        Context context = view.getContext();
        InputMethodManager imm = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm != null){
            // The view is used only to find the service; the toggle acts on the current input
            // window.
            imm.toggleSoftInput(0, 0);
        }
    }
}
