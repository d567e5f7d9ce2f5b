/*
 * Template for dialogs: a subclass gives the layout, theme, cancel flag and window setup.
 * onCreateDialog inflates the layout into contentView and builds the Dialog. onActivityCreated
 * then calls initViews, so findViewById and setClickListeners work there.
 */
package com.alneto.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.lang.ref.WeakReference;

public abstract class BaseDialogFragment extends DialogFragment implements View.OnClickListener {
    public Context context;
    public View contentView;

    /**
     * Returns null until onCreateDialog has set contentView.
     */
    public View findViewById(int id) {
        return contentView != null ? contentView.findViewById(id) : null;
    }

    public abstract boolean isDialogCancelable();
    public abstract int getThemeResId();
    public abstract int getLayoutId();
    public abstract void configureWindow(Window window);
    public abstract void initViews();

    public void setClickListeners(int... viewIds) {
        // An id that is not in the layout gives null here and a NullPointerException.
        for (int viewId : viewIds) findViewById(viewId).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // get() runs at once and returns the activity, and the context field then holds it
        // strongly.
        WeakReference<Context> contextWeakReference = new WeakReference<>(requireActivity());
        context = contextWeakReference.get();
        // Inflating with a null parent makes the root view's layout_ attributes ignored.
        contentView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        final Dialog dialog = new Dialog(context, getThemeResId());
        dialog.setContentView(contentView);
        dialog.setCancelable(isDialogCancelable());
        // One flag controls both Back cancelling and outside-touch cancelling.
        dialog.setCanceledOnTouchOutside(isDialogCancelable());
        Window window = dialog.getWindow();
        configureWindow(window);
        return dialog;
    }

}
