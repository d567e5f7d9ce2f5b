/*
 * Keeps every style setting in a nullable field and applies the ones that are set to each wheel
 * through style(), both when a wheel is added and when a setter changes a value. Subclasses build
 * their columns with addWheel and trim them with removeWheelsFrom, which keep the wheels list and
 * the child views in step.
 */
package widget.picker;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import widget.picker.wheel.PickerLayout;

/**
 * Several wheels side by side sharing one style; the base of the multi-column, date, time and
 * calendar pickers. Style calls go to every wheel, including wheels added later.
 */
public class WheelGroup extends LinearLayout implements PickerLayout {

    /**
     * Same order as the child views; subclasses read it by index, so wheels must be added and
     * removed only through addWheel and removeWheelsFrom.
     */
    protected final List<SinglePicker> wheels = new ArrayList<>();
    /**
     * Boxed so that null means never set; style() skips null fields and leaves the wheel's own
     * default.
     */
    private Integer itemPadding, textSize, textColor, selectedTextColor, normalTextColor, dividerWidth, visibleItems, fontSize;
    private Float fontScale, selectedScale, itemHeightRatio;

    public WheelGroup(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /** Adds a wheel taking an equal share of the width, styled like the others. */
    protected SinglePicker addWheel() {
        SinglePicker wheel = new SinglePicker(getContext());
        // Width 0 with weight 1 splits the row evenly: three wheels take a third each.
        addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        wheels.add(wheel);
        style(wheel);
        return wheel;
    }

    /** Removes the wheels from index on. */
    protected void removeWheelsFrom(int index) {
        while (wheels.size() > index) {
            // Removes from the end, so the loop ends once the size reaches index; an index at or
            // above the size removes nothing.
            removeView(wheels.remove(wheels.size() - 1));
        }
    }

    private void style(SinglePicker w) {
        if (textColor != null) w.setTextColor(textColor);
        if (selectedTextColor != null) w.setSelectedTextColor(selectedTextColor);
        if (normalTextColor != null) w.setNormalTextColor(normalTextColor);
        if (visibleItems != null) w.setVisibleItems(visibleItems);
        // setFontSize sets fontScale together with fontSize, so fontScale is non-null here
        // whenever fontSize is.
        if (fontSize != null) w.setFontSize(fontSize, fontScale);
        if (textSize != null) w.setTextSize(textSize);
        if (itemPadding != null) w.setItemPadding(itemPadding);
        if (dividerWidth != null) w.setDividerWidth(dividerWidth);
        if (selectedScale != null) w.setSelectedScale(selectedScale);
        if (itemHeightRatio != null) w.setItemHeightRatio(itemHeightRatio);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setItemPadding(int itemPadding) {
        this.itemPadding = itemPadding;
        restyle();
    }

    @Override
    public void setFontSize(int degree, float fontScale) {
        this.fontSize = degree;
        this.fontScale = fontScale;
        restyle();
    }

    @Override
    public void setTextSize(int textSize) {
        this.textSize = textSize;
        restyle();
    }

    /** Limits the first wheel's choosable rows. */
    @Override
    public void setRange(int start, int end) {
        if (!wheels.isEmpty()) {
            // The range is not stored, so wheels added later do not get it; with no wheels the
            // call does nothing.
            wheels.get(0).setRange(start, end);
        }
    }

    @Override
    public void setSelectedScale(float selectedScale) {
        this.selectedScale = selectedScale;
        restyle();
    }

    @Override
    public void setVisibleItems(int count) {
        this.visibleItems = count;
        restyle();
    }

    @Override
    public void setTextColor(int textColor) {
        this.textColor = textColor;
        restyle();
    }

    @Override
    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
        restyle();
    }

    @Override
    public void setDividerWidth(int dividerWidth) {
        this.dividerWidth = dividerWidth;
        restyle();
    }

    @Override
    public void setNormalTextColor(int normalTextColor) {
        this.normalTextColor = normalTextColor;
        restyle();
    }

    @Override
    public void setItemHeightRatio(float ratio) {
        this.itemHeightRatio = ratio;
        restyle();
    }

    private void restyle() {
        // Applies every value that is set, not just the changed one, to each existing wheel.
        for (SinglePicker w : wheels) {
            style(w);
        }
    }
}
