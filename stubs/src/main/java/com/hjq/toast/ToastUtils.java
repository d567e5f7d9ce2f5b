// Stand-in for the Toaster SDK (com.github.getActivity:ToastUtils / Toaster): static toast helper.
package com.hjq.toast;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

/**
 * Shows short {@link Toast}s from any thread; a new toast replaces the one on screen. Empty texts
 * are ignored. Before {@link #init(Application)} the process's Application is used if it can be
 * found; otherwise the toast is dropped with a log line.
 */
public final class ToastUtils {

    private static final String TAG = "ToastUtils";

    private static Application sApplication;
    private static Toast sToast;

    private ToastUtils() {
    }

    public static void init(Application application) {
        sApplication = application;
    }

    public static void show(int id) {
        Context context = context();
        if (context == null) {
            Log.w(TAG, "not initialized, toast dropped: #" + id);
            return;
        }
        CharSequence text;
        try {
            text = context.getResources().getText(id);
        } catch (Resources.NotFoundException e) {
            text = String.valueOf(id);
        }
        show(text);
    }

    public static void show(Object object) {
        show((CharSequence) (object != null ? object.toString() : "null"));
    }

    public static void show(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        final Context context = context();
        // Unlike the Toaster SDK, which throws IllegalStateException before init, this stub only
        // logs and drops the toast.
        if (context == null) {
            Log.w(TAG, "not initialized, toast dropped: " + text);
            return;
        }
        runOnMain(() -> {
            if (sToast != null) {
                sToast.cancel();
            }
            sToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            sToast.show();
        });
    }

    public static void cancel() {
        runOnMain(() -> {
            if (sToast != null) {
                sToast.cancel();
                sToast = null;
            }
        });
    }

    private static void runOnMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            new Handler(Looper.getMainLooper()).post(action);
        }
    }

    private static Context context() {
        if (sApplication != null) {
            return sApplication;
        }
        try {
            Object app = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return app instanceof Application ? (Application) app : null;
        } catch (ReflectiveOperationException | RuntimeException e) {
            // No Application in this process.
            return null;
        }
    }
}
