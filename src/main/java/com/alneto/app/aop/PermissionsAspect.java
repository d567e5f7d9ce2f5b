/*
 * Around advice for methods marked with Permissions. It picks an activity to ask from, requests
 * the annotation's permissions through XXPermissions, and runs the advised method from inside the
 * grant callback. The method therefore runs later, if at all, and aroundJoinPoint returns nothing.
 * A refusal shows the common_permission_fail toast instead.
 */
package com.alneto.app.aop;

import android.app.Activity;

import com.alneto.app.R;
import com.alneto.app.manager.ActivityManager;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;

import org.aspectj.lang.ProceedingJoinPoint;

import java.util.List;

import timber.log.Timber;

/**
 * Around advice of {@link Permissions} methods: asks for the annotation's permissions from the
 * activity among the arguments (else the top one) and runs the method only when all are granted.
 */
public class PermissionsAspect {

    private static final PermissionsAspect INSTANCE = new PermissionsAspect();

    public static PermissionsAspect aspectOf() {
        return INSTANCE;
    }

    public void aroundJoinPoint(ProceedingJoinPoint joinPoint, Permissions permissions) {
        Activity activity = null;
        // The first argument that is an Activity is the one used.
        for (Object arg : joinPoint.getArgs()) {
            if (arg instanceof Activity) {
                activity = (Activity) arg;
                break;
            }
        }
        // The top activity from ActivityManager is used when no argument is an Activity or that
        // activity is finishing or destroyed.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            activity = ActivityManager.getInstance().getTopActivity();
        }
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            Timber.e("The activity has been destroyed and permission requests cannot be made");
            // With no usable activity, the advised method is skipped and the call returns without
            // running it.
            return;
        }
        XXPermissions.with(activity).permission(permissions.value()).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> granted, boolean all) {
                // A partial grant (all is false) does not run the method, and onGranted shows no
                // toast for it.
                if (all) {
                    proceed(joinPoint);
                }
            }

            @Override
            public void onDenied(List<String> denied, boolean never) {
                ToastUtils.show(R.string.common_permission_fail);
            }
        });
    }

    private static void proceed(ProceedingJoinPoint joinPoint) {
        try {
            joinPoint.proceed();
        } catch (Throwable e) {
            // Checked exceptions from the method are rethrown unwrapped through the generic cast
            // in unchecked.
            throw PermissionsAspect.<RuntimeException>unchecked(e);
        }
    }

    /** Rethrows what the method threw without declaring it, as woven call sites do. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T unchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
