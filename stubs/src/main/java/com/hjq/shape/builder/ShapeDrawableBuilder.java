// Stand-in for ShapeView (com.hjq.shape): builds a view's background shape.
package com.hjq.shape.builder;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

public class ShapeDrawableBuilder {

    private final View view;
    private int solidColor;
    private float radius;
    private int strokeColor;
    private int strokeWidth;

    public ShapeDrawableBuilder(View view) {
        this.view = view;
    }

    /**
     * Reads app:shape_solidColor, shape_radius, shape_strokeColor and shape_strokeWidth from the layout when the app
     * declares those attributes (looked up by name, as this stand-in ships no resources), and applies the shape
     * when any of them is set.
     */
    public void readAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        boolean any = false;
        int id = attrId(context, "shape_solidColor");
        if (id != 0 && has(context, attrs, id)) {
            solidColor = read(context, attrs, id, true);
            any = true;
        }
        id = attrId(context, "shape_radius");
        if (id != 0 && has(context, attrs, id)) {
            radius = read(context, attrs, id, false);
            any = true;
        }
        id = attrId(context, "shape_strokeColor");
        if (id != 0 && has(context, attrs, id)) {
            strokeColor = read(context, attrs, id, true);
            any = true;
        }
        id = attrId(context, "shape_strokeWidth");
        if (id != 0 && has(context, attrs, id)) {
            strokeWidth = read(context, attrs, id, false);
            any = true;
        }
        if (any) {
            intoBackground();
        }
    }

    private static int attrId(Context context, String name) {
        return context.getResources().getIdentifier(name, "attr", context.getPackageName());
    }

    private static boolean has(Context context, AttributeSet attrs, int id) {
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{id});
        try {
            return a.hasValue(0);
        } finally {
            a.recycle();
        }
    }

    private static int read(Context context, AttributeSet attrs, int id, boolean color) {
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{id});
        try {
            return color ? a.getColor(0, 0) : a.getDimensionPixelSize(0, 0);
        } finally {
            a.recycle();
        }
    }

    public ShapeDrawableBuilder setSolidColor(int color) {
        solidColor = color;
        return this;
    }

    public ShapeDrawableBuilder setStrokeWidth(int width) {
        strokeWidth = width;
        return this;
    }

    public GradientDrawable buildBackgroundDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        // Always a rectangle with one uniform corner radius, with no gradient or pressed-state
        // colors, whereas ShapeView also reads shape type, per-corner radii, gradients and state
        // lists, which this stub ignores.
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(solidColor);
        drawable.setCornerRadius(radius);
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        return drawable;
    }

    /** Sets the built shape as the view's background. */
    public void intoBackground() {
        view.setBackground(buildBackgroundDrawable());
    }
}
