/*
 * Starts the launcher activity in Robolectric and prints the visible texts of the screen and of
 * any shown dialogs. Unless agree is "false", it clicks the confirm view of the latest dialog,
 * idles the looper, and then builds and prints whatever activity the first one started. Real-time
 * waits between the steps give background replies time to reach the main looper before anything is
 * printed.
 */
package com.alneto.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alneto.app.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import app.common.main.storage.StorageCompat;

/**
 * Starts the app as a person would: the launcher screen with its Application, in Robolectric,
 * printing what each screen shows. Run with -Dtest=AppStart (see README); -Dbackend=URL points the
 * app at a backend, -Dagree=false stops at the agreement dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws InterruptedException {
        String backend = System.getProperty("backend");
        // An empty or absent backend property leaves the base URL as the app already has it.
        if (backend != null && !backend.isEmpty()) {
            StorageCompat.setBaseUrl(backend);
        }
        // setup() takes the activity through create, start and resume so its layout exists before
        // printing.
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        settle(500);
        print(activity);
        // Only the exact value "false" stops here; any other value, or none, goes on to accept.
        if ("false".equals(System.getProperty("agree"))) {
            return;
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may be null or already dismissed, so the click is skipped then.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("> tap: " + ((TextView) dialog.findViewById(R.id.tv_confirm)).getText());
            dialog.findViewById(R.id.tv_confirm).performClick();
        }
        // idleFor moves the looper clock on three seconds, so tasks posted with delays up to that
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            // The activity is built from the intent itself so it sees the extras it was started
            // with.
            Activity nextActivity = Robolectric.buildActivity(activityClass(next), next).setup().get();
            settle(3000);
            print(nextActivity);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the main thread run, and answers from the backend arrive, for up to the given time. */
    private static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // idle() runs only tasks already due; the sleep lets other threads post their results, and
        // the loop ends on wall-clock time.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        printTexts(activity.getWindow().getDecorView(), "  ");
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("  [dialog]");
                printTexts(dialog.getWindow().getDecorView(), "    ");
            }
        }
    }

    private static void printTexts(View view, String indent) {
        // INVISIBLE and GONE views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText is tested first because it is also a TextView; it shows its text, or its hint
        // when empty, in brackets.
        if (view instanceof EditText) {
            EditText edit = (EditText) view;
            System.out.println(indent + "[" + (edit.getText().length() > 0 ? edit.getText() : edit.getHint()) + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children keep the same indent; only dialog contents are indented deeper.
                printTexts(group.getChildAt(i), indent);
            }
        }
    }
}
