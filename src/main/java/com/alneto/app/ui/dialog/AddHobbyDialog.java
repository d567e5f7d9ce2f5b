package com.alneto.app.ui.dialog;

import com.alneto.app.R;

/**
 * Asks for the name of a new hobby (SelectHobbiesActivity adds it through AddHobbyApi).
 */
public class AddHobbyDialog extends AddTagNameDialog {

    public interface OnConfirmListener {
        void onConfirm(String hobbyName);
    }

    private OnConfirmListener listener;

    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getTitleResId() {
        return R.string.add_hobby_title;
    }

    @Override
    protected void onNameConfirmed(String name) {
        if (listener != null) {
            listener.onConfirm(name);
        }
    }
}
