/*
 * Writes the gender picked from a bottom menu into the registration screen's gender field, mapping
 * menu position 0 to male and any other position to female.
 */
package com.alneto.app.ui.activity;

import com.alneto.app.ui.dialog.MenuDialog;

import com.alneto.app.R;
import com.hjq.base.BaseDialog;

public class GenderPickerListener implements MenuDialog.OnListener {

    public final SubmitRegistrationInformationActivity activity;

    public GenderPickerListener(SubmitRegistrationInformationActivity submitRegistrationInformationActivity) {
        this.activity = submitRegistrationInformationActivity;
    }

    @Override
    public void onSelected(BaseDialog baseDialog, int position, Object data) {
        SubmitRegistrationInformationActivity.getGenderTextView(activity).setText(position == 0 ? R.string.male : R.string.female);
    }
}
