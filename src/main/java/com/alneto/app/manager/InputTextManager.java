/*
 * Built through with(activity).addView(...).setMain(...).build(). The builder hands a copy of its
 * view list to the manager, which adds itself as TextWatcher to each view and sets the main view
 * at once. After that, every text change re-checks all views. An ActivityWatcher registered on the
 * application detaches the watchers when the owning activity is destroyed and then unregisters
 * itself.
 */
package com.alneto.app.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a main view (usually a submit button) enabled only while every watched text view has
 * text. The watchers are removed when the activity that built the manager is destroyed.
 */
public final class InputTextManager implements TextWatcher {

    /**
     * Null if setMain was never called; notifyChanged then does nothing.
     */
    private final View mainView;
    /**
     * A private copy made in build, so later addView calls on the builder do not change what this
     * manager watches.
     */
    private final List<TextView> textViews;

    private InputTextManager(View mainView, List<TextView> textViews) {
        this.mainView = mainView;
        this.textViews = textViews;
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    /** Re-reads every watched view and sets the main view's state. */
    public void notifyChanged() {
        if (mainView == null) {
            return;
        }
        // The first empty view disables the main view and ends the check; only when all have text
        // is it enabled. With no views at all it is enabled.
        for (TextView view : textViews) {
            if (view.getText() == null || view.getText().length() == 0) {
                mainView.setEnabled(false);
                return;
            }
        }
        mainView.setEnabled(true);
    }

    private void attach() {
        for (TextView view : textViews) {
            view.addTextChangedListener(this);
        }
        // Sets the starting state, since no text change has fired yet.
        notifyChanged();
    }

    private void detach() {
        for (TextView view : textViews) {
            view.removeTextChangedListener(this);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * The whole state is re-read on each change instead of judging from the one view that changed.
     */
    @Override
    public void afterTextChanged(Editable s) {
        notifyChanged();
    }

    public static final class Builder {

        private final Activity activity;
        private final List<TextView> textViews = new ArrayList<>();
        private View mainView;

        private Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder addView(TextView view) {
            // Null views are skipped so notifyChanged never meets one.
            if (view != null) {
                textViews.add(view);
            }
            return this;
        }

        public Builder setMain(View view) {
            mainView = view;
            return this;
        }

        /** Starts watching and sets the main view's state at once. */
        public InputTextManager build() {
            InputTextManager manager = new InputTextManager(mainView, new ArrayList<>(textViews));
            manager.attach();
            // Without an activity no lifecycle hook is set up, so the watchers stay on the views.
            if (activity != null) {
                ActivityWatcher.register(activity, manager);
            }
            return manager;
        }

        /** Same as {@link #build()}. */
        public InputTextManager start() {
            return build();
        }
    }

    /** Removes the manager's watchers when its activity is destroyed. */
    private static final class ActivityWatcher implements Application.ActivityLifecycleCallbacks {

        private final Activity activity;
        private final InputTextManager manager;

        private ActivityWatcher(Activity activity, InputTextManager manager) {
            this.activity = activity;
            this.manager = manager;
        }

        static void register(Activity activity, InputTextManager manager) {
            // Registered on the application, so it hears every activity's callbacks and has to
            // filter by identity.
            activity.getApplication().registerActivityLifecycleCallbacks(new ActivityWatcher(activity, manager));
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity destroyed) {
            // Only the destruction of the activity that built the manager counts.
            if (destroyed != activity) {
                return;
            }
            manager.detach();
            // Unregistering drops the application's reference to this watcher and so to the
            // manager and its views.
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        }

        @Override
        public void onActivityCreated(@NonNull Activity a, @Nullable Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(@NonNull Activity a) {
        }

        @Override
        public void onActivityResumed(@NonNull Activity a) {
        }

        @Override
        public void onActivityPaused(@NonNull Activity a) {
        }

        @Override
        public void onActivityStopped(@NonNull Activity a) {
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity a, @NonNull Bundle outState) {
        }
    }
}
