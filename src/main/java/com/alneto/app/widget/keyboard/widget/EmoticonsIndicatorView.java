/*
 * Draws its dots straight onto the canvas from two fields, count and selected, and every public
 * method sets them through update. The showPage/movePosition pair takes the page count from the
 * caller, while resetPage/selectPosition reads it from the set. Their parameter orders match the
 * two listener interfaces of EmoticonsFuncView.
 */
package com.alneto.app.widget.keyboard.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.widget.emoticon.entity.EmoticonEntity;
import app.widget.emoticon.util.ScreenUtil;

/**
 * Row of dots under the emoticon pager, one per page of the current set, with the page shown
 * highlighted (XhsEmoticonsKeyboard's EmoticonsIndicatorView). Sets that do not want an indicator,
 * and sets of a single page, show none.
 */
public class EmoticonsIndicatorView extends View {

    private static final int COLOR_NORMAL = 0xFFCCCCCC;
    private static final int COLOR_SELECTED = 0xFF666666;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int dotRadius;
    private final int dotSpacing;
    private int count;
    private int selected;

    public EmoticonsIndicatorView(Context context) {
        this(context, null);
    }

    public EmoticonsIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotRadius = ScreenUtil.dpToPx(context, 3);
        dotSpacing = ScreenUtil.dpToPx(context, 8);
    }

    /**
     * Moves the highlight inside the current set.
     */
    public void showPage(int position, int pageSize, EmoticonEntity emoticonEntity) {
        update(pageSize, position, emoticonEntity);
    }

    /**
     * Rebuilds the dots for a newly entered set and highlights position.
     */
    public void resetPage(int position, EmoticonEntity emoticonEntity) {
        update(emoticonEntity == null ? 0 : emoticonEntity.getPageCount(), position, emoticonEntity);
    }

    public void movePosition(int pagerCount, int position, EmoticonEntity emoticonEntity) {
        showPage(position, pagerCount, emoticonEntity);
    }

    public void selectPosition(int position, EmoticonEntity emoticonEntity) {
        resetPage(position, emoticonEntity);
    }

    private void update(int pageCount, int position, EmoticonEntity entity) {
        boolean show = entity != null && entity.isShowIndicator() && pageCount > 1;
        // INVISIBLE rather than GONE keeps the view's measured height, so views below do not shift
        // when a set without dots is shown.
        setVisibility(show ? VISIBLE : INVISIBLE);
        count = show ? pageCount : 0;
        // The position is not checked against count; a value outside 0..count-1 highlights no dot.
        selected = position;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height fits one dot, one spacing and the vertical padding; with a 6 px radius and 16
        // px spacing that is 28 px plus padding.
        int height = resolveSize(dotRadius * 2 + getPaddingTop() + getPaddingBottom() + dotSpacing, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count <= 0) {
            return;
        }
        int step = dotRadius * 2 + dotSpacing;
        int total = count * dotRadius * 2 + (count - 1) * dotSpacing;
        // The row is centred on the full width and ignores horizontal padding. With 3 dots, radius
        // 6 and spacing 16, the total is 68, and on a 1080 px view the centres fall at 512, 540
        // and 568.
        float x = (getWidth() - total) / 2f + dotRadius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selected ? COLOR_SELECTED : COLOR_NORMAL);
            canvas.drawCircle(x + i * step, y, dotRadius, paint);
        }
    }
}
