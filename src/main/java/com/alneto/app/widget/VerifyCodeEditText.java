/*
 * Edit text that pins the cursor to the end of the text after every selection change and swallows
 * a touch-down arriving within 500 ms of the previous one.
 */
package com.alneto.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class VerifyCodeEditText extends AppCompatEditText {

    public VerifyCodeEditText(Context context) {
        super(context);
    }

    public VerifyCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerifyCodeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 控制光标始终在文本内容的后面
     */
    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // For text "1234", a tap between 2 and 3 still leaves the cursor at index 4.
        setSelection(getText().length());
    }

    private long lastTouchTime = 0;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            long currentTime = System.currentTimeMillis();
            long diff = currentTime - lastTouchTime;

            // The timestamp is refreshed even for a swallowed tap, so taps 400 ms apart are all
            // ignored after the first; returning true consumes the down event before the
            // superclass can handle it.
            if (diff < 500) { // 500 毫秒内连续点击，取消事件
                lastTouchTime = currentTime;
                return true;
            }

            lastTouchTime = currentTime;
        }
        // 调用父类的事件处理
        return super.onTouchEvent(event);
    }

}
