/*
 * A single-wheel picker that is itself its own view. It extends BasePickerView and meets
 * PickerLayout by passing each styling call to the base class. PickerDialogs can therefore style
 * it like the other pickers and put it straight into a dialog.
 */
package widget.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import widget.picker.wheel.BasePickerView;
import widget.picker.wheel.PickerLayout;

/**
 * 单列选择器
 */
public class SinglePicker extends BasePickerView implements PickerLayout {
    public SinglePicker(Context context) {
        super(context);
    }

    public SinglePicker(Context context, int duration) {
        super(context, duration);
    }

    public SinglePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SinglePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View getView() {
        // The picker is itself the view, so the dialog content and the picker are the same object.
        return this;
    }

    @Override
    public void setItemPadding(int itemPadding) {
        // Several PickerLayout setters map to base methods with other names (applyItemPadding and
        // the like); the rest call the base method of the same name.
        super.applyItemPadding(itemPadding);
    }

    @Override
    public void setFontSize(int degree, float fontScale) {
        // PickerLayout sends size and scale together; the base class takes them in two calls, size
        // first.
        super.setFontSize(degree);
        super.setFontScale(fontScale);
    }

    @Override
    public void setTextSize(int textSize) {
        super.applyTextSize(textSize);
    }

    @Override
    public void setRange(int start, int end) {
        super.setRange(start, end);
    }

    @Override
    public void setSelectedScale(float selectedScale) {
        super.applySelectedScale(selectedScale);
    }

    @Override
    public void setVisibleItems(int count) {
        super.setVisibleItems(count);
    }

    @Override
    public void setTextColor(int textColor) {
        super.setTextColor(textColor);
    }

    @Override
    public void setSelectedTextColor(int selectedTextColor) {
        super.setSelectedTextColor(selectedTextColor);
    }

    @Override
    public void setDividerWidth(int dividerWidth) {
        super.applyDividerWidth(dividerWidth);
    }

    @Override
    public void setNormalTextColor(int normalTextColor) {
        super.setNormalTextColor(normalTextColor);
    }

    @Override
    public void setItemHeightRatio(float v) {
        super.applyItemHeightRatio(v);
    }
}
