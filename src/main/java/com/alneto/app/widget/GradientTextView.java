/*
 * A TextView that paints its text with a linear colour gradient and can fake bold text. Colours
 * and the bold flag come from XML attributes at construction time. The gradient shader is rebuilt
 * from the view's size whenever layout changes its bounds.
 */
package com.alneto.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.alneto.app.R;

/**
 * @Description: 支持渐变的TextView
 */

public class GradientTextView extends AppCompatTextView {

    /**
     * Gradient end points, filled once from attributes and not changed afterwards.
     */
    private int startColor, endColor;

    private boolean useBold;

    public GradientTextView(@NonNull Context context) {
        this(context, null);
    }

    public GradientTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradientTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttributes(context, attrs);
    }

    private void initAttributes(@NonNull Context context, @Nullable AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GradientTextView);
        // If attributes cannot be read, both colours stay 0 and bold stays off.
        if (ta == null) return;
        useBold = ta.getBoolean(0, false);
        // Index 2 is the start colour and index 1 the end colour; they fall back to the app's
        // primary and accent colours.
        startColor = ta.getColor(2, getResources().getColor(R.color.common_primary_color));
        endColor = ta.getColor(1, getResources().getColor(R.color.common_accent_color));
        ta.recycle();
        // Fake bold is drawn by the paint itself, so it also works for fonts that have no bold
        // weight.
        if (useBold) getPaint().setFakeBoldText(true);
    }

    @Override
    @SuppressLint("DrawAllocation")
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The shader runs diagonally from the top-left to the bottom-right of the view. For a 200
        // by 40 view it goes from (0,0) to (200,40), and CLAMP repeats the end colours past those
        // points.
        if (changed) {
            getPaint().setShader(new LinearGradient(0, 0, getWidth(), getHeight(),
                startColor, endColor, Shader.TileMode.CLAMP));
        }
    }
}
