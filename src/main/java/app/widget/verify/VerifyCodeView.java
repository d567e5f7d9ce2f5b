/*
 * A verification-code input. A cursorless EditText collects the text while six TextViews each show
 * one character. On every text change the text is copied into code, the listener is told whether
 * the code is full or incomplete, and the boxes are refreshed. Static accessors expose the fields
 * to the watcher and to outside callers.
 */
package app.widget.verify;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alneto.app.R;

/**
 * 验证码输入控件
 */
public class VerifyCodeView extends RelativeLayout {

    /**
     * This field is static, so it is shared by every instance. The constructor fills exactly six
     * slots, so a larger value leaves null entries that afterTextChanged would then dereference.
     */
    private static int codeLength = 6;
    /**
     * Null until the first text change, then a copy of the EditText's text after each edit.
     */
    private String code;
    private EditText editText;
    private TextView[] codeViews;
    private OnCodeChangeListener listener;

    public VerifyCodeView(Context context) {
        this(context, null);
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflating with this view as the root attaches the layout and returns this view, so the
        // lookups below search its children.
        View inflate = View.inflate(context, R.layout.view_verify_code, this);

        codeViews = new TextView[codeLength];
        codeViews[0] = inflate.findViewById(R.id.tv_0);
        codeViews[1] = inflate.findViewById(R.id.tv_1);
        codeViews[2] = inflate.findViewById(R.id.tv_2);
        codeViews[3] = inflate.findViewById(R.id.tv_3);
        codeViews[4] = inflate.findViewById(R.id.tv_4);
        codeViews[5] = inflate.findViewById(R.id.tv_5);

        editText = inflate.findViewById(R.id.edit_text_view);
        editText.setCursorVisible(false);
        addTextWatcher();
    }

    private void addTextWatcher() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: typing "1234" gives length 4, which is below 6, so onCodeIncomplete
                // fires, boxes 0 to 3 show 1, 2, 3 and 4, and boxes 4 and 5 are cleared. A sixth
                // character fires onCodeFull. The check is >=, so longer text also counts as full,
                // but only the first six characters are shown.
                code = editText.getText().toString();
                if (VerifyCodeView.this.listener != null) {
                    if (peekCode(VerifyCodeView.this).length() >= VerifyCodeView.getCodeLength()) {
                        listener.onCodeFull();
                    } else {
                        listener.onCodeIncomplete();
                    }
                }

                // mirror each typed character into its own box, clearing the rest
                for (int i = 0; i < VerifyCodeView.getCodeLength(); i++) {
                    if (i < peekCode(VerifyCodeView.this).length()) {
                        VerifyCodeView.getCodeViews(VerifyCodeView.this)[i].setText(String.valueOf(peekCode(VerifyCodeView.this).charAt(i)));
                    } else {
                        VerifyCodeView.getCodeViews(VerifyCodeView.this)[i].setText("");
                    }
                }
            }
        });
    }

    public String getCode() {
        return code;
    }

    public static String peekCode(VerifyCodeView verifyView){

        return verifyView.code;

    }

    /**
     * Changes only the field. The boxes and the EditText are not updated, and the next edit
     * overwrites the value.
     */
    public static String setCodeOf(VerifyCodeView verifyView, String value){

        return verifyView.code = value;

    }

    public static EditText getEditText(VerifyCodeView verifyView){

        return verifyView.editText;

    }

    public static OnCodeChangeListener getListener(VerifyCodeView verifyView){

        return verifyView.listener;

    }

    public static int getCodeLength(){

        return codeLength;

    }

    public static TextView[] getCodeViews(VerifyCodeView verifyView){

        return verifyView.codeViews;

    }

    /**
     * The watcher reads the listener on each edit, so a listener set later only hears about edits
     * made after it is set.
     */
    public void setListener(OnCodeChangeListener listener) {
        this.listener = listener;
    }

    public interface OnCodeChangeListener {

        void onCodeFull();

        void onCodeIncomplete();

    }

}
