package widget.picker.util;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Text and lookup helpers of the wheel picker.
 */
public final class PickerUtils {

    private PickerUtils() {
    }

    /**
     * The text a wheel shows for an item: a CharSequence as it is, a bean through its getName()
     * or getText() when it has one (the app's beans: DegreeBean, MajorBean, ...), else toString().
     * Null shows as "".
     */
    public static String toText(Object item) {
        if (item == null) {
            return "";
        }
        if (item instanceof CharSequence) {
            return item.toString();
        }
        // getName wins when a class has both. getMethod finds only public methods, inherited ones
        // included. A getter that throws also moves on to the next one.
        for (String getter : new String[]{"getName", "getText"}) {
            try {
                Method m = item.getClass().getMethod(getter);
                if (m.getParameterTypes().length == 0) {
                    Object value = m.invoke(item);
                    // A getter returning null shows as "", without falling back to toString().
                    return value != null ? value.toString() : "";
                }
            } catch (ReflectiveOperationException | RuntimeException ignored) {
                // no such getter: try the next
            }
        }
        return item.toString();
    }

    /**
     * Index of the item in the list: the first equal one, else the first with the same text (so a
     * bean restored from a cache finds its listed copy); -1 when none or when selected is null.
     */
    public static <T> int indexOf(T selected, List<T> items) {
        if (selected == null || items == null) {
            return -1;
        }
        // equals comes first. Among items with the same text, the first one wins.
        int index = items.indexOf(selected);
        if (index >= 0) {
            return index;
        }
        String text = toText(selected);
        for (int i = 0; i < items.size(); i++) {
            if (text.equals(toText(items.get(i)))) {
                return i;
            }
        }
        return -1;
    }
}
