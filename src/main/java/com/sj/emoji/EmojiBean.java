package com.sj.emoji;

/**
 * One emoji of the emoji set (XhsEmoticonsKeyboard's sj emoji library): its icon and the Unicode
 * characters it inserts.
 */
public class EmojiBean {

    /** Drawable resource of the emoji icon, or 0 when the emoji is drawn as text. */
    public int icon;
    /** The emoji characters. */
    public String emoji;

    /**
     * Both values are stored as given, without checks.
     */
    public EmojiBean(int icon, String emoji) {
        this.icon = icon;
        this.emoji = emoji;
    }
}
