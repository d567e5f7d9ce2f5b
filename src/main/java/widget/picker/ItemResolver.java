/*
 * Declares a callback that turns a column number and the list of selected indices into one item of
 * type T.
 */
package widget.picker;

import java.util.List;

public interface ItemResolver<T> {
    T resolve(int column, List<Integer> indices);
}
