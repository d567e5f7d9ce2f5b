package com.alneto.app.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps the activities that are alive, oldest first, so that a flow can close every screen but
 * the ones it names. {@link #init(Application)} must run once when the application starts.
 */
public final class ActivityManager implements Application.ActivityLifecycleCallbacks {

    private static volatile ActivityManager instance;

    /**
     * Not synchronized; lifecycle callbacks arrive on the main thread, so use the list from there.
     */
    private final List<Activity> activities = new ArrayList<>();
    private Application application;

    private ActivityManager() {
    }

    /**
     * Double-checked locking; volatile keeps other threads from seeing a half-built instance.
     */
    public static ActivityManager getInstance() {
        if (instance == null) {
            synchronized (ActivityManager.class) {
                if (instance == null) {
                    instance = new ActivityManager();
                }
            }
        }
        return instance;
    }

    public void init(Application application) {
        // A second init unregisters from the previous application, so that application stops
        // calling back here.
        if (this.application != null) {
            this.application.unregisterActivityLifecycleCallbacks(this);
        }
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    /** The most recently created activity that is still alive, or null. */
    @Nullable
    public Activity getTopActivity() {
        // Resuming also moves an activity to the end, so this is the last one created or brought
        // to the front.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /** Finishes every live activity whose class is not one of the given classes. */
    @SafeVarargs
    public final void finishAllActivities(Class<? extends Activity>... except) {
        List<Class<? extends Activity>> kept = Arrays.asList(except);
        // A copy, because finishing may take an activity off the list.
        for (Activity activity : new ArrayList<>(activities)) {
            // Exact class match: a subclass of a kept class is still finished.
            if (kept.contains(activity.getClass())) {
                continue;
            }
            if (!activity.isFinishing()) {
                activity.finish();
            }
            // Removed at once rather than on onActivityDestroyed, so getTopActivity stops
            // returning it right away.
            activities.remove(activity);
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        // Removing first keeps each activity listed only once.
        activities.remove(activity);
        activities.add(activity);
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // The screen in front counts as the top one.
        activities.remove(activity);
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }
}
