// Stand-in for the TitleBar SDK (com.github.getActivity:TitleBar 9.x): a title bar view.
package com.hjq.bar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A bar with a left (back) view, a centred title and a right view, all TextViews. Clicks on them
 * go to the {@link OnTitleBarListener}. In XML the texts come from the res-auto attributes
 * {@code title}, {@code leftTitle} and {@code rightTitle} (plain text or a string reference) and
 * the icons from {@code leftIcon} and {@code rightIcon} (a drawable reference, or {@code @null}
 * for no icon). Without a {@code leftIcon} attribute the left view shows a back arrow.
 */
public class TitleBar extends FrameLayout {

    private static final String NS_APP = "http://schemas.android.com/apk/res-auto";

    private final TextView mLeftView;
    private final TextView mTitleView;
    private final TextView mRightView;

    private Drawable mLeftIcon;
    private Drawable mRightIcon;

    private OnTitleBarListener mListener;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        int sidePadding = dp(12);

        mTitleView = new TextView(context);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setSingleLine(true);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        mTitleView.setTextColor(0xFF222222);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTitleView.setMaxWidth(dp(220));
        addView(mTitleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                Gravity.CENTER));

        mLeftView = new TextView(context);
        mLeftView.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        mLeftView.setSingleLine(true);
        mLeftView.setTextColor(0xFF666666);
        mLeftView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mLeftView.setPadding(sidePadding, 0, sidePadding, 0);
        mLeftView.setCompoundDrawablePadding(dp(4));
        mLeftView.setMinWidth(dp(40));
        addView(mLeftView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                Gravity.START | Gravity.CENTER_VERTICAL));

        mRightView = new TextView(context);
        mRightView.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        mRightView.setSingleLine(true);
        mRightView.setTextColor(0xFF666666);
        mRightView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mRightView.setPadding(sidePadding, 0, sidePadding, 0);
        mRightView.setCompoundDrawablePadding(dp(4));
        addView(mRightView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                Gravity.END | Gravity.CENTER_VERTICAL));

        View.OnClickListener clicks = this::dispatchClick;
        mLeftView.setOnClickListener(clicks);
        mTitleView.setOnClickListener(clicks);
        mRightView.setOnClickListener(clicks);

        setMinimumHeight(dp(48));

        // Attributes are read here by name from the res-auto namespace of the layout tag only.
        // Values set through a style or theme are not seen, and any attribute other than the five
        // texts and icons is ignored. The real bar reads its styleable attributes, so those values
        // do take effect there.
        CharSequence title = readText(attrs, "title");
        if (title != null) {
            setTitle(title);
        }
        CharSequence leftTitle = readText(attrs, "leftTitle");
        if (leftTitle != null) {
            setLeftTitle(leftTitle);
        }
        CharSequence rightTitle = readText(attrs, "rightTitle");
        if (rightTitle != null) {
            setRightTitle(rightTitle);
        }

        if (attrs != null && attrs.getAttributeValue(NS_APP, "leftIcon") != null) {
            setLeftIcon(readDrawable(attrs, "leftIcon"));
        } else {
            setLeftIcon(new BackArrowDrawable(dp(20), 0xFF333333));
        }
        if (attrs != null && attrs.getAttributeValue(NS_APP, "rightIcon") != null) {
            setRightIcon(readDrawable(attrs, "rightIcon"));
        }
    }

    private void dispatchClick(View v) {
        if (mListener == null) {
            return;
        }
        if (v == mLeftView) {
            mListener.onLeftClick(v);
        } else if (v == mTitleView) {
            mListener.onTitleClick(v);
        } else if (v == mRightView) {
            mListener.onRightClick(v);
        }
    }

    public TitleBar setOnTitleBarListener(OnTitleBarListener listener) {
        mListener = listener;
        return this;
    }

    // ---------------------------------------------------------------- title

    public TitleBar setTitle(int id) {
        return setTitle(getResources().getText(id));
    }

    public TitleBar setTitle(CharSequence title) {
        mTitleView.setText(title);
        return this;
    }

    public CharSequence getTitle() {
        return mTitleView.getText();
    }

    // ---------------------------------------------------------------- left

    public TitleBar setLeftTitle(int id) {
        return setLeftTitle(getResources().getText(id));
    }

    public TitleBar setLeftTitle(CharSequence text) {
        mLeftView.setText(text);
        return this;
    }

    public TitleBar setLeftIcon(int id) {
        return setLeftIcon(id == 0 ? null : getContext().getDrawable(id));
    }

    public TitleBar setLeftIcon(Drawable drawable) {
        mLeftIcon = drawable;
        mLeftView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
        return this;
    }

    public Drawable getLeftIcon() {
        return mLeftIcon;
    }

    // ---------------------------------------------------------------- right

    public TitleBar setRightTitle(int id) {
        return setRightTitle(getResources().getText(id));
    }

    public TitleBar setRightTitle(CharSequence text) {
        mRightView.setText(text);
        return this;
    }

    public CharSequence getRightTitle() {
        return mRightView.getText();
    }

    public TitleBar setRightTitleColor(int color) {
        mRightView.setTextColor(color);
        return this;
    }

    public TitleBar setRightTitleSize(int unit, float size) {
        mRightView.setTextSize(unit, size);
        return this;
    }

    public TitleBar setRightIcon(int id) {
        return setRightIcon(id == 0 ? null : getContext().getDrawable(id));
    }

    public TitleBar setRightIcon(Drawable drawable) {
        mRightIcon = drawable;
        mRightView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
        return this;
    }

    public Drawable getRightIcon() {
        return mRightIcon;
    }

    // ---------------------------------------------------------------- views

    public TextView getLeftView() {
        return mLeftView;
    }

    public TextView getTitleView() {
        return mTitleView;
    }

    public TextView getRightView() {
        return mRightView;
    }

    // ---------------------------------------------------------------- helpers

    private CharSequence readText(AttributeSet attrs, String name) {
        if (attrs == null) {
            return null;
        }
        int res = attrs.getAttributeResourceValue(NS_APP, name, 0);
        if (res != 0) {
            try {
                return getResources().getText(res);
            } catch (Resources.NotFoundException e) {
                return null;
            }
        }
        return attrs.getAttributeValue(NS_APP, name);
    }

    private Drawable readDrawable(AttributeSet attrs, String name) {
        int res = attrs.getAttributeResourceValue(NS_APP, name, 0);
        if (res == 0) {
            return null;
        }
        try {
            return getContext().getDrawable(res);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /** The default back arrow: a left-pointing chevron drawn with a stroke. */
    private static final class BackArrowDrawable extends Drawable {

        private final int mSize;
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path mPath = new Path();

        BackArrowDrawable(int size, int color) {
            mSize = size;
            mPaint.setColor(color);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(Math.max(2f, size / 10f));
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
        }

        @Override
        public void draw(Canvas canvas) {
            float left = getBounds().left;
            float top = getBounds().top;
            float w = getBounds().width();
            float h = getBounds().height();
            mPath.reset();
            mPath.moveTo(left + w * 0.65f, top + h * 0.15f);
            mPath.lineTo(left + w * 0.30f, top + h * 0.50f);
            mPath.lineTo(left + w * 0.65f, top + h * 0.85f);
            canvas.drawPath(mPath, mPaint);
        }

        @Override
        public int getIntrinsicWidth() {
            return mSize;
        }

        @Override
        public int getIntrinsicHeight() {
            return mSize;
        }

        @Override
        public void setAlpha(int alpha) {
            mPaint.setAlpha(alpha);
            invalidateSelf();
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
            invalidateSelf();
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
