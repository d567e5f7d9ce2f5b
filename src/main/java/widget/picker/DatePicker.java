/*
 * Keeps the chosen moment in one Calendar, which the wheel listeners update as the user scrolls,
 * and rebuilds the wheels from it in refresh(). setDate, setTime and setYearRange change only the
 * stored state, so refresh() must follow them before the wheels show the change. The day wheel is
 * rebuilt by fitDays whenever the year or month changes. getTimeInMillis reads the Calendar, not
 * the wheels, and clamps the result to the range start.
 */
package widget.picker;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import widget.picker.wheel.WheelAdapter;

/**
 * Year, month and day wheels, plus hour, minute and second wheels once a time has been set. The
 * day wheel follows the month chosen (28 to 31 days). Years run over the year range; the range
 * start (years and months before today) is the earliest date that can be confirmed.
 */
public class DatePicker extends WheelGroup implements PickedResult {

    /**
     * setDate and the wheel listeners set the day to 1 before changing the year or month, so a day
     * such as the 31st cannot roll the date into the next month.
     */
    private final Calendar value = Calendar.getInstance();
    private int minYear, maxYear;
    /**
     * -1 means no range start was set, which turns off the clamp in getTimeInMillis; setRangeStart
     * only stores 0 or more.
     */
    private int startYearsBefore = -1, startMonthsBefore;
    private boolean withTime;
    private final SinglePicker yearWheel, monthWheel, dayWheel;
    private SinglePicker hourWheel, minuteWheel, secondWheel;

    public DatePicker(Context context) {
        super(context);
        int year = value.get(Calendar.YEAR);
        minYear = year - 100;
        maxYear = year;
        yearWheel = addWheel();
        monthWheel = addWheel();
        dayWheel = addWheel();
        // Saves the old day and sets the day to 1 before the year changes, then restores the day
        // capped to the new month's length: 29 Feb 2024 moved to 2023 becomes 28 Feb.
        yearWheel.setOnSelectedChangeListener((v, i) -> { int d = value.get(Calendar.DAY_OF_MONTH); value.set(Calendar.DAY_OF_MONTH, 1); value.set(Calendar.YEAR, minYear + i); value.set(Calendar.DAY_OF_MONTH, Math.min(d, value.getActualMaximum(Calendar.DAY_OF_MONTH))); fitDays(); });
        // The day is not restored here, so fitDays finds day 1 and the day wheel goes back to its
        // first row.
        monthWheel.setOnSelectedChangeListener((v, i) -> { value.set(Calendar.DAY_OF_MONTH, 1); value.set(Calendar.MONTH, i); fitDays(); });
        dayWheel.setOnSelectedChangeListener((v, i) -> value.set(Calendar.DAY_OF_MONTH, i + 1));
        refresh();
    }

    /** The earliest date that can be confirmed: years and months before today. */
    public void setRangeStart(int yearsBefore, int monthsBefore) {
        startYearsBefore = Math.max(0, yearsBefore);
        startMonthsBefore = Math.max(0, monthsBefore);
    }

    public void setYearRange(int minYear, int maxYear) {
        this.minYear = Math.min(minYear, maxYear);
        this.maxYear = Math.max(minYear, maxYear);
    }

    /** Month is 0-based, as in Calendar. */
    public void setDate(int year, int month, int day) {
        value.set(Calendar.DAY_OF_MONTH, 1);
        value.set(Calendar.YEAR, year);
        value.set(Calendar.MONTH, month);
        value.set(Calendar.DAY_OF_MONTH, Math.min(day, value.getActualMaximum(Calendar.DAY_OF_MONTH)));
    }

    /** Sets the time of day and shows the time wheels. */
    public void setTime(int hour, int minute, int second) {
        withTime = true;
        value.set(Calendar.HOUR_OF_DAY, hour);
        value.set(Calendar.MINUTE, minute);
        value.set(Calendar.SECOND, second);
    }

    /** Rebuilds the wheels from the ranges and shows the value set. */
    public void refresh() {
        // Clamps a year outside the range into it: with a range of 1924 to 2024 and a stored 2030,
        // the value becomes 2024 and the year wheel selects index 100.
        int year = Math.max(minYear, Math.min(maxYear, value.get(Calendar.YEAR)));
        value.set(Calendar.YEAR, year);
        yearWheel.setAdapter(new WheelAdapter<>(numbers(minYear, maxYear, "年")));
        yearWheel.setSelectedIndex(year - minYear);
        monthWheel.setAdapter(new WheelAdapter<>(numbers(1, 12, "月")));
        monthWheel.setSelectedIndex(value.get(Calendar.MONTH));
        fitDays();
        // Drops any time wheels left from an earlier refresh before adding new ones, so repeated
        // calls do not stack extra columns.
        removeWheelsFrom(3);
        if (withTime) {
            hourWheel = addWheel();
            minuteWheel = addWheel();
            secondWheel = addWheel();
            hourWheel.setAdapter(new WheelAdapter<>(numbers(0, 23, "时")));
            minuteWheel.setAdapter(new WheelAdapter<>(numbers(0, 59, "分")));
            secondWheel.setAdapter(new WheelAdapter<>(numbers(0, 59, "秒")));
            hourWheel.setSelectedIndex(value.get(Calendar.HOUR_OF_DAY));
            minuteWheel.setSelectedIndex(value.get(Calendar.MINUTE));
            secondWheel.setSelectedIndex(value.get(Calendar.SECOND));
            hourWheel.setOnSelectedChangeListener((v, i) -> value.set(Calendar.HOUR_OF_DAY, i));
            minuteWheel.setOnSelectedChangeListener((v, i) -> value.set(Calendar.MINUTE, i));
            secondWheel.setOnSelectedChangeListener((v, i) -> value.set(Calendar.SECOND, i));
        }
    }

    /**
     * Only selects a wheel row and never writes back to value, so callers cap the day beforehand.
     */
    private void fitDays() {
        int days = value.getActualMaximum(Calendar.DAY_OF_MONTH);
        int day = Math.min(value.get(Calendar.DAY_OF_MONTH), days);
        dayWheel.setAdapter(new WheelAdapter<>(numbers(1, days, "日")));
        dayWheel.setSelectedIndex(day - 1);
    }

    static List<String> numbers(int from, int to, String unit) {
        List<String> out = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            // Pads one-digit numbers to two digits: numbers(1, 3, "月") gives 01月, 02月, 03月.
            out.add((i < 10 ? "0" + i : String.valueOf(i)) + unit);
        }
        return out;
    }

    /** The chosen moment, not earlier than the range start. */
    @Override
    public long getTimeInMillis() {
        Calendar chosen = (Calendar) value.clone();
        if (!withTime) {
            chosen.set(Calendar.HOUR_OF_DAY, 0);
            chosen.set(Calendar.MINUTE, 0);
            chosen.set(Calendar.SECOND, 0);
        }
        chosen.set(Calendar.MILLISECOND, 0);
        // The earliest moment is counted from now, so it keeps the current time of day; a chosen
        // date before it is replaced by that moment, not by its start of day.
        if (startYearsBefore >= 0) {
            Calendar earliest = Calendar.getInstance();
            earliest.add(Calendar.YEAR, -startYearsBefore);
            earliest.add(Calendar.MONTH, -startMonthsBefore);
            if (chosen.before(earliest)) {
                return earliest.getTimeInMillis();
            }
        }
        return chosen.getTimeInMillis();
    }
}
