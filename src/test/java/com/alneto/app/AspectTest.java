/*
 * Tests two behaviours on an account signed in through the backend. Without storage permission, a
 * tap on the title bar's right view shows the permission-failure toast and starts nothing; after
 * both storage permissions are granted, the same tap opens ImageSelectActivity. Two quick taps on
 * tab 2's keyword view start SearchActivity once, and a tap after the clock moves on starts it
 * again.
 */
package com.alneto.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;

import com.alneto.app.ui.activity.ImageSelectActivity;
import com.alneto.app.ui.activity.MainActivity;
import com.alneto.app.ui.activity.SearchActivity;
import com.alneto.app.ui.activity.channel.ChannelChoiceBgImageActivity;
import com.hjq.bar.TitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The woven aspects: @Permissions on the gallery's start, @SingleClick on a tab's clicks. */
@RunWith(RobolectricTestRunner.class)
public class AspectTest extends BackendTestCase {

    @Test
    public void theGalleryOpensOnlyOnceStorageIsGranted() {
        enterApp(signUp("13500000061"));
        ChannelChoiceBgImageActivity host = launch(ChannelChoiceBgImageActivity.class);
        View pick = ((TitleBar) host.findViewById(R.id.title_bar)).getRightView();
        pick.performClick();
        assertEquals(host.getString(R.string.common_permission_fail), awaitToast());
        assertNull(shadowOf(host).getNextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pick.performClick();
        next(host, ImageSelectActivity.class);
    }

    @Test
    public void aSecondTapWithinTheIntervalIsDropped() {
        enterApp(signUp("13500000062"));
        MainActivity main = launch(MainActivity.class);
        main.switchTab(2);
        View keyword = main.findViewById(R.id.tv_keyword);
        keyword.performClick();
        keyword.performClick();
        next(main, SearchActivity.class);
        // next() has already consumed the first intent, so a null here shows the second tap
        // started nothing.
        assertNull(shadowOf(main).getNextStartedActivity());

        // Moves the looper clock on one second so the following tap falls outside the dropping
        // interval.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        keyword.performClick();
        next(main, SearchActivity.class);
    }
}
