// Stand-in for the VerifyEditText library (com.github.cirno_poi:VerifyEditText): a code input box.
package com.github.cirno_poi.verifyedittextlibrary;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes a verification code of up to six digits in one EditText and tells every
 * {@link InputListener} about each change. {@link #getContent()} returns what has been typed.
 */
public class VerifyEditText extends LinearLayout {

    private static final int CODE_LENGTH = 6;

    private final EditText editText;
    private final List<InputListener> listeners = new ArrayList<>();

    public VerifyEditText(Context context) {
        this(context, null);
    }

    public VerifyEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        editText.setGravity(Gravity.CENTER);
        editText.setSingleLine(true);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                for (InputListener listener : new ArrayList<>(listeners)) {
                    listener.onInputChanged(VerifyEditText.this, content);
                }
            }
        });
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void addInputListener(InputListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /** The code typed so far. */
    public String getContent() {
        return editText.getText().toString();
    }

    /** Told of every change to the typed code. */
    public interface InputListener {
        void onInputChanged(VerifyEditText editText, String content);
    }
}
