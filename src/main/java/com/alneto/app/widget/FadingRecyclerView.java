/*
 * A RecyclerView whose top and bottom fading edges can each be switched on or off, from XML
 * attributes or at run time. While an edge is off its strength is reported as zero, so no fade is
 * drawn there. The edge must also be enabled in the usual View way for any fade to appear.
 */
package com.alneto.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alneto.app.R;

/**
 * Description: 用于使RecyclerView可编程控制顶部、底部边衬区域的渐变
 */
public class FadingRecyclerView extends RecyclerView {

    /**
     * Both default to false, so neither edge fades unless an attribute or setter turns it on.
     */
    private boolean topFadingEnabled, bottomFadingEnabled;

    public FadingRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public FadingRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FadingRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FadingRecyclerView);
        // The styleable is read by position: index 1 sets the top flag and index 0 sets the bottom
        // flag.
        topFadingEnabled = typedArray.getBoolean(1, false);
        bottomFadingEnabled = typedArray.getBoolean(0, false);
        typedArray.recycle();
    }

    /**
     * The setters do not redraw the view; a change shows on the next draw.
     */
    public void setBottomFadingEnabled(boolean bottomFadingEnabled) {
        this.bottomFadingEnabled = bottomFadingEnabled;
    }

    public void setTopFadingEnabled(boolean topFadingEnabled) {
        this.topFadingEnabled = topFadingEnabled;
    }

    @Override
    public float getBottomFadingEdgeStrength() {
        if (bottomFadingEnabled) {
            return super.getBottomFadingEdgeStrength();
        }

        return 0;
    }

    @Override
    public float getTopFadingEdgeStrength() {
        if (topFadingEnabled) {
            return super.getTopFadingEdgeStrength();
        }

        return 0;
    }
}
