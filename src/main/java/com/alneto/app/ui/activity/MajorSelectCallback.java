/*
 * Receives the result of SelectMajorActivity and copies its "major_bean" extra into the activity's
 * major field, its label and UserManager. The result code is not checked, and a null intent
 * changes nothing.
 */
package com.alneto.app.ui.activity;

import android.content.Intent;

import androidx.annotation.Nullable;

import app.util.UserManager;
import com.alneto.app.http.response.MajorBean;
import com.hjq.base.BaseActivity;

/**
 * Desc: 选择专业回调
 */
public class MajorSelectCallback implements BaseActivity.OnActivityCallback {

    private final FillInUserInfoActivity activity;

    public MajorSelectCallback(FillInUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(int resultCode, @Nullable Intent data) {
        if (data != null){
            FillInUserInfoActivity.setMajor(activity,(MajorBean) data.getSerializableExtra("major_bean"));
            // If the extra is missing, major becomes null and the label keeps its old text, but
            // null is still written to UserManager.
            if (FillInUserInfoActivity.getMajor(activity)!= null)
            FillInUserInfoActivity.getMajorText(activity).setText(FillInUserInfoActivity.getMajor(activity).getName());
            UserManager.setMajor(FillInUserInfoActivity.getMajor(activity));
        }
    }

}
