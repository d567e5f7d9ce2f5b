/*
 * Frame layout with exactly one child, a drawer slid vertically by a ViewDragHelper between top 0
 * and minus its own height. Touch drags, openDrawer, closeDrawer and release settling all move it
 * through the helper, whose position callback stores the top in drawerOffset and requests a
 * layout; onLayout then places the child at that offset, and computeScroll advances each settle
 * animation frame by frame. When motion stops, isDrawerOpened is recomputed from the final top and
 * the listener hears of drag start, settle and hiding.
 */
package com.alneto.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

public class VerticalDrawerLayout extends FrameLayout {
    private ViewDragHelper dragHelper;
    private View drawerView;
    /**
     * Last top reported by the drag helper; keeping it lets each layout pass reapply the dragged
     * position instead of resetting the drawer to the top.
     */
    private int drawerOffset = 0;
    /**
     * Fraction of the drawer's height: a slow release pulled up by at least 30 percent hides the
     * drawer, less returns it to 0.
     */
    private static final float DRAG_THRESHOLD = 0.3f;
    private DrawerListener listener;
    /**
     * True once the drawer has come to rest at minus its height; while true, both touch methods
     * fall back to FrameLayout, so the helper sees no touches and dragging stops until openDrawer
     * runs.
     */
    private boolean isDrawerOpened = false;

    public VerticalDrawerLayout(Context context) {
        super(context);
        initDragHelper();
    }

    public VerticalDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDragHelper();
    }

    public VerticalDrawerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDragHelper();
    }

    private void initDragHelper() {
        // Sensitivity 0.5 makes the helper's touch slop twice the default, so a finger must travel
        // further before a drag starts.
        dragHelper = ViewDragHelper.create(this, 0.5f, new DragCallback());
    }

    /**
     * 定期执行的方法
     */
    @Override
    public void computeScroll() {
        // Settling started by smoothSlideViewTo or settleCapturedViewAt only advances through this
        // callback, which is why those callers invalidate afterwards.
        if (dragHelper.continueSettling(true)) {
            // 如果是还处于滚动中，则调用强制重绘界面属性
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * 关闭抽屉
     */
    public void closeDrawer() {
        // Needs drawerView from onFinishInflate; keeping the current left means only the vertical
        // position animates.
        int top =-drawerView.getHeight();
        dragHelper.smoothSlideViewTo(
                drawerView,
                drawerView.getLeft(),
                top
        );
        invalidate();
    }

    /**
     * 返回抽屉是否打开
     */
    public boolean isOpened() {
        return isDrawerOpened;
    }

    /**
     * 打开抽屉
     */
    public void openDrawer() {
        int top = 0;
        dragHelper.smoothSlideViewTo(
                drawerView,
                drawerView.getLeft(),
                top
        );
        invalidate();
    }

    public void setListener(DrawerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() != 1) {
            // Zero or several children throw at inflation, so child 0 is always the drawer.
            throw new RuntimeException("子View必须只有1个，就是抽屉View");
        }
        drawerView = getChildAt(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (isDrawerOpened) {
            return super.onInterceptTouchEvent(event);
        }
        // Returning true lets the helper take over the gesture once it detects a vertical drag on
        // the drawer.
        return dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // super positions the child first, then the second layout call overrides its top with
        // drawerOffset plus the top margin: offset -200 and margin 10 put the top at -190.
        super.onLayout(changed, left, top, right, bottom);
        ViewGroup.MarginLayoutParams params = (MarginLayoutParams) drawerView.getLayoutParams();
        drawerView.layout(params.leftMargin,
                drawerOffset + params.topMargin,
                drawerView.getMeasuredWidth() + params.leftMargin,
                drawerOffset + drawerView.getMeasuredHeight() + params.topMargin);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isDrawerOpened) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        // Returning true claims the whole gesture, so the helper also receives the moves and the
        // release after the down event.
        return true;
    }

    public class DragCallback extends ViewDragHelper.Callback {
        private int capturedLeft;
        private int capturedTop;

        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            // Only the drawer can be grabbed; any other view is refused.
            return child == drawerView;
        }

        @Override
        public void onViewCaptured(@NonNull View capturedChild, int activePointerId) {
            super.onViewCaptured(capturedChild, activePointerId);
            // 在被捕获拖动时触发
            capturedLeft = capturedChild.getLeft();
            // The capture position is saved so the release handler can measure the gesture's net
            // movement.
            capturedTop = capturedChild.getTop();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            super.onViewDragStateChanged(state);
            if (state == ViewDragHelper.STATE_DRAGGING) {
                // 在拖动开始时触发
                if (listener != null) {
                    listener.onDragStarted();
                }
            } else if (state == ViewDragHelper.STATE_IDLE) {
                // 在拖动结束时触发
                if (listener != null) {
                    listener.onDragSettled();
                }
                // Recomputed on every return to idle: true only when the drawer rests exactly at
                // minus its height, for example -400 for a 400-pixel drawer; any other resting top
                // sets it false, and each true result fires onDrawerHidden.
                isDrawerOpened=drawerView.getTop()== -drawerView.getHeight();
            if (isDrawerOpened) {
                    if (listener != null) {
                        listener.onDrawerHidden();
                    }
                }
            }
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            // Saving the top before requestLayout keeps the next onLayout consistent with the
            // dragged position; without it the relayout would put the drawer back at its earlier
            // offset.
            drawerOffset = top;
            requestLayout();
        }

        /**
         * 让VIewDragHelper强大之处是，放手的时候Child自动动画移动到最终位置
         */
        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            int finalLeft = releasedChild.getLeft(); // 确定最终 x 坐标
            final int finalLeft1 = releasedChild.getLeft();
            final int finalTop1 = releasedChild.getTop();
            int dx = finalLeft1 - capturedLeft;
            int dy = finalTop1 - capturedTop;
            // 需要隐藏侧滑栏和显示侧滑栏和恢复滑动的三次动画
            final Runnable hideRunnable = new Runnable() {
                @Override
                public void run() {
                    int finalTop = -drawerView.getHeight();
                    dragHelper.settleCapturedViewAt(finalLeft, finalTop);
                }
            };

            final Runnable showRunnable = new Runnable() {
                @Override
                public void run() {
                    int finalTop = 0;
                    dragHelper.settleCapturedViewAt(finalLeft, finalTop);
                }
            };

            final Runnable settleRunnable = new Runnable() {
                @Override
                public void run() {
                    // progress is top over height and negative when pulled up: top -120 of height
                    // 400 gives -0.3, which reaches DRAG_THRESHOLD and hides; top -80 gives -0.2
                    // and returns to 0.
                    float progress = (releasedChild.getTop() * 1.0f / releasedChild.getHeight());
                    if (Math.abs(progress) >= DRAG_THRESHOLD) {
                        // 超过阈值，自动收起抽屉
                        hideRunnable.run();
                    } else {
                        showRunnable.run();
                    }
                }
            };

            // Only a release whose net movement since capture is more vertical than horizontal
            // starts a settle; otherwise, as for a tap with no vertical movement, the drawer stays
            // where it was let go.
            if (Math.abs(dy) > Math.abs(dx)) {
                // A release faster than the helper's minimum fling velocity is decided by
                // direction alone; slower ones fall back to the position threshold.
                if (Math.abs(yvel) > Math.abs(dragHelper.getMinVelocity())) {
                    // A fast downward fling reopens the drawer; an upward fling hides it.
                    if (yvel > 0) {
                        showRunnable.run();
                    } else {
                        hideRunnable.run();
                    }
                }  else {
                    settleRunnable.run();
                }
            }
            invalidate();
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            // Limits the drag to between minus the drawer height and 0: top 50 becomes 0, and -500
            // on a 400-pixel drawer becomes -400.
            if (top > 0){
                return 0;
            }
            return Math.max(top, -drawerView.getHeight());
        }

        @Override
        public int getViewVerticalDragRange(@NonNull View child) {
            // A non-zero range marks the drawer as vertically draggable for the helper; the null
            // check covers calls before onFinishInflate.
            if (drawerView == null) return 0;
            return drawerView == child ? drawerView.getHeight() : 0;
        }
    }

    /**
     * 抽屉状态改变的事件
     */
    public interface DrawerListener{
        /**
         * Called after motion comes to rest at minus the drawer height.
         */
        void onDrawerHidden();

        void onDragStarted();

        void onDragSettled();
    }
}
