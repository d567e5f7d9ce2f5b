/*
 * A dialog that listens to its own dismissal and passes it on to every registered
 * OnDismissListener. Its Builder collects the content view and window settings. create() builds
 * the dialog and applies those settings to its window. Setters called after creation also push
 * their value to the existing window. show() creates the dialog on first use and does nothing when
 * the owning activity is finishing or destroyed.
 */
package com.hjq.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AppCompatDialog;

import com.alneto.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's dialogs: an AppCompatDialog that is put together by a {@link Builder} and
 * tells any number of {@link OnDismissListener}s when it goes away.
 */
public class BaseDialog extends AppCompatDialog implements DialogInterface.OnDismissListener {

    /** No window animation beyond the theme's. */
    public static final int ANIM_DEFAULT = -1;
    /** Slides in from the bottom edge. */
    public static final int ANIM_BOTTOM = android.R.style.Animation_InputMethod;
    /** Grows from the centre. */
    public static final int ANIM_SCALE = android.R.style.Animation_Dialog;

    /**
     * Kept in the order added; add rejects null and entries already present, as judged by equals.
     */
    private final List<OnDismissListener> dismissListeners = new ArrayList<>();

    public BaseDialog(@NonNull Context context) {
        this(context, R.style.BaseDialogTheme);
    }

    public BaseDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        // The dialog is its own platform dismiss listener, and onDismiss fans the event out; a
        // later setOnDismissListener call would replace this link.
        super.setOnDismissListener(this);
    }

    public void addOnDismissListener(@Nullable OnDismissListener listener) {
        if (listener != null && !dismissListeners.contains(listener)) {
            dismissListeners.add(listener);
        }
    }

    public void removeOnDismissListener(@Nullable OnDismissListener listener) {
        // Removing null or a listener that is not present does nothing.
        dismissListeners.remove(listener);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // A copy, because a listener may remove itself while being told.
        for (OnDismissListener listener : new ArrayList<>(dismissListeners)) {
            listener.onDismiss(this);
        }
    }

    /** Told after a {@link BaseDialog} has been dismissed. */
    public interface OnDismissListener {
        void onDismiss(BaseDialog dialog);
    }

    /**
     * Collects the content view and the window settings, and makes the dialog on the first
     * {@link #create()} or {@link #show()}. Subclasses look up their views after
     * {@link #setContentView(int)} and take their clicks in {@link #onClick(View)}.
     */
    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<?>> implements View.OnClickListener {

        private final Context context;
        private BaseDialog dialog;
        private View contentView;

        /**
         * Defaults until set: base theme, theme animation, no gravity, wrap-content size,
         * cancelable.
         */
        private int themeId = R.style.BaseDialogTheme;
        private int animStyle = ANIM_DEFAULT;
        private int gravity = Gravity.NO_GRAVITY;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public B setContentView(@LayoutRes int id) {
            // Inflated against a parent so that the root's layout size is kept.
            return setContentView(LayoutInflater.from(context).inflate(id, new FrameLayout(context), false));
        }

        public B setContentView(View view) {
            contentView = view;
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null) {
                // Only sizes still at WRAP_CONTENT are taken from the view. For example,
                // setWidth(MATCH_PARENT) before a root with width 300px keeps MATCH_PARENT, while
                // an unset width becomes 300px.
                if (width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    width = params.width;
                }
                if (height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    height = params.height;
                }
            }
            return (B) this;
        }

        public B setGravity(int gravity) {
            this.gravity = gravity;
            if (isCreated()) {
                // Once created, the value also goes straight to the live window.
                dialog.getWindow().setGravity(gravity);
            }
            return (B) this;
        }

        public B setAnimStyle(@StyleRes int id) {
            animStyle = id;
            // ANIM_DEFAULT leaves the window's current animation untouched.
            if (isCreated() && id != ANIM_DEFAULT) {
                dialog.getWindow().setWindowAnimations(id);
            }
            return (B) this;
        }

        public B setWidth(int width) {
            this.width = width;
            if (isCreated()) {
                applySize(dialog.getWindow());
            }
            return (B) this;
        }

        public B setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            if (isCreated()) {
                // One flag governs both the back key and touches outside the dialog.
                dialog.setCancelable(cancelable);
                dialog.setCanceledOnTouchOutside(cancelable);
            }
            return (B) this;
        }

        public <V extends View> V findViewById(int id) {
            if (contentView == null) {
                // Only the content view is searched, so this must follow setContentView.
                throw new IllegalStateException("setContentView must be called first");
            }
            return contentView.findViewById(id);
        }

        public void setOnClickListener(View... views) {
            for (View view : views) {
                view.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View view) {
        }

        public BaseDialog create() {
            if (contentView == null) {
                throw new IllegalArgumentException("setContentView must be called first");
            }
            // Each call makes a new dialog and points the builder at it; the setters then act on
            // the newest one.
            dialog = new BaseDialog(context, themeId);
            dialog.setContentView(contentView);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
            Window window = dialog.getWindow();
            if (window != null) {
                // The window gets the animation, gravity and size recorded so far; later setter
                // calls update it directly.
                if (animStyle != ANIM_DEFAULT) {
                    window.setWindowAnimations(animStyle);
                }
                window.setGravity(gravity);
                applySize(window);
            }
            return dialog;
        }

        /** Shows the dialog, making it first if needed; nothing happens over a finishing screen. */
        public BaseDialog show() {
            Activity activity = getActivity();
            // Returns the current dialog, which is still null if it was never created.
            if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
                return dialog;
            }
            if (!isCreated()) {
                create();
            }
            // A second show on a visible dialog is skipped.
            if (!dialog.isShowing()) {
                dialog.show();
            }
            return dialog;
        }

        public void dismiss() {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        public boolean isCreated() {
            return dialog != null;
        }

        public boolean isShowing() {
            return dialog != null && dialog.isShowing();
        }

        public BaseDialog getDialog() {
            return dialog;
        }

        public Context getContext() {
            return context;
        }

        private void applySize(Window window) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = width;
            params.height = height;
            window.setAttributes(params);
        }

        @Nullable
        private Activity getActivity() {
            // Walks the chain of wrapped contexts down to the first Activity. For example, a
            // ContextThemeWrapper around an activity yields that activity, and an application
            // context yields null.
            Context base = context;
            while (base instanceof ContextWrapper) {
                if (base instanceof Activity) {
                    return (Activity) base;
                }
                base = ((ContextWrapper) base).getBaseContext();
            }
            return null;
        }
    }
}
