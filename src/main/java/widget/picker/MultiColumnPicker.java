package widget.picker;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import widget.picker.wheel.WheelAdapter;

/**
 * One wheel per column. A disabled column cannot be turned; a linked column goes back to its first
 * row when the column before it changes. An ItemResolver, when set, gives the item of each column
 * from all the selected indices (for data whose later columns depend on earlier ones).
 */
public class MultiColumnPicker extends WheelGroup {

    /**
     * The given columns are updated in place (selectedIndex, selectedItem) as their wheels turn.
     */
    private final List<PickerColumn> columns;
    private ItemResolver<?> resolver;

    public MultiColumnPicker(Context context, List<PickerColumn> columns) {
        super(context);
        this.columns = columns;
        for (int i = 0; i < columns.size(); i++) {
            PickerColumn column = columns.get(i);
            SinglePicker wheel = addWheel();
            wheel.setAdapter(new WheelAdapter<>(column.items));
            wheel.setSelectedIndex(column.selectedIndex);
            wheel.setEnabled(column.enabled);
            final int at = i;
            wheel.setOnSelectedChangeListener((view, index) -> {
                column.selectedIndex = index;
                // An empty column has no item, so null is stored.
                column.selectedItem = column.items.isEmpty() ? null : column.items.get(index);
                // Only the next column is reset, and only when it is marked linked.
                if (at + 1 < columns.size() && columns.get(at + 1).linked) {
                    wheels.get(at + 1).setSelectedIndex(0);
                }
            });
        }
    }

    public MultiColumnPicker(Context context, List<Integer> selectedItems, List<List<?>> columnItems) {
        this(context, PickerColumn.buildColumns(safeSelection(selectedItems, columnItems), columnItems));
    }

    /** Drops selections outside their column, so buildColumns can read every selected item. */
    private static List<Integer> safeSelection(List<Integer> selected, List<List<?>> columnItems) {
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < columnItems.size(); i++) {
            // A null list, a short list or a null entry selects row 0. So does an index outside
            // its column, e.g. 5 in a 3-item column.
            int index = selected != null && i < selected.size() && selected.get(i) != null ? selected.get(i) : 0;
            out.add(index >= 0 && index < columnItems.get(i).size() ? index : 0);
        }
        return out;
    }

    public void setItemResolver(ItemResolver<?> resolver) {
        this.resolver = resolver;
    }

    public List<Integer> getSelectedIndices() {
        List<Integer> out = new ArrayList<>();
        for (SinglePicker wheel : wheels) {
            out.add(wheel.getSelectedIndex());
        }
        return out;
    }

    public List<String> getSelectedTexts() {
        List<String> out = new ArrayList<>();
        for (SinglePicker wheel : wheels) {
            out.add(wheel.getSelectedText());
        }
        return out;
    }

    public List<Object> getSelectedItems() {
        List<Integer> indices = getSelectedIndices();
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < wheels.size(); i++) {
            // A resolver receives all indices, because an item of a later column may depend on
            // earlier choices. Without one, each wheel gives its own item.
            out.add(resolver != null ? resolver.resolve(i, indices) : wheels.get(i).getSelectedItem());
        }
        return out;
    }
}
