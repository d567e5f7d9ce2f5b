/*
 * Lists registered users, each with an avatar, a check box and up to four optional info lines
 * (name, phone, gender, age) taken from the user's option array. A caller registers one
 * OnUserCheckedListener through the chainable setter, and every check-box change in any row is
 * passed to it with that row's user. If no listener is registered, changes are ignored. The
 * adapter keeps no record of which users are checked; the listener owns that state.
 */
package com.alneto.app.ui.adapter;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;

import com.alneto.app.http.glide.GlideApp;

import com.alneto.app.R;
import com.alneto.app.http.response.RegistrationUserBean;
import com.alneto.app.http.response.RegistrationUserOptArrBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class RegistrationUserInfoAdapter extends BaseQuickAdapter<RegistrationUserBean, BaseViewHolder> {

    /**
     * A single listener shared by all rows. It stays null until setCheckedListener is called, and
     * each later call replaces it.
     */
    private OnUserCheckedListener checkedListener;

    public RegistrationUserInfoAdapter(ArrayList<RegistrationUserBean> data) {
        super(R.layout.item_registration_user_info, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, RegistrationUserBean user) {

        RoundedImageView iv_avatar = holder.getView(R.id.iv_avatar);
        GlideApp.with(getContext()).load(user.getAvatar_url()).into(iv_avatar);

        CheckBox cb_checked = holder.getView(R.id.cb_checked);
        // A new listener object is attached on every bind, replacing the one captured for the
        // holder's previous item. This way the callback reports the user currently bound to the
        // reused view, not an earlier one.
        cb_checked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The listener field is read when the change happens, not when the row is bound.
                // So a listener set after rows are already bound still receives their events.
                if (null != checkedListener) {
                    checkedListener.onUserChecked(user, isChecked);
                }
            }
        });

        List<RegistrationUserOptArrBean> opt_arr = user.getOpt_arr();
        // A null or empty option array takes the else branch. Any non-empty array shows both info
        // containers, even if none of its ids match.
        if (null != opt_arr && opt_arr.size() > 0) {
            holder.setVisible(R.id.v_user_info, true).setVisible(R.id.v_user_gender_age, true);
            // All four lines are first removed with setGone, and the loop then re-shows only those
            // whose option id is present, so lines from a previous user on a reused holder don't
            // linger. For example, an array with ids 1 and 4 shows name and age, while phone and
            // gender stay gone.
            holder.setGone(R.id.tv_user_name, true).setGone(R.id.tv_phone, true).setGone(R.id.tv_gender, true).setGone(R.id.tv_age, true);

            // Option ids: 1 name, 2 phone, 3 gender, 4 age
            for (RegistrationUserOptArrBean optArrBean : opt_arr) {

                // Ids other than 1 to 4 are skipped. If an id repeats, the later entry's content
                // overwrites the text set by the earlier one.
                if (optArrBean.getOpt_id() == 1) {
                    holder.setVisible(R.id.tv_user_name, true).setText(R.id.tv_user_name, getContext().getString(R.string.user_name_format, optArrBean.getContent()));
                } else if (optArrBean.getOpt_id() == 2) {
                    holder.setVisible(R.id.tv_phone, true).setText(R.id.tv_phone, getContext().getString(R.string.phone_number_format, optArrBean.getContent()));
                } else if (optArrBean.getOpt_id() == 3) {
                    holder.setVisible(R.id.tv_gender, true).setText(R.id.tv_gender, getContext().getString(R.string.gender_format, optArrBean.getContent()));
                } else if (optArrBean.getOpt_id() == 4) {
                    holder.setVisible(R.id.tv_age, true).setText(R.id.tv_age, getContext().getString(R.string.age_format, optArrBean.getContent()));
                }
            }
        } else {
            // With no options, both info containers are removed from layout, so the row shrinks to
            // the avatar and check box.
            holder.setGone(R.id.v_user_info, true).setGone(R.id.v_user_gender_age, true);
        }
    }

    /**
     * Returns this so the call can be chained right after construction.
     */
    public RegistrationUserInfoAdapter setCheckedListener(OnUserCheckedListener listener) {
        this.checkedListener = listener;
        return this;
    }

    /**
     * Receives the row's user and the new checked state for each check-box change, whether the
     * user tapped it or code changed it.
     */
    public interface OnUserCheckedListener {
        void onUserChecked(RegistrationUserBean data, boolean isChecked);
    }
}
