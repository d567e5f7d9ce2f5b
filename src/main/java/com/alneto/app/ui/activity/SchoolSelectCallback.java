/*
 * Receives the result of SelectSchoolActivity and copies its "school_bean" extra into the
 * activity's school field, its label and UserManager. The result code is ignored, and a null
 * intent leaves everything as it was.
 */
package com.alneto.app.ui.activity;

import android.content.Intent;

import androidx.annotation.Nullable;

import app.util.UserManager;
import com.alneto.app.http.response.SchoolBean;
import com.hjq.base.BaseActivity;

/**
 * Desc: 选择学校回调
 */
public class SchoolSelectCallback implements BaseActivity.OnActivityCallback {

    private final FillInUserInfoActivity activity;

    public SchoolSelectCallback(FillInUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(int resultCode, @Nullable Intent data) {
        if (data != null){
            FillInUserInfoActivity.setSchool(activity,(SchoolBean) data.getSerializableExtra("school_bean"));
            // If the extra is missing, school becomes null and the label keeps its old text, yet
            // null is still stored in UserManager.
            if (FillInUserInfoActivity.getSchool(activity)!= null)
            FillInUserInfoActivity.getSchoolNameText(activity).setText(FillInUserInfoActivity.getSchool(activity).getName());
            UserManager.setSchool(FillInUserInfoActivity.getSchool(activity));
        }
    }

}
