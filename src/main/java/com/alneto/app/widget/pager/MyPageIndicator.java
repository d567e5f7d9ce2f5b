/*
 * Draws one dot per page in a row centred in the view, with the dot at the current page in a
 * different colour. Setting the page count hides the view with GONE for counts of one or less, and
 * requests a new layout because the measured width depends on the count. Setting the current page
 * only redraws. onMeasure and onDraw use the same row-width formula, so the drawn row matches the
 * measured size.
 */
package com.alneto.app.widget.pager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Page dots for a {@link PageGridView}: one dot per page, the current one drawn solid.
 * Hidden while there is at most one page.
 */
public class MyPageIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float gap;
    private int pageCount;
    private int currentPage;

    public MyPageIndicator(Context context) {
        this(context, null);
    }

    public MyPageIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // The radius and gap are in dp converted to pixels: at density 2 they are 6px and 12px.
        radius = 3 * density;
        gap = 6 * density;
    }

    public void setPageCount(int count) {
        pageCount = count;
        setVisibility(count > 1 ? VISIBLE : GONE);
        requestLayout();
        invalidate();
    }

    public void setCurrentPage(int page) {
        currentPage = page;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example at density 2 with 4 pages: 4*2*6 + 3*12 = 84px plus padding. Math.max keeps the
        // gap term at zero when the count is 0.
        int width = (int) (pageCount * 2 * radius + Math.max(0, pageCount - 1) * gap)
                + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float total = pageCount * 2 * radius + Math.max(0, pageCount - 1) * gap;
        // Adding the radius moves x from the left edge of the centred row to the first dot's
        // centre, because drawCircle takes a centre point.
        float x = (getWidth() - total) / 2f + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < pageCount; i++) {
            // A currentPage outside 0..pageCount-1 leaves every dot in the inactive colour.
            paint.setColor(i == currentPage ? Color.parseColor("#4563F8") : Color.parseColor("#C9CDD4"));
            canvas.drawCircle(x, y, radius, paint);
            x += 2 * radius + gap;
        }
    }
}
