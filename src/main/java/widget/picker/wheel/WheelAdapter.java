/*
 * Wraps a list, or an empty one for null, and answers the list's size, the item at an index (null
 * when out of bounds) and that item's text through PickerUtils.toText.
 */
package widget.picker.wheel;

import java.util.ArrayList;
import java.util.List;

import widget.picker.util.PickerUtils;

/**
 * The items of one wheel and the text each shows.
 */
public class WheelAdapter<T> {

    private final List<T> items;

    public WheelAdapter(List<T> items) {
        this.items = items != null ? items : new ArrayList<T>();
    }

    public int getCount() {
        return items.size();
    }

    public T getItem(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    public String getItemText(int index) {
        return PickerUtils.toText(getItem(index));
    }
}
