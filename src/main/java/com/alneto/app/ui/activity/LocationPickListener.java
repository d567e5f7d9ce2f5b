/*
 * Handles a region pick: it shows the most specific non-empty name on the location label, then
 * asks the activity to save all ids and names to the server.
 */
package com.alneto.app.ui.activity;

import android.text.TextUtils;

import com.alneto.app.ui.dialog.AddressDialog;
import com.hjq.base.BaseDialog;

public class LocationPickListener implements AddressDialog.OnListener {

    private final EditProfileActivity activity;

    public LocationPickListener(EditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelected(BaseDialog dialog, int countryId, int provinceId, int cityId, String country, String province, String city) {
        // City wins over province, and province over country; for example, an empty city and
        // province "P" show "P". If all three are empty, the label keeps its text, but the request
        // is still sent.
        if (!TextUtils.isEmpty(city)) {
            EditProfileActivity.getLocationText(activity).setText(city);
        } else if (!TextUtils.isEmpty(province)) {
            EditProfileActivity.getLocationText(activity).setText(province);
        } else if (!TextUtils.isEmpty(country)) {
            EditProfileActivity.getLocationText(activity).setText(country);
        }

        EditProfileActivity.triggerUpdateLocation(activity, countryId, provinceId, cityId, country, province, city);
    }
}
