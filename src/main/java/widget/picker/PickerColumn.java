/*
 * Holds one column of a multi-column picker: its items, the selected index and item, and enabled
 * and linked flags. The static helpers change a flag on one column in a list by its position.
 * buildColumns turns nested lists plus optional starting indices into columns. Items are matched
 * by the text that PickerUtils.toText gives for them, not by equals.
 */
package widget.picker;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import widget.picker.util.PickerUtils;

// 多列选择器中的单列数据
public class PickerColumn<T> {
    /**
     * 列数据源
     */
    public List<T> items;

    /**
     * 当前选中index
     */
    public int selectedIndex;
    /**
     * 当前选中数据
     */
    public T selectedItem;

    /**
     * 是否启用该列
     */
    public boolean enabled = true;

    /**
     * 是否需要依赖父列联动
     */
    public boolean linked = false;

    /**
     * 将指定列标记为不可用
     */
    public static void disableAt(int index, List<PickerColumn> columns) {
        // A null list, or an index below 0 or at or past the size, is ignored without error; the
        // same rule holds in markLinkedAt.
        if (columns == null) return;
        if (index >= 0 && index < columns.size()) {
            columns.get(index).enabled = false;
        }
    }

    /**
     * 设置当前列是否标记为联动列
     */
    public static void markLinkedAt(int index, List<PickerColumn> columns) {
        if (columns == null) return;
        if (index >= 0 && index < columns.size()) {
            columns.get(index).linked = true;
        }
    }

    /**
     * buildColumns 构建多列 Column 列表
     *
     * <p>
     * 核心用途：
     * - 将多列数据 (List<List<?>>) 转换为 Column 对象
     * - 自动设置每列的选中索引和选中项
     * </p>
     *
     * @param selected 每列初始选中索引列表，可为 null
     * @param data    多列数据源，不能为空
     * @return        构建好的 Column 列表，默认 enabled=true
     */
    public static List<PickerColumn> buildColumns(@Nullable List<Integer> selected, @NonNull List<List<?>> data) {
        List<PickerColumn> columns = new ArrayList<>();
        // selected may be shorter than data, and columns past its end start at row 0. Example:
        // selected = [2] and three columns give starting indices 2, 0 and 0.
        int selectedSize = selected != null ? selected.size() : 0;
        for (int i = 0; i < data.size(); i++) {
            List list = data.get(i);
            PickerColumn column = new PickerColumn();
            column.items = list;
            int selectedIndex = i < selectedSize ? selected.get(i) : 0;
            column.selectedIndex = selectedIndex;
            // There is no clamping: an empty column, or a starting index outside its list, makes
            // list.get throw.
            column.selectedItem = list.get(selectedIndex);
            columns.add(column);
        }
        return columns;
    }

    public T getItem(int index) {
        return items.get(index);
    }

    public String getItemText(int index) {
        return PickerUtils.toText(items.get(index));
    }

    /**
     * 用于获取某列是否存在某项数据
     */
    public int indexOfItem(T target) {
        // Returns -1 for a null or empty list, so callers can test the result for a negative value
        // before using it.
        if (items == null || items.isEmpty()) {
            return -1;
        }
        // Both sides are compared as text, so the first item whose text equals the target's text
        // wins, even if it is a different object.
        String targetText = PickerUtils.toText(target);
        for (int i = 0; i < items.size(); i++) {
            String text = PickerUtils.toText(items.get(i));
            if (TextUtils.equals(targetText, text)) {
                return i;
            }
        }
        return -1;
    }
}
