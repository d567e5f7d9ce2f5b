/*
 * Drives ChannelChoiceBgImageActivity's title-bar action through pick and crop. It then either
 * fetches the uploaded URL over HTTP, or checks that a refused credential request leaves the
 * screen without a result. Device and media setup come from ImageSelectTest's static helpers,
 * which run before each test.
 */
package com.alneto.app.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alneto.app.BackendTestCase;
import com.alneto.app.R;
import com.alneto.app.ui.activity.channel.ChannelChoiceBgImageActivity;
import com.hjq.bar.TitleBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Uploading an image (ImageUploader: pick, crop, STS credentials, OSS PUT) to the backend stand-in acting as OSS. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest extends BackendTestCase {

    @Before
    public void device() {
        ImageSelectTest.setUpDevice();
    }

    /**
     * Fetches url with a fresh OkHttp client and asserts status 200, using the url as the failure
     * message. The try-with-resources block closes the response.
     */
    private static byte[] get(String url) throws IOException {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(url, 200, response.code());
            return response.body().bytes();
        }
    }

    @Test
    public void aCroppedBackgroundIsUploadedAndItsUrlServesTheBytes() throws IOException {
        // The picked image holds four bytes and the crop returns three different bytes. Finding
        // those three bytes at the URL shows the cropped output was uploaded, not the original.
        ImageSelectTest.placeImage("photo.jpg", new byte[]{1, 2, 3, 4});
        enterApp(signUp("13500000011"));
        ChannelChoiceBgImageActivity screen = launch(ChannelChoiceBgImageActivity.class);
        ((TitleBar) screen.findViewById(R.id.title_bar)).getRightView().performClick();
        ImageSelectTest.pick(screen, 0);
        ImageSelectTest.crop(screen, new byte[]{9, 8, 7});
        await(screen::isFinishing);
        String url = shadowOf(screen).getResultIntent().getStringExtra("channel_bg_image");
        // The URL must point at the local host on any port, under the fixed bucket and folder
        // path, with a numeric .jpg name.
        assertTrue(url, url.matches("http://127\\.0\\.0\\.1:\\d+/alneto-media/demoapp-android/\\d+\\.jpg"));
        assertArrayEquals(new byte[]{9, 8, 7}, get(url));
    }

    @Test
    public void whenTheStsRequestFailsNothingIsUploaded() throws IOException {
        ImageSelectTest.placeImage("photo.jpg", new byte[]{1, 2, 3, 4});
        String token = enterApp(signUp("13500000012"));
        ChannelChoiceBgImageActivity screen = launch(ChannelChoiceBgImageActivity.class);
        // Logging the token out after the screen opens makes the later credential request fail
        // with the expired-session message.
        api("user/logout", "{}", token);
        ((TitleBar) screen.findViewById(R.id.title_bar)).getRightView().performClick();
        ImageSelectTest.pick(screen, 0);
        org.robolectric.shadows.ShadowToast.reset();
        ImageSelectTest.crop(screen, new byte[]{9, 8, 7});
        assertEquals("登录已失效，请重新登录", awaitToast());
        // Waits for the latest dialog to close. The screen must then still be open, since it set
        // no result.
        await(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertFalse(screen.isFinishing());
    }
}
