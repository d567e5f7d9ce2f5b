/*
 * Turns a RecyclerView into a picker wheel. A LinearSnapHelper snaps the nearest item to the
 * center, and on every layout and scroll each child is scaled, and optionally faded, by its
 * distance from the center. When visibleCount is non-zero, onMeasure sizes the view to that many
 * items and adds padding so the end items can reach the center. Each time scrolling goes idle, the
 * listener gets the snapped position. Instances come from the Builder.
 */
package com.alneto.app.manager;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public final class PickerLayoutManager extends LinearLayoutManager {

    //可见条目的数量
    private final int visibleCount;
    //排列放向，0为水平排列，1为垂直排列
    private final int orientation;
    //开启透明效果
    private final boolean alphaEnabled;
    //缩小的倍速
    private final float shrinkFactor;
    //保持条目与中心点对齐
    private final LinearSnapHelper snapHelper = new LinearSnapHelper();
    //条目选择监听器
    @Nullable
    private OnItemSelectedListener onItemSelectedListener;
    //选取类对于的Picker列表
    private RecyclerView recyclerView;

    /**
     * orientation is passed to LinearLayoutManager and is also kept here to pick the axis for
     * scaling and measuring.
     */
    private PickerLayoutManager(Context context, int orientation, boolean reverseLayout,
                                 int visibleCount, float shrinkFactor, boolean alphaEnabled) {
        super(context, orientation, reverseLayout);
        this.visibleCount = visibleCount;
        this.orientation = orientation;
        this.alphaEnabled = alphaEnabled;
        this.shrinkFactor = shrinkFactor;
    }

    /**
     * Scale is 1 - (1 - shrinkFactor) * min(half, distance) / half, where half is half the width
     * and distance runs from the view's center to the child's center. Example: width 300,
     * shrinkFactor 0.6: a centered child gets 1, one 75 px off gets 0.8, one 150 px or more off
     * gets 0.6, and with alpha enabled the same value becomes its alpha.
     */
    private void scaleChildrenHorizontally() {

        float centerOffset = getWidth() / 2F;

        for (int i = 0; i < getChildCount(); i++) {

            View view = getChildAt(i);
            float childCenter;

            if (view != null) {
                childCenter = (getDecoratedLeft(view) + getDecoratedRight(view)) / 2F;
            } else {
                continue;
            }

            float incrementDecrement = -1 * (1 - shrinkFactor);
            float coeff = Math.min(centerOffset, Math.abs(centerOffset - childCenter)) * incrementDecrement / centerOffset + 1;
            view.setScaleX(coeff);
            view.setScaleY(coeff);
            if (alphaEnabled) {
                view.setAlpha(coeff);
            }
        }
    }


    /**
     * Uses the same formula as the horizontal pass, with half the height and each child's vertical
     * center.
     */
    private void scaleChildrenVertically() {

        float centerOffset = getHeight() / 2F;

        for (int i = 0; i < getChildCount(); i++) {

            View view = getChildAt(i);
            float childCenter;

            if (view != null) {
                childCenter = (getDecoratedTop(view) + getDecoratedBottom(view)) / 2F;
            } else {
                continue;
            }

            float incrementDecrement = -1 * (1 - shrinkFactor);
            float coeff = Math.min(centerOffset, Math.abs(centerOffset - childCenter)) * incrementDecrement / centerOffset + 1;
            view.setScaleX(coeff);
            view.setScaleY(coeff);
            if (alphaEnabled) {
                view.setAlpha(coeff);
            }
        }
    }

    /**
     * Also returns 0 when the snap helper finds no view, so an empty list reads the same as the
     * first item.
     */
    public int getCurrentPosition() {
        View currentView = snapHelper.findSnapView(this);

        if (currentView == null) {
            return 0;
        }

        return getPosition(currentView);
    }

    public void setOnItemSelectedListener(@Nullable OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    /**
     * A non-zero visibleCount turns auto-measure off, so the size computed in onMeasure is the one
     * RecyclerView uses.
     */
    @Override
    public boolean isAutoMeasureEnabled() {
        return visibleCount == 0;
    }

    /**
     * Clip-to-padding is turned off so children drawn inside the padding added by onMeasure stay
     * visible, which lets the end items scroll to the center.
     */
    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
        view.setClipToPadding(false);
        snapHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        recyclerView = null;
    }

    /**
     * Scaling runs after super has placed the children, and it is skipped in pre-layout, whose
     * positions are temporary.
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        if (getItemCount() >= 0 && !state.isPreLayout()) {
            if (orientation == RecyclerView.HORIZONTAL) {
                scaleChildrenHorizontally();
            } else if (orientation == RecyclerView.VERTICAL) {
                scaleChildrenVertically();
            }
        }
    }

    /**
     * Every item is assumed to share the size of item 0. Example, vertical, item height 40,
     * visibleCount 5: height 200 and top and bottom padding (5 - 1) / 2 * 40 = 80, so item 0's
     * center sits at 100, the middle. The division rounds down, so a visibleCount of 4 gives one
     * item of padding.
     */
    @Override
    public void onMeasure(@NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state, int widthSpec, int heightSpec) {
        int hPadding = getPaddingLeft() + getPaddingRight();
        int vPadding = getPaddingTop() + getPaddingBottom();

        int width = chooseSize(widthSpec, hPadding, ViewCompat.getMinimumWidth(recyclerView));
        int height = chooseSize(heightSpec, vPadding, ViewCompat.getMinimumHeight(recyclerView));

        if (state.getItemCount() != 0 && visibleCount != 0) {

            View child = recycler.getViewForPosition(0);
            measureChildWithMargins(child, widthSpec, heightSpec);

            if (orientation == HORIZONTAL) {
                width = child.getMeasuredWidth() * visibleCount;
                int padding = ((visibleCount - 1) / 2) * child.getMeasuredWidth();
                recyclerView.setPadding(padding, 0, padding, 0);
            } else if (orientation == VERTICAL) {
                height = child.getMeasuredHeight() * visibleCount;
                int padding = ((visibleCount - 1) / 2) * child.getMeasuredHeight();
                recyclerView.setPadding(0, padding, 0, padding);
            }
        }

        setMeasuredDimension(width, height);
    }

    /**
     * Fires on every change to idle and reports whichever item the snap helper finds nearest the
     * center at that moment.
     */
    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE && onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(recyclerView, getCurrentPosition());
        }
    }

    /**
     * Scales from the child positions before this dx is applied; the next scroll or layout pass
     * picks up the moved positions.
     */
    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        scaleChildrenHorizontally();
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        scaleChildrenVertically();
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    /**
     * Defaults: vertical, three visible items, shrink 0.6, alpha on, no reverse layout and no
     * listener.
     */
    public static final class Builder {

        @NonNull
        private final Context context;
        private int  orientation         = RecyclerView.VERTICAL;
        private int  visibleCount        = 3;
        private float shrinkFactor       = 0.6f;
        private boolean alphaEnabled       = true;
        private boolean reverseLayout;
        private OnItemSelectedListener listener;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        public PickerLayoutManager build() {
            PickerLayoutManager layoutManager = new PickerLayoutManager(context, orientation, reverseLayout, visibleCount, shrinkFactor, alphaEnabled);
            layoutManager.setOnItemSelectedListener(listener);
            return layoutManager;
        }

        /**
         * Builds a new manager on each call and installs it, replacing whatever layout manager the
         * RecyclerView had.
         */
        public void attachTo(RecyclerView recyclerView) {
            PickerLayoutManager layoutManager = build();
            recyclerView.setLayoutManager(layoutManager);
        }

        public Builder setAlphaEnabled(boolean enabled) {
            alphaEnabled = enabled;
            return this;
        }

        public Builder setVisibleCount(int visibleCount) {
            this.visibleCount = visibleCount;
            return this;
        }

        public Builder setOnItemSelectedListener(OnItemSelectedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Expects RecyclerView.HORIZONTAL or VERTICAL; LinearLayoutManager rejects any other value
         * with IllegalArgumentException when build runs.
         */
        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder setReverseLayout(boolean reverseLayout) {
            this.reverseLayout = reverseLayout;
            return this;
        }

        /**
         * A value of 1 keeps every item at full size; 0 shrinks items at or beyond half the view's
         * size from the center to nothing and, with alpha on, makes them fully transparent.
         */
        public Builder setShrinkFactor(float shrinkFactor) {
            this.shrinkFactor = shrinkFactor;
            return this;
        }
    }

    /**
     * newPosition is the adapter position from getCurrentPosition, which is 0 when no snapped view
     * is found.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(RecyclerView recyclerView, int newPosition);
    }
}
