/*
 * Keeps the application instance and a Handler in static fields and offers helpers for resources,
 * dp/sp/px conversion, screen size, window settings and posting work. init must be called first:
 * getContext dereferences app and the post and removeCallbacks helpers use handler, so calling
 * them earlier throws NullPointerException. init also stores density and scaledDensity once, while
 * the conversion methods read the current display metrics on every call.
 */
package app.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.alneto.app.app.AppApplication;

import app.util.log.LogMessageUtils;

import java.lang.reflect.Field;
import java.util.Objects;

public class AppUtils {

    /**
     * Stored once by init for callers to read; the conversion methods below do not use these
     * fields.
     */
    public static float density;
    public static float scaledDensity;
    /**
     * Set only by init; the cast there throws ClassCastException if the Application passed in is
     * not an AppApplication.
     */
    private static AppApplication app;
    private static Handler handler;

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dp2px(float dp) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds a positive result to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.0, so 28 px.
        return (int) (dp * scale + 0.5f);
    }

    public static AssetManager getAssets() {
        return getContext().getAssets();
    }

    public static int getColor(int resId) {
        return getContext().getResources().getColor(resId);
    }

    public static Context getContext() {
        // Always the application context, never an activity, so resources resolved through it use
        // the application's configuration.
        return app.getApplicationContext();
    }

    public static int getDimensionPixelOffset(int resId) {
        return getContext().getResources().getDimensionPixelOffset(resId);
    }

    /**
     * Returns the mutable {@link Drawable} for this resource. Mutate allows resources to be basically unique (although the underlying bitmap data might actually be shared) so they can have filters applied to them without following instances being affected.
     */
    public static Drawable getDrawable(int id) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), id);
        // A null result, for example for an unknown resource, throws NullPointerException here
        // rather than further on.
        Objects.requireNonNull(drawable);
        return drawable.mutate();
    }

    private static Object getDeclaredFieldValue(Object obj, String fieldName) throws NoSuchFieldException, IllegalAccessException {
        Field field = obj.getClass().getDeclaredField(fieldName);
        if (field != null) {
            field.setAccessible(true);
            return field.get(obj);
        } else {
            return null;
        }
    }

    public static Handler getHandler() {
        return handler;
    }

    public static String getResourceUri(@DrawableRes int id) {
        Resources resources = getContext().getResources();

        StringBuilder builder = LogMessageUtils.newBuilderString("android.resource://");
        builder.append(resources.getResourcePackageName(id));
        builder.append('/');
        builder.append(resources.getResourceTypeName(id));
        builder.append('/');
        builder.append(resources.getResourceEntryName(id));

        return builder.toString();
    }

    /**
     * 获得屏幕高度
     */
    public static int getScreenHeight() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // getRealMetrics includes the status and navigation bar areas, so this is the full
        // physical display height, not the area available to the app; the same holds for the width
        // below.
        wm.getDefaultDisplay().getRealMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /**
     * 获得屏幕宽度
     */
    public static int getScreenWidth() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    public static String getString(int resId) {
        return getContext().getString(resId);
    }

    public static String getFormattedString(int resId, Object... args) {
        return getContext().getString(resId, args);
    }

    public static String[] getStringArray(int id) {
        return getContext().getResources().getStringArray(id);
    }

    public static void init(Application application) {
        app = (AppApplication) application;
        // The no-argument Handler binds to the calling thread's Looper, so init must run on a
        // thread with a Looper, normally the main thread, and all posted runnables then run on
        // that thread.
        handler = new Handler();

        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        density = displayMetrics.density;
        scaledDensity = displayMetrics.scaledDensity;
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        handler.postDelayed(r, delayMillis);
    }

    public static void post(Runnable r) {
        handler.post(r);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dp(int px) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Inverse of dp2px with the same rounding: 28 px at density 2.75 gives 10.18 + 0.5,
        // truncated to 10 dp.
        return (int) (px / scale + 0.5f);
    }

    public static int px2sp(float pxValue) {
        // scaledDensity includes the user's font-size setting, so sp conversions differ from dp
        // ones whenever that setting is not the default.
        final float fontScale = getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    public static void removeCallbacks(Runnable r) {
        handler.removeCallbacks(r);
    }

    public static void setScreenBrightness(Activity activity, float value) {
        Window localWindow = activity.getWindow();
        WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
        // screenBrightness takes 0 to 1 for this window only, and a negative value returns to the
        // system's preferred brightness; the change takes effect only once the params are set back
        // on the window.
        localLayoutParams.screenBrightness = value;
        localWindow.setAttributes(localLayoutParams);
    }

    public static int sp2px(float spValue) {
        final float fontScale = getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    public static void setTranslucentStatus(Activity activity) {
        if (activity == null) {
            return;
        }
        //透明状态栏
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

}
