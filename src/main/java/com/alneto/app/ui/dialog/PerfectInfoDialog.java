/*
 * Centred prompt with a confirm and a cancel action. Outside touches close it, but Back is
 * consumed. Confirm dismisses and then calls onConfirm; cancel only dismisses and does not notify
 * the listener. The window setup and the state-loss-tolerant show follow the same pattern as the
 * agreement dialog, with a dp_48 margin.
 */
package com.alneto.app.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.alneto.app.R;

public class PerfectInfoDialog extends DialogFragment {

    /**
     * rootView
     */
    private View rootView;

    private TextView perfectNowText;
    private TextView cancelText;
    private PerfectInfoListener listener;

    /**
     * Used as the cancel click handler through a method reference.
     */
    public void onCancelClick(View v) {
        dismiss();
    }

    public PerfectInfoDialog setListener(PerfectInfoListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Outside touches cancel the dialog, but the key listener consumes Back, so Back never
        // does.
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().setCancelable(true);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // 监听返回按钮
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });

        // Reusing the view requires detaching it from its old parent, or the add throws
        // IllegalStateException.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_perfect_info, container, false);
        } else if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        perfectNowText = rootView.findViewById(R.id.tv_perfect_now);
        cancelText = rootView.findViewById(R.id.tv_cancel);

        perfectNowText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss runs before onConfirm, so the callback runs while the dialog is already
                // closing.
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }

            }
        });

        cancelText.setOnClickListener(this::onCancelClick);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        final WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.dimAmount = (float) 0.7;
        // The width is the screen width minus dp_48; for 1080 px with dp_48 at 144 px, this gives
        // 936.
        layoutParams.width = (int) (getResources().getDisplayMetrics().widthPixels - getResources().getDimension(R.dimen.dp_48));
        window.setAttributes(layoutParams);
    }

    @Override
    public void show(@NonNull FragmentManager fragmentManager, @Nullable String tag) {
        // Allowing state loss avoids IllegalStateException after state is saved, at the cost that
        // the dialog may not be restored.
        fragmentManager.beginTransaction()
                .add(this, tag)
                .commitAllowingStateLoss();
    }

    public interface PerfectInfoListener {
        void onConfirm();
    }
}
