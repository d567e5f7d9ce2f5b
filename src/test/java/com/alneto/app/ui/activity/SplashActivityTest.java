/*
 * Checks SplashActivity's start-up choices without a backend: whether the agreement dialog shows,
 * what cancel and confirm do, and which screen follows the delay. start sets the activity up and
 * drains the main looper. afterDelay advances the looper by three seconds and returns the next
 * started intent, or null if nothing was started. UserManager flags set before start decide which
 * path is taken.
 */
package com.alneto.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import com.alneto.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

import app.util.UserManager;

/** The start job: agreement on first start, then intro or login after the splash delay. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private SplashActivity start() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // Runs the posted work, so the agreement dialog fragment is attached before the test looks
        // it up.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private DialogFragment agreement(SplashActivity activity) {
        // Returns null when the dialog was not shown, which the later-start test relies on.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("AgreementDialog");
    }

    private Intent afterDelay(SplashActivity activity) {
        // Moves the main looper's clock forward three seconds, so any navigation posted with a
        // delay inside that window runs.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void firstStartAsksForAgreementAndCancelClosesTheApp() {
        SplashActivity activity = start();
        DialogFragment dialog = agreement(activity);
        assertNotNull(dialog);
        dialog.requireDialog().findViewById(R.id.tv_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // Cancelling must not record the agreement, and no later screen may start.
        assertFalse(UserManager.isAgreementDialogShown());
        assertNull(afterDelay(activity));
    }

    @Test
    public void confirmRecordsAgreementThenIntroFollows() {
        SplashActivity activity = start();
        agreement(activity).requireDialog().findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(UserManager.isAgreementDialogShown());
        // Confirming alone starts nothing, because navigation waits for the delay.
        assertNull(shadowOf(activity).getNextStartedActivity());
        Intent next = afterDelay(activity);
        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void laterStartSkipsAgreementAndGoesToLoginOnceGuideWasShown() {
        UserManager.setAgreementDialogShown(true);
        // Once the guide has been shown, the intro is skipped and login follows.
        UserManager.setShowGuide(true);
        SplashActivity activity = start();
        assertNull(agreement(activity));
        Intent next = afterDelay(activity);
        assertEquals(LoginByCaptchaActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void signedInUserGoesStraightToMain() {
        UserManager.setAgreementDialogShown(true);
        // A logged-in state with a stored user object sends the splash straight to MainActivity.
        UserManager.setLoggedIn(true);
        UserManager.setUserBean(new com.alneto.app.http.response.UserBean());
        assertEquals(MainActivity.class.getName(), afterDelay(start()).getComponent().getClassName());
    }
}
