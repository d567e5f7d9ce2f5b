package com.alneto.app.ui.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alneto.app.R;
import com.alneto.app.http.response.ReportReasonBean;
import com.alneto.app.ui.adapter.ReportReasonAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.hjq.base.BaseDialog;

import java.util.ArrayList;

/**
 * Bottom sheet listing the reasons a user can be reported for; picking one reports it to the
 * listener and closes the sheet, the cancel row only closes it.
 */
public class ReportReasonDialog extends BaseDialogFragment {

    /**
     * The reasons in display order with the type sent to the server; the codes are the same as
     * the post report types (1 to 12, see ReportPostActivity).
     */
    private static final int[][] REASONS = {
            {R.string.report_type_law, 1},
            {R.string.report_type_porn, 2},
            {R.string.report_type_cheat, 3},
            {R.string.report_type_attack, 4},
            {R.string.report_type_low_ad, 5},
            {R.string.report_type_sell_fake, 6},
            {R.string.report_type_impersonate, 7},
            {R.string.report_type_minor, 8},
            {R.string.report_type_suicide, 9},
            {R.string.report_type_false_information, 10},
            {R.string.report_type_off_site, 11},
            {R.string.report_type_other, 12},
    };

    /**
     * May stay null; picking a reason then only closes the sheet.
     */
    private OnReasonSelectedListener listener;

    public void setListener(OnReasonSelectedListener listener) {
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
        return R.layout.dialog_report_reason;
    }

    @Override
    public void configureWindow(Window window) {
        // Full width, height wrapping the twelve rows, anchored to the bottom edge with the
        // bottom-sheet animation.
        window.setWindowAnimations(BaseDialog.ANIM_BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    @Override
    public void initViews() {
        RecyclerView listView = (RecyclerView) findViewById(R.id.rv_report_reason);
        // The rows are rebuilt from string resources each time the views are set up, so the names
        // follow the current locale.
        final ReportReasonAdapter adapter = new ReportReasonAdapter(createReasons());
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> quickAdapter, @NonNull View view, int position) {
                // The item is read before dismiss(), so the listener receives the tapped row.
                ReportReasonBean item = adapter.getItem(position);
                dismiss();
                if (listener != null) {
                    listener.onReasonSelected(item);
                }
            }
        });
        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.setAdapter(adapter);
        // Only the cancel row is registered, so onClick() sees no other view.
        setClickListeners(R.id.tv_report_reason_cancel);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_report_reason_cancel) {
            dismiss();
        }
    }

    /**
     * ReportReasonBean is a response bean with no setters, so the rows are built the way the
     * server's JSON would fill it.
     */
    private ArrayList<ReportReasonBean> createReasons() {
        // Example: {R.string.report_type_porn, 2} becomes {"name": <that string's text>, "type":
        // 2}. The keys must match the JSON names that ReportReasonBean is read with.
        JsonArray array = new JsonArray();
        for (int[] reason : REASONS) {
            JsonObject object = new JsonObject();
            object.addProperty("name", context.getString(reason[0]));
            object.addProperty("type", reason[1]);
            array.add(object);
        }
        // The anonymous TypeToken subclass carries the generic type ArrayList<ReportReasonBean>,
        // which a plain class literal cannot.
        return new Gson().fromJson(array, new TypeToken<ArrayList<ReportReasonBean>>() {
        }.getType());
    }

    /** Told which reason was picked; not called when the sheet is cancelled. */
    public interface OnReasonSelectedListener {
        void onReasonSelected(ReportReasonBean reason);
    }
}
