/*
 * Converts between dp, px and sp using display metrics read once from the application instance.
 * Each method adds 0.5 before the int cast to round, so 10 dp at density 2.75 gives 27.5 + 0.5 =
 * 28 px.
 */
package app.util2;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.alneto.app.app.AppApplication;

public class DensityUtil {
    private static float density;
    private static float scaledDensity;

    static {
        // Runs on first use of the class, so AppApplication.getInstance() must already return the
        // application by then.
        Resources resources = AppApplication.getInstance().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        density = dm.density;
        scaledDensity = dm.scaledDensity;
    }

    public static int dp2px(int dp) {
        return (int) (dp * density + 0.5f);
    }

    public static int px2dp(float px) {
        return (int) (px / density + 0.5f);
    }

    public static int px2sp(float pxValue) {
        return (int) (pxValue / scaledDensity + 0.5f);
    }
}
