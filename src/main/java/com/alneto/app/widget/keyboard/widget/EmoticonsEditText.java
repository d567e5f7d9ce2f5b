package com.alneto.app.widget.keyboard.widget;

import android.content.Context;
import android.text.Editable;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Chat input that knows emoticons (XhsEmoticonsKeyboard's EmoticonsEditText). A deletion that cuts
 * into an emoticon image span removes the whole emoticon. The back key, which the IME would otherwise
 * take, is reported first so that the keyboard bar can close its panel.
 */
public class EmoticonsEditText extends AppCompatEditText {

    public interface OnBackKeyClickListener {
        void onBackKeyClick();
    }

    /**
     * Told about every text change.
     */
    public interface OnTextChangedListener {
        /**
         * @param start        where the change begins
         * @param lengthBefore length of the replaced text
         * @param lengthAfter  length of the new text
         * @param num          length of the whole text after the change
         */
        void onTextChanged(int start, int lengthBefore, int lengthAfter, int num);
    }

    private OnBackKeyClickListener onBackKeyClickListener;
    private OnTextChangedListener onTextChangedListener;
    private boolean removingSpan;

    public EmoticonsEditText(Context context) {
        super(context);
    }

    public EmoticonsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmoticonsEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnBackKeyClickListener(OnBackKeyClickListener listener) {
        this.onBackKeyClickListener = listener;
    }

    public void setOnTextChangedListener(OnTextChangedListener listener) {
        this.onTextChangedListener = listener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // Call super first so the view's own text handling runs before the span check.
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // The deletion inside removeBrokenSpans re-enters this method. This flag stops that pass
        // from scanning again and from reaching the listener.
        if (removingSpan) {
            return;
        }
        // Only an edit that shrinks the text can cut into an emoticon.
        if (lengthAfter < lengthBefore) {
            removeBrokenSpans();
        }
        if (onTextChangedListener != null) {
            // num is the length of the whole text, not the change.
            onTextChangedListener.onTextChanged(start, lengthBefore, lengthAfter, text.length());
        }
    }

    /**
     * Removes the rest of any image span whose text no longer matches what it was created for, so
     * one delete removes one whole emoticon.
     */
    private void removeBrokenSpans() {
        Editable editable = getText();
        // getText() may return null.
        if (editable == null) {
            return;
        }
        ImageSpan[] spans = editable.getSpans(0, editable.length(), ImageSpan.class);
        for (ImageSpan span : spans) {
            // Bounds are read from the editable for each span, so deletions made earlier in this
            // loop are taken into account.
            int start = editable.getSpanStart(span);
            int end = editable.getSpanEnd(span);
            String source = span.getSource();
            // Example: a span made for "[smile]" that covers "[smil" after one backspace has its
            // remaining 5 characters deleted. Spans with no source are never removed.
            if (source != null && !source.contentEquals(editable.subSequence(start, end))) {
                removingSpan = true;
                editable.removeSpan(span);
                editable.delete(start, end);
                removingSpan = false;
            }
        }
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Only ACTION_DOWN is reported, so one press notifies once. The event still goes to super,
        // so the IME gets it too.
        if (onBackKeyClickListener != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            onBackKeyClickListener.onBackKeyClick();
        }
        return super.dispatchKeyEventPreIme(event);
    }
}
