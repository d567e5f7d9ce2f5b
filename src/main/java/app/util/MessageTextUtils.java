package app.util;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;

/**
 * Text of a shared channel message: the title in bold on its own line, then the message cut to a
 * number of lines.
 */
public final class MessageTextUtils {

    private MessageTextUtils() {
    }

    /**
     * @param message   the message text (may be null)
     * @param title     the message title, shown bold above the message (may be empty)
     * @param lineLimit at most this many lines of the message are kept; a cut ends with "…"
     */
    public static CharSequence buildMessage(String message, String title, int lineLimit) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(title)) {
            builder.append(title);
            // The bold span is set before the newline is appended, so it covers the title only.
            builder.setSpan(new StyleSpan(Typeface.BOLD), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (!TextUtils.isEmpty(message)) {
            if (builder.length() > 0) {
                builder.append('\n');
            }
            // The -1 limit keeps trailing empty strings, so a trailing newline counts as one more,
            // empty line.
            String[] lines = message.split("\n", -1);
            // A lineLimit of zero or less keeps the whole message.
            if (lineLimit > 0 && lines.length > lineLimit) {
                // Example: "a\nb\nc" with lineLimit 2 gives "a\nb…".
                builder.append(TextUtils.join("\n", java.util.Arrays.copyOf(lines, lineLimit))).append('…');
            } else {
                builder.append(message);
            }
        }
        return builder;
    }
}
