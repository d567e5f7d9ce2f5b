/*
 * Wraps a nested view pager so that an argument or array-index exception raised while deciding
 * touch interception is swallowed, and the pager declines to intercept that event instead of
 * crashing.
 */
package com.alneto.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.hjq.widget.layout.NestedViewPager;

public final class PhotoViewPager extends NestedViewPager {

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 拦截触摸事件时抛出的异常直接忽略，不拦截事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            // Returning false leaves the event with the child view that was already receiving it.
            return false;
        }
    }
}
