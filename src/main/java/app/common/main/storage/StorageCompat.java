package app.common.main.storage;

import android.os.Build;

import app.alneto.main.AppBuildInfo;
import app.util.UserManager;

/**
 * App settings read at run time: the backend's base URL (a stored setting, defaulting to
 * AppBuildInfo.BASE_URL), the build's package and environment, and the storage model.
 */
public final class StorageCompat {

    private static final String KEY_BASE_URL = "base_url";

    private StorageCompat() {
    }

    /**
     * A stored null or empty value falls back to the build's default URL.
     */
    public static String getBaseUrl() {
        String url = UserManager.getValue(KEY_BASE_URL);
        return url == null || url.isEmpty() ? AppBuildInfo.BASE_URL : url;
    }

    /** Points the app at another backend, e.g. http://127.0.0.1:8080/ for a local one. */
    public static void setBaseUrl(String url) {
        // Storing null or an empty string brings back the build's default URL on the next
        // getBaseUrl.
        UserManager.putValue(KEY_BASE_URL, url);
    }

    public static boolean isTestEnv() {
        // Follows the build type, not the chosen base URL.
        return AppBuildInfo.DEBUG;
    }

    public static String getPackageName() {
        return AppBuildInfo.APPLICATION_ID;
    }

    public static boolean isScopedStorage() {
        // Android 10 (API 29) and later.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
