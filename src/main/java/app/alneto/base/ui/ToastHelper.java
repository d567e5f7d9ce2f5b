package app.alneto.base.ui;

import f.m.h.k_2;

/**
 * Delegates to k_2; the host parameter is not used.
 */
public final class ToastHelper {

    // ==================== Resources ====================

    public static void showToastResource(ToastHost host, int id) {
        k_2.t(id);
    }

    // ==================== String ====================

    public static void showToastText(ToastHost host, CharSequence text) {
        k_2.u(text);
    }

    // ==================== Object ====================

    public static void showToastObject(ToastHost host, Object object) {
        // Passes the object on unchanged to k_2.v.
        k_2.v(object);
    }

}
