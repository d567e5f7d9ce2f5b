package com.alneto.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alneto.app.app.AppApplication;
import com.alneto.app.http.response.UserBean;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.alneto.backend.BackendServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.common.main.storage.StorageCompat;
import app.util.UserManager;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Runs the app's screens against the backend stand-in started in this JVM: the app's base-URL
 * setting points at it, and the sign-in codes it writes to its log are read back from there.
 */
public abstract class BackendTestCase {

    private static BackendServer backend;
    private static final List<ActivityController<?>> screens = new ArrayList<>();
    private static final ByteArrayOutputStream log = new ByteArrayOutputStream();

    /**
     * This flag is static, so it outlives a test class. System.out is wrapped once per JVM, and
     * wrapping again would copy every byte into log twice.
     */
    private static boolean logCaptured;

    @BeforeClass
    public static void startBackend() {
        if (!logCaptured) {
            captureLog();
            logCaptured = true;
        }
        // A new backend starts for each test class. Tests reach it only through getPort().
        backend = BackendServer.start(0);
    }

    /** Copies what the JVM prints (the backend's log) into log, once for all test classes. */
    private static void captureLog() {
        PrintStream out = System.out;
        // Writes come byte by byte, and they may come from backend threads, hence synchronized.
        // The console and log see the same bytes in the same order.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public synchronized void write(int b) {
                out.write(b);
                log.write(b);
            }
        }, true));
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void pointAppAtBackend() {
        // The port changes with each class, so the URL is set before every test. initSdk runs
        // after it so the app's setup sees this URL.
        StorageCompat.setBaseUrl("http://127.0.0.1:" + backend.getPort() + "/");
        AppApplication.initSdk();
    }

    /** Calls the backend directly (as another device would), returning the reply's msg. */
    protected static JsonElement api(String path, String json, String token) {
        Request.Builder request = new Request.Builder()
                .url("http://127.0.0.1:" + backend.getPort() + "/api/" + path)
                .post(RequestBody.create(json, MediaType.get("application/json")));
        if (token != null) {
            request.header("token", token);
        }
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            JsonObject reply = JsonParser.parseString(response.body().string()).getAsJsonObject();
            // Any res_code other than 1 fails the test, with the whole reply as the message.
            assertEquals(reply.toString(), 1, reply.get("res_code").getAsInt());
            return reply.get("msg");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Signs a phone in through the backend and returns its token. */
    protected static String signUp(String phone) {
        // The send must come first: codeFor reads the code from what the backend logged for it.
        api("sms/send", "{\"area_code_id\":\"1\",\"phone\":\"" + phone + "\"}", null);
        // The JSON is built by concatenation, so the phone has to be plain digits.
        return api("v2/user/login", "{\"area_code_id\":\"1\",\"phone\":\"" + phone + "\",\"type\":1,\"code\":\""
                + codeFor(phone) + "\"}", null).getAsJsonObject().get("token").getAsString();
    }

    /** The app's state after this phone signed in on it, as the sign-in screens leave it. */
    protected static String signInApp(String phone) {
        return enterApp(signUp(phone));
    }

    /** The app's state after the account of this token signed in on it. */
    protected static String enterApp(String token) {
        // This only sets the user state; no sign-in screen is involved.
        UserManager.setUserToken(token);
        UserManager.setLoggedIn(true);
        UserManager.setUserBean(new Gson().fromJson(api("v2/user/getUserInfoV2", "{}", token), UserBean.class));
        return token;
    }

    /** The last sign-in code the backend "texted" to this phone. */
    protected static String codeFor(String phone) {
        // log holds everything printed in this JVM, across test classes. Keeping the last match
        // means a resent code replaces the earlier one.
        Matcher m = Pattern.compile("SMS code for \\S+ " + phone + ": (\\d{6})").matcher(log.toString());
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        // fail throws, so a null code is never returned.
        if (code == null) {
            fail("no code was sent to " + phone);
        }
        return code;
    }

    protected static <A extends Activity> A launch(Class<A> clazz) {
        return bringUp(Robolectric.buildActivity(clazz));
    }

    private static <A extends Activity> A bringUp(ActivityController<A> controller) {
        // Every controller is recorded so that closeScreens can take it down after the test.
        screens.add(controller);
        return controller.setup().get();
    }

    /** Closes the screens a test opened, so none of them still listens for events. */
    @After
    public void closeScreens() {
        for (ActivityController<?> controller : screens) {
            // The lifecycle is run in order. The list is cleared so the next test does not destroy
            // these screens again.
            controller.pause().stop().destroy();
        }
        screens.clear();
    }

    /** Waits for the next screen the app starts (from the given one), and brings it up. */
    protected static <A extends Activity> A next(Activity from, Class<A> expected) {
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so it is kept in the array the
        // moment it shows up.
        await(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        // A different screen fails the test by class name.
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return bringUp(Robolectric.buildActivity(expected, started[0]));
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Clicks the view; toasts shown before the click are forgotten. */
    protected static void click(Activity activity, int id) {
        // The reset makes awaitToast see only toasts from this click.
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        idle();
    }

    /** The text of the first toast shown since the last click. */
    protected static String awaitToast() {
        await(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Lays a list out in a tall window and returns its row at the position, once it has one. */
    protected static android.view.View row(androidx.recyclerview.widget.RecyclerView list, int position) {
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        // An exact 1080×20000 layout binds rows far down the list. A position that still gets no
        // holder makes itemView throw.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(20000, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        androidx.recyclerview.widget.RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder.itemView;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread (its clock moving on), letting the backend's answers arrive, until the condition holds. */
    protected static void await(BooleanSupplier condition) {
        // The limit is ten seconds of wall time. Each round moves the looper clock 20 ms and
        // sleeps 20 ms so backend replies can land.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
