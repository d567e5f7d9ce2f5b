/*
 * Drives student-card verification through real activities under Robolectric, then checks the
 * result by asking the backend over its API. The first test goes from the profile editor to the
 * identity screen, picks the camera row from a menu, runs the capture screen on a fed-in JPEG and
 * hands its result back by hand. The second test marks a card as under review through the API
 * before the screen opens. Both tests draw phone numbers from the shared counter, so no two of
 * them sign in as the same account.
 */
package com.alneto.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alneto.app.BackendTestCase;
import com.alneto.app.R;
import com.camerakit.CameraKitView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;

/** Verifying a student card: photographed, uploaded and submitted for review. */
@RunWith(RobolectricTestRunner.class)
public class ProfileIdentityTest extends BackendTestCase {

    /**
     * Static, so each test in the class gets its own number: "13400000" plus 100 gives the
     * eleven-digit "13400000100", and the next test gets 101.
     */
    private static int next = 100;

    @Test
    public void aPhotographedCardIsUploadedAndSubmittedForReview() {
        String token = signInApp("13400000" + (next++));
        EditProfileActivity edit = launch(EditProfileActivity.class);
        click(edit, R.id.v_cert);
        IdentityAuthenticationActivity identity = next(edit, IdentityAuthenticationActivity.class);
        // Save starts disabled because no card image has been received yet.
        assertFalse(identity.findViewById(R.id.tv_save).isEnabled());

        click(identity, R.id.v_upload_card);
        Dialog menu = ShadowDialog.getLatestDialog();
        RecyclerView options = menu.findViewById(R.id.rv_menu_list);
        assertEquals(identity.getString(R.string.take_from_camera),
                ((TextView) row(options, 0).findViewById(R.id.tv_menu_text)).getText().toString());
        // Row 0 is the camera option, as the label check above shows, and idle() runs the click's
        // queued work so that the activity start gets recorded.
        row(options, 0).performClick();
        idle();

        // The camera screen is started for a result, so the test builds it from the recorded
        // intent and later returns its result by hand.
        ShadowActivity.IntentForResult started = shadowOf(identity).getNextStartedActivityForResult();
        assertEquals(CaptureIDCardActivity.class.getName(), started.intent.getComponent().getClassName());
        // A small bitmap compressed to JPEG gives CameraKitView real image bytes to return when
        // the capture button is pressed.
        Bitmap card = Bitmap.createBitmap(40, 25, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        card.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        CameraKitView.setTestImage(jpeg.toByteArray());
        // Storage permissions are granted before the capture screen is set up, so it already holds
        // them when it is created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        CaptureIDCardActivity camera = Robolectric.buildActivity(CaptureIDCardActivity.class, started.intent).setup().get();
        click(camera, R.id.iv_capture);
        await(camera::isFinishing);
        // Robolectric does not send a finished activity's result back on its own, so receiveResult
        // passes the camera's result code and intent to the waiting identity screen.
        shadowOf(identity).receiveResult(started.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());

        // This waits instead of asserting at once, because the returned image is handled
        // asynchronously and save is only enabled after that.
        await(() -> identity.findViewById(R.id.tv_save).isEnabled());
        click(identity, R.id.tv_save);
        assertEquals(identity.getString(R.string.saved), awaitToast());
        JsonObject me = api("v2/user/getUserInfoV2", "{}", token).getAsJsonObject();
        // After submission the backend reports verify_state 1, and the stored URL ends in ".jpg",
        // matching the JPEG that was captured.
        assertEquals(1, me.get("verify_state").getAsInt());
        assertTrue(me.get("student_card_img_url").getAsString().endsWith(".jpg"));
    }

    @Test
    public void aCardUnderReviewCannotBeReplaced() {
        // signUp is used instead of signInApp because the card has to be set through the API
        // before enterApp opens the app.
        String token = signUp("13400000" + (next++));
        api("v2/user/setStudentCardImgUrl", "{\"student_card_img_url\":\"http://127.0.0.1/card.jpg\"}", token);
        enterApp(token);
        IdentityAuthenticationActivity identity = launch(IdentityAuthenticationActivity.class);
        assertEquals(identity.getString(R.string.authing_tip),
                ((TextView) identity.findViewById(R.id.tv_auth_tip)).getText().toString());
        // Clearing earlier dialogs means the null check shows that tapping upload opens no menu
        // while the card is under review.
        ShadowDialog.reset();
        click(identity, R.id.v_upload_card);
        assertNull(ShadowDialog.getLatestDialog());
        // The second example card previews the app's own second example image.
        click(identity, R.id.v_example2);
        String example = shadowOf(identity).getNextStartedActivity().getStringArrayListExtra("imageList").get(1);
        // The prefix is stripped and the rest is parsed as a resource id, so the test can compare
        // the entry name instead of a numeric id.
        assertEquals("id_card_example_2", identity.getResources().getResourceEntryName(Integer.parseInt(example.substring("drawable://".length()))));
    }
}
