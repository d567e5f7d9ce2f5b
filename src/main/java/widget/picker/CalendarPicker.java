package widget.picker;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import widget.picker.wheel.WheelAdapter;

/**
 * One wheel of days between a first and a last day. The mode picks how a day reads: 0
 * "yyyy-MM-dd", 1 "yyyy年MM月dd日", 2 "MM-dd", 3 "MM月dd日 星期X". Without bounds the days run from
 * a year before today to a year after; the range start (years and months before today) moves the
 * first day.
 */
public class CalendarPicker extends WheelGroup implements PickedResult {

    /**
     * Indexed by mode; a mode outside 0 to 3 falls back to 0. EEEE prints the full weekday name in
     * the default locale.
     */
    private static final String[] FORMATS = {"yyyy-MM-dd", "yyyy年MM月dd日", "MM-dd", "MM月dd日 EEEE"};

    private final Calendar first = Calendar.getInstance(), last = Calendar.getInstance(), value = Calendar.getInstance();
    private final String format;
    private final SinglePicker dayWheel;

    public CalendarPicker(Context context) {
        this(context, 0);
    }

    public CalendarPicker(Context context, int mode) {
        this(context, -1, -1, mode);
    }

    public CalendarPicker(Context context, long startMillis, long endMillis, int mode) {
        super(context);
        format = FORMATS[mode >= 0 && mode < FORMATS.length ? mode : 0];
        // A negative start, or an end before the start, means no bounds are used: a year either
        // side of now.
        if (startMillis < 0 || endMillis < startMillis) {
            first.add(Calendar.YEAR, -1);
            last.add(Calendar.YEAR, 1);
        } else {
            first.setTimeInMillis(startMillis);
            last.setTimeInMillis(endMillis);
        }
        dayWheel = addWheel();
        refreshDates();
    }

    /** Moves the first day to the given years and months before today. */
    public void setRangeStart(int yearsBefore, int monthsBefore) {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.YEAR, -Math.max(0, yearsBefore));
        start.add(Calendar.MONTH, -Math.max(0, monthsBefore));
        first.setTimeInMillis(start.getTimeInMillis());
        // Keeps last no earlier than first, so the day list always has at least one day. Like
        // setDate, this takes effect only on the next refreshDates().
        if (last.before(first)) {
            last.setTimeInMillis(first.getTimeInMillis());
        }
    }

    /** Month is 0-based, as in Calendar. */
    public void setDate(int year, int month, int day) {
        value.set(year, month, day);
    }

    /** Rebuilds the day list and selects the date set (or the nearest end when outside). */
    public void refreshDates() {
        SimpleDateFormat f = new SimpleDateFormat(format, Locale.getDefault());
        List<String> days = new ArrayList<>();
        // Days are compared at midnight, so the times of day in the bounds and the value do not
        // change which days are listed.
        Calendar day = startOfDay(first);
        Calendar end = startOfDay(last), target = startOfDay(value);
        int selected = 0;
        while (!day.after(end)) {
            // selected ends as the last day not after the target. A target before the range
            // selects the first day, and one after it selects the last.
            if (!day.after(target)) {
                selected = days.size();
            }
            days.add(f.format(day.getTime()));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        dayWheel.setAdapter(new WheelAdapter<>(days));
        dayWheel.setSelectedIndex(selected);
    }

    private static Calendar startOfDay(Calendar c) {
        Calendar out = (Calendar) c.clone();
        out.set(Calendar.HOUR_OF_DAY, 0);
        out.set(Calendar.MINUTE, 0);
        out.set(Calendar.SECOND, 0);
        out.set(Calendar.MILLISECOND, 0);
        return out;
    }

    @Override
    public long getTimeInMillis() {
        Calendar chosen = startOfDay(first);
        // The index counts days from the first day, as the list was built. Index 3 from the 30th
        // of a 31-day month is the 2nd of the next month.
        chosen.add(Calendar.DAY_OF_MONTH, dayWheel.getSelectedIndex());
        return chosen.getTimeInMillis();
    }
}
