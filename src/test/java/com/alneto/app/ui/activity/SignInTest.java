/*
 * Drives each way into the app through its screens: sign-up by code with a password, password
 * login, forgotten password, rejected input, choosing an area code and the intro pager. The
 * private helpers build these steps: requestCode fills the code-login form and ticks the protocol
 * box before sending, enterCode writes into the code view's first child, and signUp chains them
 * with setPassword to reach the main screen. Tests that reuse a number call
 * UserManager.clearUserSession before logging in again. Each test uses its own fixed numbers.
 */
package com.alneto.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alneto.app.BackendTestCase;
import com.alneto.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.contact.UserInfoManager;
import app.util.UserManager;

/** The sign-in jobs through their screens, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest extends BackendTestCase {

    /**
     * The protocol box is ticked because sending without it is refused, as
     * wrongPhoneOrCodeStopsWithAMessage shows.
     */
    private InputCaptchaActivity requestCode(String phone) {
        LoginByCaptchaActivity login = launch(LoginByCaptchaActivity.class);
        type(login, R.id.et_phone, phone);
        ((CheckBox) login.findViewById(R.id.cb_protocol)).setChecked(true);
        click(login, R.id.tv_send);
        return next(login, InputCaptchaActivity.class);
    }

    /**
     * The code view's first child is an EditText, and setting its text directly is how the test
     * enters the code.
     */
    private void enterCode(InputCaptchaActivity input, String code) {
        ((EditText) ((android.view.ViewGroup) input.findViewById(R.id.verify_code_view)).getChildAt(0)).setText(code);
        click(input, R.id.tv_confirm);
    }

    private void setPassword(SetNewPasswordActivity set, String password) {
        type(set, R.id.et_password, password);
        type(set, R.id.et_confirm_password, password);
        click(set, R.id.tv_confirm);
    }

    /** Signs a new number up by code, with a password, ending on the main screen. */
    private InputCaptchaActivity signUp(String phone, String password) {
        InputCaptchaActivity input = requestCode(phone);
        enterCode(input, codeFor(phone));
        // A new number goes on to set a password after its code, and the main screen is then
        // expected as started from the code screen.
        setPassword(next(input, SetNewPasswordActivity.class), password);
        next(input, MainActivity.class);
        return input;
    }

    private LoginByPasswordActivity loginByPassword(String phone, String password) {
        return loginByPassword(launch(LoginByPasswordActivity.class), phone, password);
    }

    /**
     * Overload that fills a login screen the test already has, such as one reached by navigation.
     */
    private LoginByPasswordActivity loginByPassword(LoginByPasswordActivity login, String phone, String password) {
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, password);
        ((CheckBox) login.findViewById(R.id.cb_protocol)).setChecked(true);
        click(login, R.id.tv_login);
        return login;
    }

    @Test
    public void codeLoginOfNewNumberSetsPasswordAndEndsOnMainSignedIn() {
        signUp("13800000001", "secret1");
        assertTrue(UserManager.isLoggedIn());
        assertEquals("13800000001", UserManager.getUserBean().getPhone());
        assertFalse(UserManager.getUserToken().isEmpty());
        // The chat account name must also be stored, besides the token.
        assertFalse(UserManager.getNeAccount().isEmpty());
    }

    @Test
    public void passwordLoginEndsOnMainSignedIn() {
        // Another account was signed in before, its chat profile read as the main screen does.
        signUp("13800000012", "secret12");
        // Reading the current user info while the earlier account is signed in leaves its chat
        // profile in place, so the final await shows that the password login replaces it.
        UserInfoManager.getInstance().getCurrentUserInfo();
        UserManager.clearUserSession();
        signUp("13800000002", "secret2");
        UserManager.clearUserSession();
        next(loginByPassword("13800000002", "secret2"), MainActivity.class);
        assertTrue(UserManager.isLoggedIn());
        assertEquals("13800000002", UserManager.getUserBean().getPhone());
        // Awaited because the chat profile is updated after the login, not at the same moment.
        await(() -> UserManager.getNeAccount().equals(UserInfoManager.getInstance().getCurrentUserInfo().getAccount()));
    }

    @Test
    public void forgotPasswordSetsANewOneThatThenLogsIn() {
        signUp("13800000003", "oldpass");
        UserManager.clearUserSession();
        LoginByCaptchaActivity login = launch(LoginByCaptchaActivity.class);
        click(login, R.id.tv_any_question);
        Dialog menu = ShadowDialog.getLatestDialog();
        RecyclerView list = menu.findViewById(R.id.rv_menu_list);
        // Measuring and laying out with fixed bounds makes the RecyclerView create its rows, so
        // getChildAt(0) exists.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals(login.getString(R.string.forget_password), ((TextView) list.getChildAt(0).findViewById(R.id.tv_menu_text)).getText());
        list.getChildAt(0).performClick();
        ForgotPasswordActivity forgot = next(login, ForgotPasswordActivity.class);
        // A number from elsewhere can open the area codes before any is chosen.
        type(forgot, R.id.et_phone, "51234567");
        click(forgot, R.id.tv_country_code);
        await(() -> forgot.getSupportFragmentManager().findFragmentByTag("SelectAreaCodeDialog") != null);
        type(forgot, R.id.et_phone, "13800000003");
        click(forgot, R.id.countdown_view);
        // codeFor reads the code sent by the countdown click just before.
        type(forgot, R.id.et_captcha, codeFor("13800000003"));
        click(forgot, R.id.tv_next);
        SetNewPasswordActivity set = next(forgot, SetNewPasswordActivity.class);
        setPassword(set, "newpass");
        assertEquals(login.getString(R.string.set_password_success), awaitToast());
        LoginByPasswordActivity byPassword = next(set, LoginByPasswordActivity.class);
        // Setting the new password finishes both the forgot-password screen and the original login
        // screen.
        assertTrue(forgot.isFinishing() && login.isFinishing());
        next(loginByPassword(byPassword, "13800000003", "newpass"), MainActivity.class);
    }

    @Test
    public void wrongPhoneOrCodeStopsWithAMessage() {
        LoginByCaptchaActivity login = launch(LoginByCaptchaActivity.class);
        // "1380000" has only seven digits, so sending is refused with a toast and no screen is
        // started.
        type(login, R.id.et_phone, "1380000");
        ((CheckBox) login.findViewById(R.id.cb_protocol)).setChecked(true);
        click(login, R.id.tv_send);
        assertEquals(login.getString(R.string.please_enter_a_valid_mobile_number), awaitToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        type(login, R.id.et_phone, "13800000004");
        ((CheckBox) login.findViewById(R.id.cb_protocol)).setChecked(false);
        click(login, R.id.tv_send);
        assertEquals(login.getString(R.string.please_agree_protocol_privacy), awaitToast());

        InputCaptchaActivity input = requestCode("13800000004");
        String code = codeFor("13800000004");
        // Types whichever of two six-digit strings differs from the real code, so the code is
        // always wrong.
        enterCode(input, code.equals("000000") ? "111111" : "000000");
        assertEquals("验证码错误", awaitToast());
        assertNull(shadowOf(input).getNextStartedActivity());
        assertFalse(UserManager.isLoggedIn());
    }

    @Test
    public void wrongPasswordStopsWithAMessage() {
        signUp("13800000005", "rightpass");
        UserManager.clearUserSession();
        LoginByPasswordActivity byPassword = loginByPassword("13800000005", "wrongpass");
        assertEquals("密码错误", awaitToast());
        assertNull(shadowOf(byPassword).getNextStartedActivity());
    }

    @Test
    public void chosenAreaCodeIsShownAndUsedForTheCode() {
        LoginByCaptchaActivity login = launch(LoginByCaptchaActivity.class);
        click(login, R.id.tv_country_code);
        await(() -> login.getSupportFragmentManager().findFragmentByTag("SelectAreaCodeDialog") != null);
        // The area-code picker is a DialogFragment, and its list lives in the fragment's dialog.
        Dialog dialog = ((androidx.fragment.app.DialogFragment) login.getSupportFragmentManager().findFragmentByTag("SelectAreaCodeDialog")).requireDialog();
        RecyclerView list = dialog.findViewById(R.id.rv_area_code);
        list.measure(0, 0);
        // A height of 3000 lays out enough rows for the +852 entry to be among the children,
        // because only rows that are laid out are children.
        list.layout(0, 0, 1000, 3000);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Clicks every laid-out row whose code reads "+852".
            if ("+852".equals(((TextView) list.getChildAt(i).findViewById(R.id.tv_country_code)).getText().toString())) {
                list.getChildAt(i).performClick();
            }
        }
        idle();
        assertEquals("+852", ((TextView) login.findViewById(R.id.tv_country_code)).getText().toString());
        type(login, R.id.et_phone, "51234567");
        ((CheckBox) login.findViewById(R.id.cb_protocol)).setChecked(true);
        click(login, R.id.tv_send);
        next(login, InputCaptchaActivity.class);
        // The chosen area code is also kept in UserManager, besides being shown on screen.
        assertEquals("+852", UserManager.getAreaCodeBean().getArea_code());
        // Called only for its check that a code was sent to this local number; the value is not
        // used.
        codeFor("51234567");
    }

    @Test
    public void introShowsTheServersScreensThenLogin() {
        IntroActivity intro = launch(IntroActivity.class);
        androidx.viewpager.widget.ViewPager pager = intro.findViewById(R.id.view_pager);
        await(() -> pager.getAdapter() != null);
        // Opening the intro already marks the guide as shown.
        assertTrue(UserManager.isGuideShown());
        int pages = pager.getAdapter().getCount();
        assertTrue(pages > 1);
        // Each v_next click moves forward one page: starting at 0, after i clicks the pager is on
        // page i.
        for (int i = 1; i < pages; i++) {
            click(intro, R.id.v_next);
            assertEquals(i, pager.getCurrentItem());
        }
        // One more click on the last page leaves the intro, opens code login and finishes the
        // intro.
        click(intro, R.id.v_next);
        next(intro, LoginByCaptchaActivity.class);
        assertTrue(intro.isFinishing());
    }
}
