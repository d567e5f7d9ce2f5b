package com.alneto.app.ui.dialog;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alneto.app.R;

/**
 * Centre dialog asking for the name of a hobby or skill the lists lack. Confirm hands the trimmed
 * name to the subclass's listener and leaves the dialog open: the screen closes it once the server
 * has added the tag. Confirm stays disabled while the name is blank.
 */
public abstract class AddTagNameDialog extends BaseDialogFragment {

    /** Longest name the server takes. */
    public static final int MAX_LENGTH = 10;

    private EditText nameEdit;
    private TextView confirmView;

    /** Title string of the dialog. */
    protected abstract int getTitleResId();

    /** Hands the name to the listener of the subclass. */
    protected abstract void onNameConfirmed(String name);

    @Override
    public boolean isDialogCancelable() {
        return true;
    }

    @Override
    public int getThemeResId() {
        return R.style.BaseDialogTheme;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_add_tag_name;
    }

    @Override
    public void configureWindow(Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    @Override
    public void initViews() {
        ((TextView) findViewById(R.id.tv_title)).setText(getTitleResId());
        nameEdit = (EditText) findViewById(R.id.et_tag_name);
        confirmView = (TextView) findViewById(R.id.tv_confirm);
        confirmView.setEnabled(false);
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                confirmView.setEnabled(s.toString().trim().length() > 0);
            }
        });
        setClickListeners(R.id.tv_cancel, R.id.tv_confirm);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            dismiss();
        } else if (v.getId() == R.id.tv_confirm) {
            String name = nameEdit.getText().toString().trim();
            if (!name.isEmpty()) {
                onNameConfirmed(name);
            }
        }
    }
}
