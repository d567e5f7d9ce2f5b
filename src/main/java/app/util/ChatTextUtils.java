package app.util;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alneto.app.widget.keyboard.adpater.PageSetAdapter;
import com.alneto.app.widget.keyboard.widget.EmoticonsEditText;

import java.util.ArrayList;
import java.util.List;

import app.adapter.emoticon.EmoticonTextAdapter;
import app.widget.emoticon.entity.EmoticonEntity;
import app.widget.emoticon.image.loader.scheme.ImageSource;
import app.widget.emoticon.listener.EmoticonListener;
import app.widget.emoticon.model.EmoticonModel;
import app.widget.emoticon.model.ListItem;

/**
 * Text helpers of the one-to-one chat and its emoticon keyboard (XhsEmoticonsKeyboard demo's
 * SimpleCommonUtils).
 */
public class ChatTextUtils {

    /**
     * Shows a text message. Text emoticons (kaomoji) and emoji are plain characters, and big
     * emoticons travel as image messages, so the text is shown as it is.
     */
    public static void setContentText(TextView textView, String content) {
        textView.setText(content);
    }

    /**
     * Emoji of the emoji set; they are plain characters, drawn by the system font.
     */
    private static final String[] EMOJI = {
            "\uD83D\uDE00", "\uD83D\uDE01", "\uD83D\uDE02", "\uD83E\uDD23", "\uD83D\uDE03",
            "\uD83D\uDE04", "\uD83D\uDE05", "\uD83D\uDE06", "\uD83D\uDE09", "\uD83D\uDE0A",
            "\uD83D\uDE0B", "\uD83D\uDE0E", "\uD83D\uDE0D", "\uD83D\uDE18", "\uD83D\uDE17",
            "\uD83D\uDE19", "\uD83D\uDE1A", "\u263A\uFE0F", "\uD83D\uDE42", "\uD83E\uDD17",
            "\uD83E\uDD29", "\uD83E\uDD14", "\uD83E\uDD28", "\uD83D\uDE10", "\uD83D\uDE11",
            "\uD83D\uDE36", "\uD83D\uDE44", "\uD83D\uDE0F", "\uD83D\uDE23", "\uD83D\uDE25",
            "\uD83D\uDE2E", "\uD83E\uDD10", "\uD83D\uDE2F", "\uD83D\uDE2A", "\uD83D\uDE2B",
            "\uD83D\uDE34", "\uD83D\uDE0C", "\uD83D\uDE1B", "\uD83D\uDE1C", "\uD83D\uDE1D",
            "\uD83E\uDD24", "\uD83D\uDE12", "\uD83D\uDE13", "\uD83D\uDE14", "\uD83D\uDE15",
            "\uD83D\uDE43", "\uD83E\uDD11", "\uD83D\uDE32", "\uD83D\uDE41", "\uD83D\uDE16",
            "\uD83D\uDE1E", "\uD83D\uDE1F", "\uD83D\uDE24", "\uD83D\uDE22", "\uD83D\uDE2D",
            "\uD83D\uDE26", "\uD83D\uDE27", "\uD83D\uDE28", "\uD83D\uDE29", "\uD83E\uDD2F",
            "\uD83D\uDE2C", "\uD83D\uDE30", "\uD83D\uDE31", "\uD83D\uDE33", "\uD83E\uDD2A",
            "\uD83D\uDE35", "\uD83D\uDE21", "\uD83D\uDE20", "\uD83D\uDE37", "\uD83E\uDD12",
            "\uD83D\uDC4D", "\uD83D\uDC4E", "\uD83D\uDC4F", "\uD83D\uDE4F", "\uD83D\uDCAA",
            "\u2764\uFE0F", "\uD83D\uDC94", "\uD83C\uDF39", "\uD83C\uDF89", "\uD83D\uDD25"
    };

    /**
     * Prepares the chat input: the full-screen landscape editor would cover the emoticon panel.
     */
    public static void setupEditText(EmoticonsEditText editText) {
        // ORed in so the input's other IME options are kept.
        editText.setImeOptions(editText.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
    }

    /**
     * The emoticon sets of the chat keyboard: the emoji set and, when the "kaomoji" asset is
     * there, the kaomoji set. Taps go to listener.
     */
    public static PageSetAdapter createEmoticonAdapter(Context context, EmoticonListener listener) {
        PageSetAdapter adapter = new PageSetAdapter();
        List<ListItem> emoji = new ArrayList<>();
        for (String e : EMOJI) {
            emoji.add(new ListItem(e));
        }
        // Emoji grid: 3 x 7 with the delete button last, so 20 emoji per page; the 80 entries give
        // 4 pages.
        adapter.add(createTextSet(ImageSource.DRAWABLE.toUri("chat_emoji"), emoji, 3, 7, EmoticonModel.DeleteButton.LAST, listener));
        List<ListItem> kaomoji = DataUtils.readKaomojis(context);
        // The kaomoji set is added only when the asset yields at least one item; it has 3 x 3
        // pages of 9 and no delete button.
        if (kaomoji != null && !kaomoji.isEmpty()) {
            adapter.add(createTextSet(ImageSource.DRAWABLE.toUri("emoticon_kaomoji"), kaomoji, 3, 3, EmoticonModel.DeleteButton.GONE, listener));
        }
        return adapter;
    }

    /**
     * Splits the items into pages of rowCount x columnCount cells (one cell less when the page
     * ends with the delete button), each shown as a grid of text emoticons.
     */
    private static EmoticonEntity<ListItem> createTextSet(String iconUri, List<ListItem> items, int rowCount, int columnCount,
                                                          EmoticonModel.DeleteButton deleteButton,
                                                          final EmoticonListener listener) {
        // Must be above zero, or the loop below never advances; with a delete button rowCount *
        // columnCount must therefore be at least 2.
        int perPage = rowCount * columnCount - (deleteButton == EmoticonModel.DeleteButton.GONE ? 0 : 1);
        List<EmoticonModel<ListItem>> pages = new ArrayList<>();
        // An empty list gives no pages; the last page may be partly filled.
        for (int start = 0; start < items.size(); start += perPage) {
            // Copied so that each page does not stay a view onto the caller's list.
            List<ListItem> pageItems = new ArrayList<>(items.subList(start, Math.min(items.size(), start + perPage)));
            pages.add(new EmoticonModel<>(pageItems, rowCount, columnCount, deleteButton));
        }
        return new EmoticonEntity<>(iconUri, true, pages, new EmoticonEntity.PageViewFactory<ListItem>() {
            @Override
            public View createPageView(Context context, ViewGroup container, EmoticonModel<ListItem> page) {
                GridView grid = new GridView(context);
                // Columns come from the page, so every page of one set keeps the set's grid.
                grid.setNumColumns(page.getColumnCount());
                grid.setSelector(android.R.color.transparent);
                grid.setAdapter(new EmoticonTextAdapter(context, page, listener));
                return grid;
            }
        });
    }

    /**
     * Deletes the character or emoticon before the cursor, as the delete key would.
     */
    public static void deleteEmoticon(EditText editText) {
        // Sends only the key-down event, which is what performs the deletion.
        editText.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }
}
