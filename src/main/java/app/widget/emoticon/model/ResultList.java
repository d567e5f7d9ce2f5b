package app.widget.emoticon.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A set of emoticons read from an emoticon package (XhsEmoticonsKeyboard's EmoticonPageSetEntity):
 * its name, the icon shown on its toolbar tab, the grid it is laid out in and its emoticons.
 */
public class ResultList<T> {

    private final String name;
    private final String iconUri;
    private final int rowCount;
    private final int columnCount;
    private final List<T> items;

    /**
     * Rows and columns are stored as given, with no checks.
     */
    public ResultList(String name, String iconUri, int rowCount, int columnCount, List<T> items) {
        this.name = name;
        this.iconUri = iconUri;
        this.rowCount = rowCount;
        this.columnCount = columnCount;
        // A null list becomes empty. A list that is given is kept, not copied, so later changes to
        // it show here.
        this.items = items == null ? new ArrayList<T>() : items;
    }

    public String getName() {
        return name;
    }

    /** Image URI with its scheme, e.g. "file:///…/icon.png". */
    public String getIconUri() {
        return iconUri;
    }

    public int getRowCount() {
        return rowCount;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public List<T> getItems() {
        return items;
    }
}
