package com.hjq.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * Resend button for verification codes: after {@link #start()} it is disabled and shows the
 * seconds left ("59秒"), and when the time is up or {@link #stop()} is called it is enabled again
 * with the finish text, or with the text it had before the count began.
 */
public class CountdownView extends AppCompatTextView implements Runnable {

    private static final int TOTAL_SECONDS = 60;
    private static final String TIME_UNIT = "秒";

    private int currentSecond;
    private boolean counting;
    private CharSequence recordText;
    private CharSequence finishText;

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CountdownView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The text shown once the count ends; without one the text from before the count returns. */
    public void setFinishText(CharSequence text) {
        finishText = text;
    }

    /** Starts the count from the full time, also when a count is already running. */
    public void start() {
        removeCallbacks(this);
        // The text is saved only when idle, so a restart does not save "42秒" as the text to
        // restore.
        if (!counting) {
            recordText = getText();
        }
        counting = true;
        currentSecond = TOTAL_SECONDS;
        setEnabled(false);
        // The first tick runs at once and shows 60秒, then one per second down to 1秒. A second
        // later stop() ends the count.
        run();
    }

    /** Ends the count at once and enables the view again. */
    public void stop() {
        removeCallbacks(this);
        if (counting) {
            // Text is restored only if a count ran, so calling stop() on an idle view keeps its
            // text.
            setText(finishText != null ? finishText : recordText);
        }
        counting = false;
        currentSecond = 0;
        setEnabled(true);
    }

    @Override
    public void run() {
        if (currentSecond <= 0) {
            stop();
            return;
        }
        setText(currentSecond + TIME_UNIT);
        currentSecond--;
        postDelayed(this, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the pending tick when the view leaves the window.
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }
}
