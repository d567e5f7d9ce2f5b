package app.widget.emoticon.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of an emoticon grid (XhsEmoticonsKeyboard's EmoticonPageEntity): the emoticons on the
 * page, its rows and columns, and where the delete button goes.
 */
public class EmoticonModel<T> {

    /**
     * Where a page puts its delete button.
     */
    public enum DeleteButton {
        /** No delete button. */
        GONE,
        /** Right after the last emoticon. */
        FOLLOW,
        /** In the last cell of the page; empty cells fill the gap. */
        LAST
    }

    private final List<T> items;
    private final int rowCount;
    private final int columnCount;
    private final DeleteButton deleteButton;

    public EmoticonModel(List<T> items, int rowCount, int columnCount, DeleteButton deleteButton) {
        // The list is kept, not copied. A null list becomes an empty page.
        this.items = items == null ? new ArrayList<>() : items;
        // rowCount × columnCount is the cell count a LAST page pads up to.
        this.rowCount = rowCount;
        this.columnCount = columnCount;
        // null becomes GONE, so getDeleteButton never returns null and callers can switch on it.
        this.deleteButton = deleteButton == null ? DeleteButton.GONE : deleteButton;
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * Number of rows on the page; the grid divides its height by it.
     */
    public int getRowCount() {
        return rowCount;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public DeleteButton getDeleteButton() {
        return deleteButton;
    }
}
