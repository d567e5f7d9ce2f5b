package com.alneto.app.ui.dialog;

import com.alneto.app.R;

/**
 * Asks for the name of a new skill (SelectSkillsActivity adds it through AddSkillApi).
 */
public class AddSkillDialog extends AddTagNameDialog {

    public interface OnConfirmListener {
        void onConfirm(String name);
    }

    private OnConfirmListener listener;

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getTitleResId() {
        return R.string.add_skill_title;
    }

    @Override
    protected void onNameConfirmed(String name) {
        if (listener != null) {
            listener.onConfirm(name);
        }
    }
}
