/*
 * Compound tab indicator that inflates a layout holding a radio button for the tab label and icon
 * plus a text badge for a message count, attaching both to itself. Styled XML attributes seed the
 * label, top icon, checked state and badge size at construction. Afterwards callers drive the tab
 * through setters for checked state and text colour, label, icon, badge visibility and badge text.
 * Every setter works on the two view references found once in init.
 */
package com.alneto.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.alneto.app.R;

public class RedDotView extends LinearLayout {
    private RadioButton radioButton;
    private TextView countView;
    private int height, width;
    private Context context;

    public RedDotView(Context context) {
        super(context);
        init(context, null);
    }

    public RedDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RedDotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Inflating with this layout as root adds the tab_indicator content directly under it, so the
     * lookups below search those new children. With no attribute set, as from the code-only
     * constructor, attribute reading is skipped and the inflated defaults stay.
     */
    public void init(Context cxt, AttributeSet attrs) {
        this.context = cxt;
        View convertView;
        convertView = LayoutInflater.from(cxt).inflate(R.layout.tab_indicator, this);
        radioButton = convertView.findViewById(R.id.radio_tab);
        countView = convertView.findViewById(R.id.message_count_group);
        if (attrs != null) {
            // Attributes are read by index into the RedDotView styleable: 5 the top icon, 4 the
            // label, 0 the checked flag, 1 a flag that skips badge sizing, and 2 and 3 the badge
            // dimensions, which default to 20 pixels.
            TypedArray attributes = cxt.obtainStyledAttributes(attrs, R.styleable.RedDotView);
            radioButton.setCompoundDrawablesWithIntrinsicBounds(null, attributes.getDrawable(5), null, null);
            radioButton.setText(attributes.getString(4));
            radioButton.setChecked(attributes.getBoolean(0, false));
            // The badge is resized only when the index-1 flag is false or absent; when it is true
            // the inflated layout size is kept.
            if (!attributes.getBoolean(1, false)) {
                height = (int) attributes.getDimension(2, 20);
                width = (int) attributes.getDimension(3, 20);
                countView.getLayoutParams().height = height;
                countView.getLayoutParams().width = height;
            }
            attributes.recycle();
        }
    }

    /**
     * rank picks the colour scheme: rank 0 turns white when checked, any other rank a dark colour,
     * and both use the same grey when unchecked; setTabChecked(0, true) gives white text,
     * setTabChecked(2, true) the darker one.
     */
    public void setTabChecked(int rank, boolean isChecked) {
        radioButton.setChecked(isChecked);
        if (rank == 0) {
            radioButton.setTextColor(isChecked ? ContextCompat.getColor(getContext(), R.color.white) : ContextCompat.getColor(getContext(), R.color.color_86909C));
        } else {
            radioButton.setTextColor(isChecked ? ContextCompat.getColor(getContext(), R.color.color_1D2129) : ContextCompat.getColor(getContext(), R.color.color_86909C));
        }
    }

    public void setTabText(CharSequence text) {
        radioButton.setText(text);
    }

    public void setCountVisible(boolean isShow) {
        if (isShow) {
            countView.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so a hidden badge takes no room in the row.
            countView.setVisibility(View.GONE);
        }
    }

    public void setCountText(@NonNull String num) {
        // An empty string is ignored and the previous count stays visible; to clear the badge,
        // hide it with setCountVisible(false).
        if (!TextUtils.isEmpty(num)) {
            countView.setText(num);
        }
    }

    public void setTabTextAndIcon(String text, int icon){
        if (radioButton!=null){
            radioButton.setText(text);
            // The icon is a drawable resource id resolved through the context saved in init, and
            // is drawn above the label.
            radioButton.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(icon), null, null);
        }
    }

    public void setTabIcon(Drawable icon){
        radioButton.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }
}
