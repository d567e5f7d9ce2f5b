/*
 * Relays the manual-entry result through AddLocationActivity. When AddLocationManuallyActivity
 * returns data, it posts UPDATE_USER_SUCCESS and finishes the map screen with the same city and
 * country extras.
 */
package com.alneto.app.ui.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.hjq.base.BaseActivity;

import app.util.event.Event;
import app.util.event.EventTag;

import org.greenrobot.eventbus.EventBus;

public class LocationResultCallback implements BaseActivity.OnActivityCallback {

    private final AddLocationActivity activity;

    public LocationResultCallback(AddLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(int resultCode, @Nullable Intent data) {
        // resultCode is not checked: any result carrying an Intent is passed on, while leaving the
        // manual screen with no data keeps the map screen open.
        if (data != null) {
            String city = data.getStringExtra("city");
            String country = data.getStringExtra("country");
            EventBus.getDefault().post(new Event<>(EventTag.UPDATE_USER_SUCCESS));
            Intent i = new Intent();
            i.putExtra("city", city);
            i.putExtra("country", country);
            activity.setResult(Activity.RESULT_OK, i);
            activity.finish();
        }
    }
}
