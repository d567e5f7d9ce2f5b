/*
 * Builds a small rounded text bubble and shows it at once below an anchor view. The Builder
 * collects the text and a vertical offset, and showAsDropDown creates the TextView, wraps it in a
 * non-focusable PopupWindow and returns that window so the caller can dismiss it. Each call makes
 * a new view and window.
 */
package com.alneto.app.view.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 提示气泡：在锚点下方弹出一段说明文字，点击外部关闭。
 */
public final class TipPopup {

    private TipPopup() {
    }

    public static final class Builder {

        private final Context context;
        private CharSequence text;
        /**
         * Defaults to 0, so without setOffset the bubble sits right at the anchor's bottom edge.
         */
        private int offset;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setText(CharSequence text) {
            this.text = text;
            return this;
        }

        /** Vertical offset from the anchor's bottom edge, in pixels (negative moves it up). */
        public Builder setOffset(int offset) {
            this.offset = offset;
            return this;
        }

        public PopupWindow showAsDropDown(View anchor) {
            TextView textView = new TextView(context);
            int padding = dp(10);
            textView.setPadding(padding, dp(6), padding, dp(6));
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            textView.setText(text);
            GradientDrawable background = new GradientDrawable();
            background.setColor(0xCC000000);
            background.setCornerRadius(dp(6));
            textView.setBackground(background);

            // The last argument is focusable=false, so the window underneath keeps key and
            // input-method focus while the bubble shows.
            PopupWindow popup = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, false);
            popup.setOutsideTouchable(true);
            // A background drawable is set together with outside-touchable because older platform
            // versions only dismiss a PopupWindow on outside touches when it has one.
            popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            textView.setOnClickListener(v -> popup.dismiss());
            popup.showAsDropDown(anchor, 0, offset);
            return popup;
        }

        private int dp(int value) {
            // The float result is truncated, e.g. dp(10) at density 2.75 is 27.5 and returns 27.
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                    context.getResources().getDisplayMetrics());
        }
    }
}
