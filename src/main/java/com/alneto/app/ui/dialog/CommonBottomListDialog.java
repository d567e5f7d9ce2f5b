/*
 * Bottom-anchored list dialog. Its strings come from the argument "arr", an optional Serializable
 * "data" is passed back unchanged, and "show" set to false hides the cancel row. Tapping a row
 * dismisses the dialog and reports data with that row's position; cancel just dismisses.
 */
package com.alneto.app.ui.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alneto.app.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;

public class CommonBottomListDialog<T> extends BaseDialogFragment implements OnItemClickListener {

    private boolean showCancel = true;

    public interface OnItemSelectedListener<T> {
        void onItemSelected(T data, int position);
    }

    private OnItemSelectedListener<T> listener;
    /**
     * The value comes from the arguments and is returned to the listener; it is null when "data"
     * was not supplied.
     */
    private T data;

    @Override
    public void initViews() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        TextView cancelTv = (TextView) findViewById(R.id.tv_cancel);
        BottomListAdapter adapter = new BottomListAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        cancelTv.setOnClickListener(this::onCloseClick);

        // With no arguments the list stays empty and cancel stays visible.
        Bundle args = getArguments();
        if (args != null) {
            ArrayList<String> arr = args.getStringArrayList("arr");
            // The cast is unchecked, so a type mismatch shows only where the listener uses T.
            data = (T) args.getSerializable("data");
            // The default is true, so the cancel row shows unless the caller passes false.
            showCancel = args.getBoolean("show", true);
            if (!showCancel) {
                findViewById(R.id.v_line).setVisibility(View.GONE);
                cancelTv.setVisibility(View.GONE);
            }
            adapter.addData(arr);
        }
    }

    @Override
    public void configureWindow(Window window) {
        // Slides in by BottomAnimStyle, fills the width and wraps its height.
        window.setWindowAnimations(R.style.BottomAnimStyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.gravity = Gravity.BOTTOM; // 设置重力
        window.setAttributes(wl);
    }

    public void onCloseClick(View v) {
        dismiss();
    }

    public void setListener(OnItemSelectedListener<T> listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        // Dismiss runs before the callback; the position indexes into "arr" because the adapter
        // has no header.
        dismiss();
        if (listener != null) listener.onItemSelected(data, position);
    }


    public static class BottomListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public BottomListAdapter() {
            super(R.layout.item_dialog_bottom_common_list);
        }

        @Override
        public void convert(@NonNull BaseViewHolder holder, String item) {
            holder.setText(R.id.tv, item);
        }
    }

    @Override
    public boolean isDialogCancelable() {
        return true;
    }

    @Override
    public int getThemeResId() {
        return R.style.dimDialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_common_bottom_list;
    }
}
