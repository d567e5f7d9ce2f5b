package app.expandtextview.config;

/**
 * Listener of {@link com.mellevia.expandtextview.ExpandTextView}: told when the text is cut,
 * shown whole, or toggled by a click on the expand or collapse label.
 */
public interface ExpandCallback {

    /**
     * The two click callbacks report a tap on the label.
     */
    void onCollapseClick();

    void onExpandClick();

    void onExpanded();

    void onShortText();

    void onTruncated();
}
