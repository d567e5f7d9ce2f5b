/*
 * Draws a vertical wheel of adapter rows centred on the selected row and lets a drag change the
 * selection. onMeasure sizes the view to the widest item text and visibleItems rows. onDraw places
 * each row at the centre plus the pixel offset, shrinks its text with distance, and dims rows
 * outside rangeStart..rangeEnd. Touch moves feed dragBy, which turns the offset into index steps
 * through setSelectedIndex and its listener; on release snapToRow animates the leftover offset to
 * zero.
 */
package widget.picker.wheel;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * One wheel: draws the rows of its adapter around a selected middle row between two divider
 * lines, and is dragged up or down to change the selection, snapping to a row on release. Rows
 * shrink away from the middle; indices outside the set range cannot be chosen.
 */
public class BasePickerView extends View {

    /** Told when the selected row changes by a drag or a call. */
    public interface OnSelectedChangeListener {
        /**
         * Called only when the clamped index differs from the current one; a drag calls it once
         * for each row it passes.
         */
        void onSelectedChanged(BasePickerView view, int index);
    }

    private static final int DEFAULT_DURATION = 200;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int duration;
    /**
     * Starts as an empty adapter so the count is 0, and setAdapter keeps the field non-null, so no
     * null checks are needed.
     */
    private WheelAdapter<?> adapter = new WheelAdapter<>(null);
    private OnSelectedChangeListener listener;
    private int selectedIndex;
    /**
     * rangeEnd at Integer.MAX_VALUE means no upper limit; clamp and dragBy also cap it at the last
     * adapter index.
     */
    private int rangeStart = 0, rangeEnd = Integer.MAX_VALUE;
    private int visibleItems = 7;
    private int textSize;
    /**
     * The selected and normal colours start at 0, which colour() treats as unset, so both follow
     * textColor until they are set.
     */
    private int textColor = 0xFF333333, selectedTextColor, normalTextColor;
    private int itemPadding, dividerWidth = 1;
    private int fontSize = 1;
    private float fontScale = 0.5f, selectedScale = 0.8f, itemHeightRatio = 0.7f;
    /** Drag distance not yet turned into whole rows, in pixels (positive: content moved down). */
    private float offset;
    private float lastY;
    /**
     * The running snap animation, cancelled on the next ACTION_DOWN so a new touch starts from the
     * current offset.
     */
    private ValueAnimator snap;

    public BasePickerView(Context context) {
        this(context, DEFAULT_DURATION);
    }

    public BasePickerView(Context context, int duration) {
        super(context);
        this.duration = duration;
        init();
    }

    public BasePickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BasePickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.duration = DEFAULT_DURATION;
        init();
    }

    private void init() {
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        paint.setTextAlign(Paint.Align.CENTER);
    }

    // ---- data ----

    public void setAdapter(WheelAdapter<?> adapter) {
        this.adapter = adapter != null ? adapter : new WheelAdapter<>(null);
        // Re-clamps because the new adapter may be shorter; the field is assigned directly, so the
        // listener is not told.
        selectedIndex = clamp(selectedIndex);
        requestLayout();
        invalidate();
    }

    public WheelAdapter<?> getAdapter() {
        return adapter;
    }

    public void setOnSelectedChangeListener(OnSelectedChangeListener listener) {
        this.listener = listener;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        int clamped = clamp(index);
        // Drops any drag offset; dragBy calls setSelectedIndexKeepingOffset so its offset
        // survives.
        offset = 0;
        if (clamped != selectedIndex) {
            selectedIndex = clamped;
            if (listener != null) {
                listener.onSelectedChanged(this, selectedIndex);
            }
        }
        invalidate();
    }

    public String getSelectedText() {
        return adapter.getItemText(selectedIndex);
    }

    public Object getSelectedItem() {
        return adapter.getItem(selectedIndex);
    }

    private int clamp(int index) {
        int last = Math.min(adapter.getCount() - 1, rangeEnd);
        if (last < 0) {
            return 0;
        }
        // Example: with 10 items and range 3..5, last is 5, so 8 gives 5 and 1 gives 3; if
        // rangeStart lies past the last item, the last item is returned.
        return Math.max(Math.min(rangeStart, last), Math.min(index, last));
    }

    // ---- style ----

    public void setRange(int start, int end) {
        rangeStart = Math.max(0, start);
        // An end below the start removes the upper limit, so setRange(5, 2) allows 5 and up; the
        // next call re-clamps the index and may notify the listener.
        rangeEnd = end < rangeStart ? Integer.MAX_VALUE : end;
        setSelectedIndex(selectedIndex);
    }

    /**
     * Even counts round up, so 4 becomes 5, and zero or negative counts end at 1 through the max.
     */
    public void setVisibleItems(int count) {
        // An odd count keeps the selected row in the middle.
        visibleItems = Math.max(1, count % 2 == 0 ? count + 1 : count);
        requestLayout();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
        invalidate();
    }

    public void setNormalTextColor(int normalTextColor) {
        this.normalTextColor = normalTextColor;
        invalidate();
    }

    public void setFontSize(int degree) {
        // Negative degrees become 0, and onDraw raises anything below 1 to 1, so 0 and 1 draw the
        // same.
        fontSize = Math.max(0, degree);
        invalidate();
    }

    public void setFontScale(float fontScale) {
        this.fontScale = fontScale > 0 ? fontScale : 0.5f;
        invalidate();
    }

    protected void applyTextSize(int textSize) {
        if (textSize > 0) {
            this.textSize = textSize;
            requestLayout();
        }
    }

    protected void applyItemPadding(int itemPadding) {
        this.itemPadding = Math.max(0, itemPadding);
        requestLayout();
    }

    protected void applySelectedScale(float selectedScale) {
        this.selectedScale = selectedScale > 0 ? selectedScale : 0.8f;
        invalidate();
    }

    protected void applyDividerWidth(int dividerWidth) {
        this.dividerWidth = Math.max(0, dividerWidth);
        invalidate();
    }

    protected void applyItemHeightRatio(float ratio) {
        // Ratios outside (0, 1] fall back to 0.7, so a row is never shorter than the text size.
        itemHeightRatio = ratio > 0 && ratio <= 1 ? ratio : 0.7f;
        requestLayout();
    }

    /** A colour with no alpha at all (0x00RRGGBB) counts as unset, and the text colour is used. */
    private int colour(int value) {
        return (value >>> 24) == 0 ? textColor : value;
    }

    private int itemHeight() {
        // Example: 48px text at ratio 0.7 gives round(68.57) = 69px rows; the floor of 1 keeps
        // onDraw's division by row height away from zero.
        return Math.max(1, Math.round(textSize / itemHeightRatio));
    }

    // ---- measuring and drawing ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // onDraw leaves the paint at the last row's scaled size, so the full size is set again
        // before measuring.
        paint.setTextSize(textSize);
        float widest = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            widest = Math.max(widest, paint.measureText(adapter.getItemText(i)));
        }
        int width = (int) widest + 2 * itemPadding + getPaddingLeft() + getPaddingRight();
        int height = itemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int rowHeight = itemHeight();
        float centerX = getWidth() / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        int half = visibleItems / 2;
        // One extra row on each side is drawn so rows sliding in during a drag appear; with
        // visibleItems 7, d runs from -4 to 4.
        for (int d = -half - 1; d <= half + 1; d++) {
            int index = selectedIndex + d;
            // Rows outside the adapter are skipped; rows outside the range are still drawn, only
            // dimmed.
            if (index < 0 || index >= adapter.getCount()) {
                continue;
            }
            float y = centerY + d * rowHeight + offset;
            float distance = Math.abs(y - centerY) / rowHeight;
            // Within half a row the text is full size. Further out the scale is selectedScale
            // raised to fontSize × distance, floored at fontScale; with the defaults, distances 1,
            // 2, 3 and 4 give 0.8, 0.64, 0.512 and 0.5.
            float scale = distance < 0.5f ? 1f
                    : Math.max(fontScale, (float) Math.pow(selectedScale, Math.max(1, fontSize) * distance));
            paint.setTextSize(textSize * scale);
            boolean selectable = index >= rangeStart && index <= rangeEnd;
            int color = distance < 0.5f ? colour(selectedTextColor) : colour(normalTextColor);
            // Out-of-range rows keep their RGB with a third of the alpha, so 255 becomes 85.
            paint.setColor(selectable ? color : Color.argb(Color.alpha(color) / 3, Color.red(color), Color.green(color), Color.blue(color)));
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Subtracting the mean of the ascent (negative) and the descent centres the glyphs
            // vertically on y.
            canvas.drawText(adapter.getItemText(index), centerX, y - (fm.ascent + fm.descent) / 2, paint);
        }
        if (dividerWidth > 0) {
            paint.setColor(colour(normalTextColor));
            paint.setStrokeWidth(dividerWidth);
            // The dividers frame the middle row, half a row above and below the centre, inset by
            // itemPadding at both ends.
            float top = centerY - rowHeight / 2f, bottom = centerY + rowHeight / 2f;
            canvas.drawLine(itemPadding, top, getWidth() - itemPadding, top, paint);
            canvas.drawLine(itemPadding, bottom, getWidth() - itemPadding, bottom, paint);
        }
    }

    // ---- dragging ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || adapter.getCount() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (snap != null) {
                    snap.cancel();
                }
                lastY = event.getY();
                // Stops parents such as scroll containers from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragBy(event.getY() - lastY);
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                snapToRow();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Moves the rows by dy pixels, turning each whole row passed into a change of selection. */
    private void dragBy(float dy) {
        int rowHeight = itemHeight();
        offset += dy;
        // A positive offset moves content down and brings the previous row to the middle. With
        // 69px rows, an offset of 40 passes 34.5, so it becomes -29 and the index drops by one;
        // the stop is rangeStart or 0.
        while (offset >= rowHeight / 2f && selectedIndex > Math.max(0, rangeStart)) {
            offset -= rowHeight;
            setSelectedIndexKeepingOffset(selectedIndex - 1);
        }
        while (offset <= -rowHeight / 2f && selectedIndex < Math.min(adapter.getCount() - 1, rangeEnd)) {
            offset += rowHeight;
            setSelectedIndexKeepingOffset(selectedIndex + 1);
        }
        // At either end the wheel gives at most half a row.
        offset = Math.max(-rowHeight / 2f, Math.min(rowHeight / 2f, offset));
        invalidate();
    }

    private void setSelectedIndexKeepingOffset(int index) {
        // setSelectedIndex zeroes the offset, so it is saved and restored around the call.
        float keep = offset;
        setSelectedIndex(index);
        offset = keep;
    }

    private void snapToRow() {
        if (offset == 0) {
            return;
        }
        // Animates only the offset back to 0; the selection is already settled, since dragBy
        // leaves at most half a row.
        snap = ValueAnimator.ofFloat(offset, 0f);
        snap.setDuration(duration);
        snap.addUpdateListener(a -> {
            offset = (float) a.getAnimatedValue();
            invalidate();
        });
        snap.start();
    }
}
