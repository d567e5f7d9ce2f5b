/*
 * Builds its view tree in code: a vertical root holding a title bar (cancel, title, confirm) above
 * a frame that takes the picker. The overridden setContentView fills that frame instead of
 * replacing the dialog content, so callers hand over only the picker view. Each styling setter
 * ignores a default-like argument (empty text, colour 0, a null drawable, a height of 0) and
 * leaves the built-in look. The window is made transparent, bottom-aligned and full width.
 */
package widget.picker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alneto.app.R;

/**
 * Bottom dialog holding a picker: a title bar with cancel, title and confirm, and the picker
 * below. Cancel closes it; confirm calls the confirm listener and then closes it.
 */
public class PickerDialog extends Dialog {

    private final LinearLayout root;
    private final LinearLayout titleBar;
    private final TextView cancelView, titleView, confirmView;
    /**
     * Receives the picker; setContentView clears it first, so it holds one picker at a time.
     */
    private final FrameLayout content;
    private View.OnClickListener confirmListener;

    public PickerDialog(Context context) {
        super(context);
        // Must come before any content is set, because a window feature cannot be requested once
        // content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = dp(15);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        titleBar = new LinearLayout(context);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        cancelView = text(context, R.id.picker_cancel, context.getString(android.R.string.cancel), 0x7F000000);
        titleView = text(context, R.id.picker_title, "", 0xD9000000);
        titleView.setGravity(Gravity.CENTER);
        confirmView = text(context, R.id.picker_confirm, context.getString(android.R.string.ok), 0xFF4563F8);
        cancelView.setPadding(pad, pad, pad, pad);
        confirmView.setPadding(pad, pad, pad, pad);
        titleBar.addView(cancelView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        titleBar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        titleBar.addView(confirmView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        content = new FrameLayout(context);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Calls Dialog's own setContentView; the override below would put root inside content
        // instead.
        super.setContentView(root);
        cancelView.setOnClickListener(v -> dismiss());
        // The listener runs before dismiss, so it can still read the picker's selection while the
        // dialog is showing.
        confirmView.setOnClickListener(v -> {
            if (confirmListener != null) {
                confirmListener.onClick(v);
            }
            dismiss();
        });
        Window window = getWindow();
        if (window != null) {
            // The transparent background removes the default dialog frame so only root's white
            // shows, and MATCH_PARENT lets the bottom sheet span the window.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Text size is in sp, so it follows the user's font scale.
     */
    private static TextView text(Context context, int id, String text, int color) {
        TextView view = new TextView(context);
        view.setId(id);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setGravity(Gravity.CENTER_VERTICAL);
        return view;
    }

    private int dp(int value) {
        // Converts dp to pixels by screen density and rounds: 15 dp at density 3 gives 45 px.
        return Math.round(value * getContext().getResources().getDisplayMetrics().density);
    }

    /** Puts the picker in the dialog, below the title bar. */
    @Override
    public void setContentView(View view) {
        content.removeAllViews();
        content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
    }

    public void setTitle(String title) {
        titleView.setText(title != null ? title : "");
    }

    /** Empty text keeps the default. */
    public void setConfirmText(String text) {
        if (!TextUtils.isEmpty(text)) confirmView.setText(text);
    }

    public void setCancelText(String text) {
        if (!TextUtils.isEmpty(text)) cancelView.setText(text);
    }

    /** 0 keeps the default colour. */
    public void setConfirmTextColor(int color) {
        if (color != 0) confirmView.setTextColor(color);
    }

    public void setCancelTextColor(int color) {
        if (color != 0) cancelView.setTextColor(color);
    }

    public void setTitleTextColor(int color) {
        if (color != 0) titleView.setTextColor(color);
    }

    /** Null keeps the plain title bar. */
    public void setTitleBackground(Drawable background) {
        if (background != null) titleBar.setBackground(background);
    }

    /** 0 keeps the title bar's own height. */
    public void setTitleHeight(int height) {
        // The title bar always has layout params here, because the constructor added it to root
        // with them.
        if (height > 0) titleBar.getLayoutParams().height = height;
    }

    /** Background of the picker area; 0 keeps white. */
    public void setBackgroundColor(int color) {
        if (color != 0) root.setBackgroundColor(color);
    }

    /** Smallest width of the picker area; 0 for none. */
    public void setItemWidth(int width) {
        // A negative width is raised to 0, which means no minimum.
        content.setMinimumWidth(Math.max(0, width));
    }

    /** Horizontal padding around the picker. */
    public void setContentPadding(int padding) {
        // Keeps the top and bottom padding, so it combines with setItemSpacing in either order.
        content.setPadding(padding, content.getPaddingTop(), padding, content.getPaddingBottom());
    }

    /** Space between the title bar and the picker. */
    public void setItemSpacing(int spacing) {
        // Changes only the top padding and keeps the horizontal padding from setContentPadding; a
        // negative value becomes 0.
        content.setPadding(content.getPaddingLeft(), Math.max(0, spacing), content.getPaddingRight(), content.getPaddingBottom());
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        confirmListener = listener;
    }
}
