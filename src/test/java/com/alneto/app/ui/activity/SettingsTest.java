/*
 * Tests the settings and account-safety screens from end to end. Each test signs in a fresh
 * number, reaches the screens by clicking through from the main screen's fourth tab, and checks
 * the effects on screen or by calling the backend directly. The private helpers chain the
 * navigation (openAccountSafe builds on openSettings), confirm the latest dialog, log in by
 * password over raw HTTP, and send and type verification codes while skipping stale ones. reply
 * returns the whole JSON answer whatever its res_code, so tests can assert that a call failed.
 */
package com.alneto.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.alneto.app.BackendTestCase;
import com.alneto.app.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.util.UserManager;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Settings and account safety, from the profile tab's settings button against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends BackendTestCase {

    /**
     * Shared by all tests in this class: each phone() call uses the current value and then raises
     * it.
     */
    private static int next = 100;

    private static String phone() {
        // Appending the counter to the eight-digit prefix gives eleven digits, for example
        // "13300000100"; the next call gives "13300000101".
        return "13300000" + (next++);
    }

    private static SettingActivity openSettings() {
        MainActivity main = launch(MainActivity.class);
        // Index 3 is the profile tab, which holds the settings button.
        main.switchTab(3);
        click(main, R.id.iv_setting);
        return next(main, SettingActivity.class);
    }

    private static AccountSafeActivity openAccountSafe() {
        SettingActivity settings = openSettings();
        click(settings, R.id.tv_account_safe);
        return next(settings, AccountSafeActivity.class);
    }

    /**
     * Clicks confirm on the most recent dialog, then runs queued main-thread work so that what the
     * confirm does, such as starting an activity, can be seen.
     */
    private static void confirmDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_ui_confirm).performClick();
        idle();
    }

    /** Calls the backend and returns the whole reply, failing or not. */
    private static JsonObject reply(String path, String json, String token) {
        // Uses a plain OkHttpClient on the app's base URL plus "api/", so the test gets the raw
        // JSON whether the call succeeded or not.
        Request.Builder request = new Request.Builder().url(app.common.main.storage.StorageCompat.getBaseUrl() + "api/" + path)
                .post(RequestBody.create(json, MediaType.get("application/json")));
        // Calls without a token, such as login, send no token header.
        if (token != null) request.header("token", token);
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        } catch (IOException e) {
            // I/O failures are rethrown unchecked, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Password login goes to the login endpoint with type 2 and the password in the "code" field;
     * the tests read a res_code of 1 as success.
     */
    private static JsonObject passwordLogin(String phone, String password) {
        return reply("v2/user/login", "{\"area_code_id\":\"1\",\"phone\":\"" + phone + "\",\"type\":2,\"code\":\""
                + password + "\"}", null);
    }

    /** Sends a code from the verification screen's countdown and types it in. */
    private static void enterCode(android.app.Activity screen, String phone) {
        // codeFor fails with an AssertionError while no code has been sent, so in that case the
        // earlier code stays null.
        String before = null;
        try {
            before = codeFor(phone);
        } catch (AssertionError e) {
            // no code was sent to this phone yet
        }
        // Copied into an effectively final local so the lambda below can read it.
        String earlier = before;
        click(screen, R.id.countdown_view);
        // Waits for the code this click sends, not one sent before (such as the sign-in code).
        await(() -> {
            try {
                // Any code that differs from the earlier one counts as new, including the first
                // code for a phone, because equals(null) is false.
                return !codeFor(phone).equals(earlier);
            } catch (AssertionError e) {
                return false;
            }
        });
        // The code is read again after the wait, so the value typed is the one this click sent.
        type(screen, R.id.et_captcha, codeFor(phone));
    }

    @Test
    public void changePasswordThenLogInWithIt() {
        String phone = phone();
        signInApp(phone);
        AccountSafeActivity safe = openAccountSafe();
        // The expected masked form keeps the first three digits and the last four: "13300000100"
        // becomes "+86 133****0100".
        String shown = "+86 " + phone.substring(0, 3) + "****" + phone.substring(7);
        assertEquals(shown, ((TextView) safe.findViewById(R.id.tv_phone)).getText().toString());
        click(safe, R.id.v_login_password);
        IdentityVerificationActivity identity = next(safe, IdentityVerificationActivity.class);
        assertEquals(shown, ((TextView) identity.findViewById(R.id.tv_phone)).getText().toString());
        enterCode(identity, phone);
        click(identity, R.id.tv_next);
        SetNewPasswordActivity password = next(identity, SetNewPasswordActivity.class);
        type(password, R.id.et_password, "secret88");
        type(password, R.id.et_confirm_password, "secret88");
        click(password, R.id.tv_confirm);
        await(password::isFinishing);
        // The new password must work at the backend, which the test shows by getting res_code 1
        // from a direct login.
        assertEquals(1, passwordLogin(phone, "secret88").get("res_code").getAsInt());
    }

    @Test
    public void aWrongCodeIsRefused() {
        String phone = phone();
        signInApp(phone);
        IdentityVerificationActivity identity = launch(IdentityVerificationActivity.class);
        enterCode(identity, phone);
        String code = codeFor(phone);
        // Types whichever of two six-digit strings differs from the real code, so the entry is
        // always wrong.
        type(identity, R.id.et_captcha, code.equals("000000") ? "111111" : "000000");
        click(identity, R.id.tv_next);
        assertEquals("验证码错误", awaitToast());
        // A refused code also means no next screen was started.
        assertTrue(shadowOf(identity).getNextStartedActivity() == null);

        // The current-number step of a phone change checks its code too.
        ShadowToast.reset();
        AccountSafeActivity safe = openAccountSafe();
        click(safe, R.id.v_phone_number);
        confirmDialog();
        PhoneNumberVerificationActivity current = next(safe, PhoneNumberVerificationActivity.class);
        type(current, R.id.et_phone, phone);
        enterCode(current, phone);
        type(current, R.id.et_captcha, codeFor(phone).equals("000000") ? "111111" : "000000");
        click(current, R.id.tv_next);
        assertEquals("验证码错误", awaitToast());
        assertTrue(shadowOf(current).getNextStartedActivity() == null);
    }

    @Test
    public void movesTheAccountToANewNumber() {
        // Both numbers come from the counter, so newPhone is a number no account holds yet.
        String phone = phone(), newPhone = phone();
        String token = signInApp(phone);
        // The user_id is kept so the end of the test can show that the account itself moved, and
        // that no new account was made.
        int userId = api("v2/user/getUserInfoV2", "{}", token).getAsJsonObject().get("user_id").getAsInt();
        AccountSafeActivity safe = openAccountSafe();
        click(safe, R.id.v_phone_number);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_ui_message);
        // The confirm dialog must name the current number in full, and on failure its actual text
        // is shown.
        assertTrue(message.getText().toString(), message.getText().toString().contains("为 +86 " + phone + "，"));
        confirmDialog();
        PhoneNumberVerificationActivity current = next(safe, PhoneNumberVerificationActivity.class);
        type(current, R.id.et_phone, phone);
        enterCode(current, phone);
        click(current, R.id.tv_next);
        PhoneNumberVerificationActivity fresh = next(current, PhoneNumberVerificationActivity.class);
        // A number from elsewhere can open the area codes before any is chosen.
        type(fresh, R.id.et_phone, "51234567");
        click(fresh, R.id.tv_country_code);
        await(() -> fresh.getSupportFragmentManager().findFragmentByTag("SelectAreaCodeDialog") != null);
        // The real new number then replaces the placeholder number typed earlier.
        type(fresh, R.id.et_phone, newPhone);
        enterCode(fresh, newPhone);
        click(fresh, R.id.tv_next);
        assertEquals(fresh.getString(R.string.bind_success), awaitToast());
        // The account screen now tells of the new number.
        click(openAccountSafe(), R.id.v_phone_number);
        // The account screen's dialog must now name the new number.
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_ui_message)).getText().toString().contains(newPhone));
        String newToken = signUp(newPhone);
        // Signing in with the new number must reach the same user_id as before.
        assertEquals(userId, api("v2/user/getUserInfoV2", "{}", newToken).getAsJsonObject().get("user_id").getAsInt());
    }

    @Test
    public void logOutLandsOnTheLoginScreenWithTheSessionCleared() {
        signInApp(phone());
        SettingActivity settings = openSettings();
        click(settings, R.id.tv_exit);
        confirmDialog();
        next(settings, LoginByCaptchaActivity.class);
        assertFalse(UserManager.isLoggedIn());
        // After logout the token may be either null or empty, and both are accepted.
        assertTrue(UserManager.getUserToken() == null || UserManager.getUserToken().isEmpty());
    }

    @Test
    public void aDeletedAccountCanNoLongerLogIn() {
        String phone = phone();
        String token = signInApp(phone);
        // A password is set through the API first, so that after deletion a password login can be
        // tried and expected to fail.
        api("v2/user/setPwd", "{\"new_pwd\":\"secret88\"}", token);
        AccountSafeActivity safe = openAccountSafe();
        click(safe, R.id.tv_cancellation);
        CancellationAccountActivity cancel = next(safe, CancellationAccountActivity.class);
        click(cancel, R.id.tv_cancellation);
        confirmDialog();
        next(cancel, LoginByCaptchaActivity.class);
        // Both a password login and a call with the old token must be refused, meaning any
        // res_code other than 1.
        assertTrue(passwordLogin(phone, "secret88").get("res_code").getAsInt() != 1);
        assertTrue(reply("v2/user/getUserInfoV2", "{}", token).get("res_code").getAsInt() != 1);
    }

    @Test
    public void feedbackIsStoredAndEmptyFeedbackIsRefused() {
        String token = signInApp(phone());
        int userId = api("v2/user/getUserInfoV2", "{}", token).getAsJsonObject().get("user_id").getAsInt();
        // Standard output is captured because the stored feedback is checked through the line
        // printed there.
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        java.io.PrintStream was = System.out;
        System.setOut(new java.io.PrintStream(out, true));
        try {
            SettingActivity settings = openSettings();
            click(settings, R.id.tv_suggestions);
            FunctionFeedbackActivity feedback = next(settings, FunctionFeedbackActivity.class);
            // Text made only of spaces counts as empty: the title-bar submit button is disabled,
            // and clicking it anyway shows the prompt toast.
            type(feedback, R.id.et_content, "   ");
            assertFalse(feedback.getTitleBar().getRightView().isEnabled());
            feedback.getTitleBar().getRightView().performClick();
            assertEquals(feedback.getString(R.string.please_input_feedback_content), awaitToast());
            type(feedback, R.id.et_content, "希望能按城市筛选频道");
            feedback.getTitleBar().getRightView().performClick();
            await(feedback::isFinishing);
            // The printed line must contain the user's id and the exact text that was submitted.
            assertTrue(out.toString().contains("Feedback from user " + userId + ": 希望能按城市筛选频道"));
        } finally {
            // Restored in finally, so a failing assert does not leave later tests writing into the
            // buffer.
            System.setOut(was);
        }
    }

    @Test
    public void clearCacheEmptiesTheCacheFolder() throws IOException {
        signInApp(phone());
        SettingActivity settings = openSettings();
        // A 4096-byte file in a subfolder of the cache directory gives the clear a nested,
        // non-empty target.
        File cached = new File(settings.getCacheDir(), "img/cached.bin");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        click(settings, R.id.v_clear_cache);
        TextView size = settings.findViewById(R.id.tv_cache_size);
        // Waits until the size label reads "0K" after clearing, then checks that the file is
        // really gone.
        await(() -> "0K".contentEquals(size.getText()));
        assertFalse(cached.exists());
    }

    @Test
    public void blacklistCountAndLegalPages() {
        String token = signInApp(phone());
        String other = signUp(phone());
        int otherId = api("v2/user/getUserInfoV2", "{}", other).getAsJsonObject().get("user_id").getAsInt();
        // One user is blocked through the API, and the settings label must then show "(1/50)".
        api("v2/user/blockUser", "{\"block_user_id\":" + otherId + "}", token);
        SettingActivity settings = openSettings();
        TextView count = settings.findViewById(R.id.tv_black_count);
        await(() -> "(1/50)".contentEquals(count.getText()));
        click(settings, R.id.tv_privacy);
        WebviewActivity page = next(settings, WebviewActivity.class);
        // The WebView is found by walking the window's view tree instead of looking it up by id.
        WebView web = findWebView(page.getWindow().getDecorView());
        assertEquals("https://www.portal.example/privacy-policy", shadowOf(web).getLastLoadedUrl());
    }

    /**
     * Depth-first search that returns the first WebView it meets in child order, or null if the
     * tree holds none.
     */
    private static WebView findWebView(android.view.View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
