package widget.picker.wheel;

import android.view.View;

/**
 * A picker that a PickerDialog shows: its view and the wheel style PickerConfig sets.
 */
public interface PickerLayout {

    /**
     * The view the dialog shows; the setters below only style the wheel inside it.
     */
    View getView();

    void setItemPadding(int itemPadding);

    /** Text shrink steps away from the middle row, and the smallest scale text shrinks to. */
    void setFontSize(int degree, float fontScale);

    void setTextSize(int textSize);

    /** Limits the choosable indices to start..end (inclusive). */
    void setRange(int start, int end);

    void setSelectedScale(float selectedScale);

    void setVisibleItems(int count);

    void setTextColor(int textColor);

    void setSelectedTextColor(int selectedTextColor);

    void setDividerWidth(int dividerWidth);

    void setNormalTextColor(int normalTextColor);

    /** Text size divided by row height. */
    void setItemHeightRatio(float ratio);
}
