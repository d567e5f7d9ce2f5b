/*
 * Text view that applies the app's bundled pingfang font resource right after construction, but
 * only in the constructors that receive an attribute set.
 */
package com.alneto.app.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;

import com.alneto.app.R;

public class PingFangTextView extends AppCompatTextView {

    public PingFangTextView(@NonNull Context context) {
        // Unlike the other two constructors, this one sets no typeface, so instances created in
        // code keep the default font.
        super(context);
    }

    public PingFangTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setTypeface(ResourcesCompat.getFont(context, R.font.pingfang));
    }

    public PingFangTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(ResourcesCompat.getFont(context, R.font.pingfang));
    }
}
