/*
 * Looks up colors, drawables and strings by resource id through the application instance, so
 * callers need no Context of their own and lookups resolve against the application context.
 */
package app.util2;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.alneto.app.app.AppApplication;

public class ResourceUtils {
    public static int getColor(int colorId) {
        return ContextCompat.getColor(AppApplication.getInstance(), colorId);
    }

    public static Drawable getDrawable(int drawableId) {
        return ContextCompat.getDrawable(AppApplication.getInstance(), drawableId);
    }

    public static String getString(int stringId) {
        return AppApplication.getInstance().getString(stringId);
    }
}
