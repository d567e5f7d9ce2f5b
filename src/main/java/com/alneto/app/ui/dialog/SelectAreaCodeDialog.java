/*
 * Shows the phone area codes in a bottom sheet that slides in with the bottom animation and takes
 * seven tenths of the screen height. The constructor copies the given codes into a new list, and
 * initViews hands that list to the adapter. A tap passes the row's item to the listener and then
 * closes the sheet. The listener is read at tap time, so it may be set any time before a row is
 * picked.
 */
package com.alneto.app.ui.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alneto.app.R;
import com.alneto.app.http.response.AreaCodeBean;
import com.alneto.app.ui.adapter.SelectAreaCodeAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hjq.base.BaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet listing the phone area codes; picking one reports it and closes the sheet.
 */
public class SelectAreaCodeDialog extends BaseDialogFragment {

    private final ArrayList<AreaCodeBean> areaCodes;
    private OnAreaCodeSelectedListener listener;

    /** Used by the framework when it restores the fragment; the list is then empty. */
    public SelectAreaCodeDialog() {
        this(null);
    }

    public SelectAreaCodeDialog(List<AreaCodeBean> areaCodes) {
        // Copying means later changes to the caller's list never reach the adapter. A null list
        // becomes an empty one.
        this.areaCodes = areaCodes == null ? new ArrayList<>() : new ArrayList<>(areaCodes);
    }

    public void setListener(OnAreaCodeSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isDialogCancelable() {
        return true;
    }

    @Override
    public int getThemeResId() {
        return R.style.BaseDialogTheme;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_select_area_code;
    }

    @Override
    public void configureWindow(Window window) {
        window.setWindowAnimations(BaseDialog.ANIM_BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The list is long, so the sheet takes a fixed part of the screen and scrolls.
        params.height = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.7f);
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    @Override
    public void initViews() {
        RecyclerView listView = (RecyclerView) findViewById(R.id.rv_area_code);
        final SelectAreaCodeAdapter adapter = new SelectAreaCodeAdapter(areaCodes);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> quickAdapter, @NonNull View view, int position) {
                AreaCodeBean item = adapter.getItem(position);
                // The listener runs before dismiss(), while the sheet is still open. Without a
                // listener, a tap only closes the sheet.
                if (listener != null) {
                    listener.onAreaCodeSelected(item);
                }
                dismiss();
            }
        });
        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.setAdapter(adapter);
    }

    public interface OnAreaCodeSelectedListener {
        void onAreaCodeSelected(AreaCodeBean item);
    }
}
