package com.alneto.app.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alneto.app.R;
import com.hjq.base.BaseDialog;

import java.util.Calendar;
import java.util.Date;

import app.util.DateUtils;

/**
 * Date picker dialog: a title, year / month / day wheels and cancel / confirm. The wheels start at
 * the date given to setSelectedDate (today when none) and the day wheel follows the length of the
 * chosen month. Confirm reports the date with the month counted from 1.
 */
public final class DateDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private final TextView titleView;
        private final TextView cancelView;
        private final TextView confirmView;
        private final NumberPicker yearView;
        private final NumberPicker monthView;
        private final NumberPicker dayView;

        private OnDateSetListener listener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.date_dialog);
            setAnimStyle(BaseDialog.ANIM_BOTTOM);
            setGravity(Gravity.BOTTOM);

            titleView = findViewById(R.id.tv_ui_title);
            cancelView = findViewById(R.id.tv_ui_cancel);
            confirmView = findViewById(R.id.tv_ui_confirm);
            yearView = findViewById(R.id.np_date_year);
            monthView = findViewById(R.id.np_date_month);
            dayView = findViewById(R.id.np_date_day);

            Calendar today = Calendar.getInstance();
            int year = today.get(Calendar.YEAR);
            yearView.setMinValue(year - 100);
            yearView.setMaxValue(year + 100);
            monthView.setMinValue(1);
            monthView.setMaxValue(12);
            dayView.setMinValue(1);
            NumberPicker.OnValueChangeListener fitDays = (picker, oldVal, newVal) -> fitDays();
            yearView.setOnValueChangedListener(fitDays);
            monthView.setOnValueChangedListener(fitDays);
            setDate(year, today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));

            setOnClickListener(cancelView, confirmView);
        }

        public Builder setTitle(CharSequence text) {
            titleView.setText(text);
            return this;
        }

        public Builder setConfirm(CharSequence text) {
            confirmView.setText(text);
            return this;
        }

        public Builder setCancel(CharSequence text) {
            cancelView.setText(text);
            cancelView.setVisibility(TextUtils.isEmpty(text) ? View.INVISIBLE : View.VISIBLE);
            return this;
        }

        /** A date as "yyyy-MM-dd HH:mm" or "yyyy-MM-dd"; an empty or unreadable one keeps today. */
        public Builder setSelectedDate(String date) {
            if (TextUtils.isEmpty(date)) {
                return this;
            }
            Date parsed = DateUtils.parseDate(date, date.length() > 10 ? DateUtils.dateTimeMinutes : DateUtils.shortDate);
            if (parsed != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(parsed);
                setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
            }
            return this;
        }

        /** Moves the wheels to the date; month counts from 1. */
        public Builder setDate(int year, int month, int day) {
            yearView.setValue(year);
            monthView.setValue(month);
            fitDays();
            dayView.setValue(day);
            return this;
        }

        public Builder setListener(OnDateSetListener listener) {
            this.listener = listener;
            return this;
        }

        private void fitDays() {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(yearView.getValue(), monthView.getValue() - 1, 1);
            dayView.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        }

        @Override
        public void onClick(View view) {
            BaseDialog dialog = getDialog();
            dismiss();
            if (listener == null) {
                return;
            }
            if (view == confirmView) {
                listener.onSelected(dialog, yearView.getValue(), monthView.getValue(), dayView.getValue());
            } else if (view == cancelView) {
                listener.onCancel(dialog);
            }
        }
    }

    /** Told the chosen date (month from 1) or that the dialog was cancelled. */
    public interface OnDateSetListener {

        void onSelected(BaseDialog dialog, int year, int month, int day);

        default void onCancel(BaseDialog dialog) {
        }
    }
}
