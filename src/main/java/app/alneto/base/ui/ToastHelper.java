package app.alneto.base.ui;

import com.hjq.toast.ToastUtils;

/**
 * Delegates to ToastUtils; the host parameter is not used.
 */
public final class ToastHelper {

    // ==================== Resources ====================

    public static void showToastResource(ToastHost host, int id) {
        ToastUtils.show(id);
    }

    // ==================== String ====================

    public static void showToastText(ToastHost host, CharSequence text) {
        ToastUtils.show(text);
    }

    // ==================== Object ====================

    public static void showToastObject(ToastHost host, Object object) {
        // Passes the object on unchanged to ToastUtils.show.
        ToastUtils.show(object);
    }

}
