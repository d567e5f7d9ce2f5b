package widget.picker;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import widget.picker.wheel.WheelAdapter;

/**
 * A moment from a start date on: a day wheel (the start day and up to the maximum number of days
 * after it), an hour wheel and a minute wheel.
 */
public class TimePicker extends WheelGroup implements PickedResult {

    private final Calendar start = Calendar.getInstance();
    /**
     * By default the list holds the start day and the 365 days after it, 366 rows.
     */
    private int maxDays = 365;
    private final SinglePicker dayWheel, hourWheel, minuteWheel;

    public TimePicker(Context context) {
        super(context);
        dayWheel = addWheel();
        hourWheel = addWheel();
        minuteWheel = addWheel();
        hourWheel.setAdapter(new WheelAdapter<>(DatePicker.numbers(0, 23, "时")));
        minuteWheel.setAdapter(new WheelAdapter<>(DatePicker.numbers(0, 59, "分")));
        fill();
    }

    /** The number of days after the start day that can be chosen. */
    public void setMaxValue(int days) {
        maxDays = Math.max(0, days);
        fill();
    }

    /** Starts the day wheel on the day of the moment given and selects its time. */
    public void setDateMillis(long millis) {
        start.setTimeInMillis(millis);
        fill();
        // Row index equals the hour or the minute, so the time of the given moment is selected
        // directly.
        hourWheel.setSelectedIndex(start.get(Calendar.HOUR_OF_DAY));
        minuteWheel.setSelectedIndex(start.get(Calendar.MINUTE));
    }

    private void fill() {
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日 E", Locale.getDefault());
        List<String> days = new ArrayList<>();
        Calendar day = (Calendar) start.clone();
        // Inclusive, so there are maxDays + 1 rows; 0 gives the start day only.
        for (int i = 0; i <= maxDays; i++) {
            days.add(format.format(day.getTime()));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        dayWheel.setAdapter(new WheelAdapter<>(days));
        // Every rebuild, including one from setMaxValue, returns the day wheel to the start day.
        dayWheel.setSelectedIndex(0);
    }

    @Override
    public long getTimeInMillis() {
        // Only the date of start matters here. Hour and minute come from the wheels, and seconds
        // and milliseconds are cleared.
        Calendar chosen = (Calendar) start.clone();
        chosen.add(Calendar.DAY_OF_MONTH, dayWheel.getSelectedIndex());
        chosen.set(Calendar.HOUR_OF_DAY, hourWheel.getSelectedIndex());
        chosen.set(Calendar.MINUTE, minuteWheel.getSelectedIndex());
        chosen.set(Calendar.SECOND, 0);
        chosen.set(Calendar.MILLISECOND, 0);
        return chosen.getTimeInMillis();
    }
}
