package app.util;

import android.widget.TextView;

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
}
