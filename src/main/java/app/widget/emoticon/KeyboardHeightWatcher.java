/*
 * Detects the soft keyboard opening and closing by measuring the height of the decor view's
 * visible display frame on each global layout. The first layout records a baseline. A later drop
 * or rise of more than 200 px is reported to the listener and becomes the new baseline. The
 * constructor registers the watcher, and removeListener unregisters it.
 */
package app.widget.emoticon;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardHeightWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Despite its name, this field holds the last recorded visible frame height, not the keyboard
     * height. Zero means no baseline has been taken yet.
     */
    public int keyboardHeight;
    private View decorView;
    private OnKeyboardHeightListener listener;

    public KeyboardHeightWatcher(Activity activity) {

        this.decorView = activity.getWindow().getDecorView();

        decorView.getViewTreeObserver()
                .addOnGlobalLayoutListener(this);

    }

    private void assignListener(OnKeyboardHeightListener listener){

        this.listener = listener;

    }

    /**
     * This detaches the watcher from the view tree but keeps the listener reference. Any exception
     * from the observer is printed and swallowed.
     */
    public void removeListener(){

        try{
            decorView.getViewTreeObserver()
                    .removeOnGlobalLayoutListener(this);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void setListener(OnKeyboardHeightListener listener) {
        assignListener(listener);
    }

    @Override
    public void onGlobalLayout() {

        Rect rect = new Rect();

        decorView.getWindowVisibleDisplayFrame(rect);

        int displayHeight = rect.height();

        // Example: the baseline is 1920 and the keyboard opens, so the frame becomes 1100. The
        // difference of 820 is over 200, so onKeyboardShown(820) fires and 1100 becomes the
        // baseline. A change of 200 px or less is ignored and the old baseline stays.
        if (keyboardHeight == 0) {
            keyboardHeight = displayHeight;
            return;
        }

        //NO CHANGE
        if (keyboardHeight == displayHeight) return;

        // only a change of more than 200px counts as the keyboard opening or closing
        if (keyboardHeight - displayHeight > 200) {

            if (null != listener) {
                listener.onKeyboardShown(keyboardHeight - displayHeight);
            }

            keyboardHeight = displayHeight;

            return;
        }

        if (displayHeight - keyboardHeight > 200) {

            if (null != listener) {
                listener.onKeyboardHidden(displayHeight - keyboardHeight);
            }

            keyboardHeight = displayHeight;

        }
    }

    public interface OnKeyboardHeightListener {

        void onKeyboardShown(int height);
        void onKeyboardHidden(int height);

    }

}
