package app.widget.emoticon.model;

import java.io.Serializable;

/**
 * One emoticon (XhsEmoticonsKeyboard's EmoticonEntity): the URI of its image, if it has one, and
 * the text it stands for. Text emoticons (kaomoji) have only the text.
 */
public class ListItem implements Serializable {

    /**
     * Image URI with its scheme, e.g. "drawable://smile" or "file:///…/smile.png".
     */
    private String imageUrl;
    private String text;

    /**
     * Leaves both fields null until setKey and setValue are called.
     */
    public ListItem() {
    }

    public ListItem(String text) {
        this.text = text;
    }

    public ListItem(String imageUrl, String text) {
        this.imageUrl = imageUrl;
        this.text = text;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * The same URI as getImageUrl; a big emoticon is sent as this image.
     */
    public String getImagePath() {
        // Returns the URI with its scheme, not a bare file path.
        return imageUrl;
    }

    public String getText() {
        return text;
    }

    /**
     * setKey sets imageUrl and setValue sets text.
     */
    public void setKey(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setValue(String text) {
        this.text = text;
    }
}
