package com.alneto.app.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alneto.app.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.base.BaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * List dialog: an optional title, one row per text and an optional cancel button. Tapping a row
 * closes the dialog and reports the row to the {@link OnListener}.
 */
public final class MenuDialog {

    /**
     * Builder for the menu. setContentView() must run before the findViewById() calls, because
     * they search that layout.
     */
    public static final class Builder extends BaseDialog.Builder<Builder> implements OnItemClickListener {

        private final TextView titleView;
        private final RecyclerView listView;
        private final TextView cancelView;
        private final MenuAdapter adapter;

        private OnListener<? super String> listener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.menu_dialog);
            titleView = findViewById(R.id.tv_menu_title);
            listView = findViewById(R.id.rv_menu_list);
            cancelView = findViewById(R.id.tv_menu_cancel);

            adapter = new MenuAdapter();
            adapter.setOnItemClickListener(this);
            listView.setLayoutManager(new LinearLayoutManager(context));
            listView.setAdapter(adapter);
            // Routes cancel taps to onClick(). Row taps go to onItemClick() through the adapter.
            setOnClickListener(cancelView);

            // A bottom sheet unless the caller asks for another place.
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            // Calling the overridden setGravity() here also picks the bottom animation. A later
            // setGravity(CENTER) from the caller hides the cancel row and switches to the scale
            // animation.
            setGravity(Gravity.BOTTOM);
        }

        @Override
        public Builder setGravity(int gravity) {
            // Only these exact values count as centred. A combined value such as CENTER_VERTICAL |
            // LEFT takes the else branch, so it keeps the cancel row and the bottom animation.
            if (gravity == Gravity.CENTER || gravity == Gravity.CENTER_VERTICAL) {
                // A dialog in the middle is closed by tapping outside it, so it has no cancel row.
                setCancel(null);
                // Order matters: setCancel() with text after setGravity(CENTER) shows the cancel
                // row again.
                setAnimStyle(BaseDialog.ANIM_SCALE);
            } else {
                setAnimStyle(BaseDialog.ANIM_BOTTOM);
            }
            return super.setGravity(gravity);
        }

        /**
         * Null becomes an empty list. A non-null list is passed to the adapter as given.
         */
        public Builder setList(List<String> data) {
            adapter.setList(data == null ? new ArrayList<String>() : data);
            return this;
        }

        /** A null or empty title hides the title row. */
        public Builder setTitle(CharSequence text) {
            titleView.setText(text);
            titleView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            return this;
        }

        /** A null or empty text hides the cancel button. */
        public Builder setCancel(CharSequence text) {
            cancelView.setText(text);
            cancelView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            return this;
        }

        public Builder setListener(OnListener<? super String> listener) {
            this.listener = listener;
            return this;
        }

        @Override
        public void onClick(View view) {
            if (view == cancelView) {
                // The dialog is read before dismiss(), so the listener receives the instance that
                // was showing.
                BaseDialog dialog = getDialog();
                dismiss();
                if (listener != null) {
                    listener.onCancel(dialog);
                }
            }
        }

        @Override
        public void onItemClick(@NonNull BaseQuickAdapter<?, ?> quickAdapter, @NonNull View view, int position) {
            // The adapter data is untouched by dismiss(), so getItem(position) still returns the
            // tapped row.
            BaseDialog dialog = getDialog();
            dismiss();
            if (listener != null) {
                listener.onSelected(dialog, position, adapter.getItem(position));
            }
        }
    }

    /**
     * Binds each string to tv_menu_text in R.layout.menu_item.
     */
    private static final class MenuAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        MenuAdapter() {
            super(R.layout.menu_item);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, String item) {
            holder.setText(R.id.tv_menu_text, item);
        }
    }

    /** Told which row was picked, or that the cancel button was tapped. */
    public interface OnListener<T> {

        /**
         * position is the index in the list given to setList(); data is that row's text.
         */
        void onSelected(BaseDialog dialog, int position, T data);

        /**
         * Empty by default, so callers that only handle selection can ignore cancel.
         */
        default void onCancel(BaseDialog dialog) {
        }
    }
}
