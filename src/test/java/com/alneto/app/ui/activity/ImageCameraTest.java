/*
 * Checks three capture paths: a photo taken through the device's camera app, a video message
 * opened in the player and an ID-card photo saved by the capture screen. For the camera path the
 * package manager is given an activity answering the image-capture intent, CameraActivity is
 * started from a host screen with a callback, the test writes bytes into the file CameraActivity
 * asked for, returns RESULT_OK, and forwards CameraActivity's result to the host so the callback
 * must receive a file with those bytes.
 */
package com.alneto.app.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.MediaStore;

import com.alneto.app.BackendTestCase;
import com.alneto.app.ui.activity.channel.ChannelChoiceBgImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

/** Taking a photo with the device's camera app (CameraActivity). */
@RunWith(RobolectricTestRunner.class)
public class ImageCameraTest extends BackendTestCase {

    @Test
    public void aPhotoTakenWithTheCameraAppReachesTheCaller() throws IOException {
        // Reuses the gallery setup, which also clears FileProvider's cached roots before a content
        // URI is built.
        ImageSelectTest.setUpDevice();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // As on a device, the public DCIM folder lies inside external storage.
        org.robolectric.shadows.ShadowEnvironment.setExternalStoragePublicDirectory(android.os.Environment.getExternalStorageDirectory().toPath());
        // The registered camera activity and its filter (capture action, default category) let the
        // capture intent resolve to a handler.
        ComponentName camera = new ComponentName("com.android.camera", "com.android.camera.Camera");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, filter);
        enterApp(signUp("13500000021"));
        ChannelChoiceBgImageActivity host = launch(ChannelChoiceBgImageActivity.class);
        // A one-element array so the callback lambda can store the file it receives.
        File[] taken = new File[1];
        CameraActivity.start(host, file -> taken[0] = file);

        CameraActivity screen = next(host, CameraActivity.class);
        // The capture request is read from the intents CameraActivity started for a result.
        Intent system = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, system.getAction());
        Uri output = system.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output location is a content URI from the app's FileProvider.
        assertEquals("com.alneto.app.provider", output.getAuthority());
        // The file passed in CameraActivity's own start intent is where the photo must be written,
        // playing the camera app's part.
        File file = (File) screen.getIntent().getSerializableExtra(CameraActivity.KEY_FILE);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{5, 6, 7});
        }
        // Camera apps that write to EXTRA_OUTPUT return no data intent, so null is passed.
        shadowOf(screen).receiveResult(system, Activity.RESULT_OK, null);
        idle();
        // Forwards CameraActivity's result to the host, which must then run the callback.
        ImageSelectTest.giveResult(screen, host);
        assertArrayEquals(new byte[]{5, 6, 7}, Files.readAllBytes(taken[0].toPath()));
    }

    @Test
    public void aVideoMessageOpensInThePlayerAndPlays() {
        enterApp(signUp("13500000022"));
        ChannelChoiceBgImageActivity host = launch(ChannelChoiceBgImageActivity.class);
        com.alneto.app.ui.activity.channel.VideoShowActivity.launch(host, "http://127.0.0.1/v.mp4");
        com.alneto.app.ui.activity.channel.VideoShowActivity video = next(host, com.alneto.app.ui.activity.channel.VideoShowActivity.class);
        org.salient.artplayer.VideoView view = video.findViewById(com.alneto.app.R.id.video_view);
        // The player is given the same address the screen was launched with.
        assertEquals("http://127.0.0.1/v.mp4", view.getDataSourceObject());
        // Playback must already be running right after launch.
        org.junit.Assert.assertTrue(view.isPlaying());
    }

    @Test
    public void anIdCardPhotoIsSavedAndItsPathReturned() throws IOException {
        ImageSelectTest.setUpDevice();
        // These bytes are what the final assertion expects in the saved file.
        com.camerakit.CameraKitView.setTestImage(new byte[]{3, 1, 4});
        CaptureIDCardActivity screen = launch(CaptureIDCardActivity.class);
        click(screen, com.alneto.app.R.id.iv_capture);
        // The capture screen finishes once it has saved the photo; await polls until then.
        await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The saved file's path comes back under image_path.
        String path = shadowOf(screen).getResultIntent().getStringExtra("image_path");
        assertArrayEquals(new byte[]{3, 1, 4}, Files.readAllBytes(new File(path).toPath()));
    }
}
