package app.widget.emoticon.listener;

/**
 * Receives a tap on an emoticon cell (XhsEmoticonsKeyboard's EmoticonClickListener).
 *
 * @param <T> the emoticon type the grid shows
 */
public interface EmoticonListener<T> {

    /**
     * @param item       the tapped emoticon; null for the delete cell
     * @param actionType what the grid inserts: AppConstants.EMOTICON_ACTION_TEXT for text emoticons,
     *                   AppConstants.EMOTICON_ACTION_BIG for big (image) emoticons
     * @param isDelete   true when the tapped cell is the delete button
     */
    void onItemClick(T item, int actionType, boolean isDelete);
}
