/*
 * Builds a centred message dialog, shown with the scale animation, from the layout's title,
 * message, cancel, divider and confirm views. Each setter changes those views directly and returns
 * the builder for chaining. Each @StringRes overload resolves its text through the context and
 * then delegates to its CharSequence form. Both buttons share one click handler, which closes the
 * dialog first and then tells the listener which button was tapped.
 */
package com.alneto.app.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.IdRes;
import androidx.annotation.StringRes;

import com.alneto.app.R;
import com.hjq.base.BaseDialog;

/**
 * Message dialog: an optional title, a message, and a confirm button with an optional cancel
 * button. Either button closes the dialog and reports to the {@link OnListener}.
 */
public final class MessageDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private final TextView titleView;
        private final TextView messageView;
        private final TextView cancelView;
        private final View lineView;
        private final TextView confirmView;

        private OnListener listener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.message_dialog);
            setAnimStyle(BaseDialog.ANIM_SCALE);

            titleView = findViewById(R.id.tv_ui_title);
            messageView = findViewById(R.id.tv_ui_message);
            cancelView = findViewById(R.id.tv_ui_cancel);
            lineView = findViewById(R.id.v_ui_line);
            confirmView = findViewById(R.id.tv_ui_confirm);
            // Registers both buttons with the base builder's click handling. Taps on them then
            // reach onClick below.
            setOnClickListener(cancelView, confirmView);
        }

        public Builder setTitle(@StringRes int id) {
            return setTitle(getContext().getString(id));
        }

        /** A null or empty title hides the title row. */
        public Builder setTitle(CharSequence text) {
            titleView.setText(text);
            titleView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            return this;
        }

        public Builder setMessage(@StringRes int id) {
            return setMessage(getContext().getString(id));
        }

        /**
         * The message has no hide rule, unlike the title. A null or empty message leaves the row's
         * visibility as it was.
         */
        public Builder setMessage(CharSequence text) {
            messageView.setText(text);
            return this;
        }

        public Builder setConfirm(@StringRes int id) {
            return setConfirm(getContext().getString(id));
        }

        public Builder setConfirm(CharSequence text) {
            confirmView.setText(text);
            return this;
        }

        public Builder setCancel(@StringRes int id) {
            return setCancel(getContext().getString(id));
        }

        /** A null or empty text hides the cancel button, leaving only the confirm button. */
        public Builder setCancel(CharSequence text) {
            cancelView.setText(text);
            int visibility = TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE;
            cancelView.setVisibility(visibility);
            // The divider takes the same visibility as the cancel button. When only the confirm
            // button shows, no divider is left behind.
            lineView.setVisibility(visibility);
            return this;
        }

        /** Sets the text colour of one of the dialog's text views (e.g. R.id.tv_ui_confirm). */
        public Builder setTextColor(@IdRes int viewId, @ColorInt int color) {
            // The id is looked up in the dialog's content view. An id that is not in this layout
            // gives null, and the call then changes nothing.
            TextView view = findViewById(viewId);
            if (view != null) {
                view.setTextColor(color);
            }
            return this;
        }

        public Builder setListener(OnListener listener) {
            this.listener = listener;
            return this;
        }

        @Override
        public void onClick(View view) {
            // The dialog is read before dismiss(), so the listener gets the instance that was
            // showing. The dialog closes even when no listener is set.
            BaseDialog dialog = getDialog();
            dismiss();
            if (listener == null) {
                return;
            }
            // Only the two registered views reach this handler, so a tap is either confirm or
            // cancel. onCancel does nothing unless the listener overrides it.
            if (view == confirmView) {
                listener.onConfirm(dialog);
            } else if (view == cancelView) {
                listener.onCancel(dialog);
            }
        }
    }

    /** Told which button closed the dialog. */
    public interface OnListener {

        void onConfirm(BaseDialog dialog);

        default void onCancel(BaseDialog dialog) {
        }
    }
}
