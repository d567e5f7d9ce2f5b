/*
 * A vertical LinearLayout that limits a child TextView to a line count and animates its own height
 * when the text or the toggle child is clicked. setText marks a pending measure; the next visible
 * onMeasure measures the full text, hides the toggle if the text fits, and otherwise records
 * fullTextHeight and, while expanded is true, applies the line limit and records expandedHeight.
 * onClick flips expanded, updates the toggle through an ExpandToggle (image or text), and runs
 * ExpandAnimation from the current height to a stored one, blocking child touches meanwhile.
 * Children are found by id in onFinishInflate, so those ids must exist among the inflated
 * children.
 */
package app.widget.verify;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alneto.app.R;

public class ExpandableTextView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = ExpandableTextView.class.getSimpleName();
    public TextView textView;
    public View toggleView;
    private int animDuration;
    private boolean animating;
    @IdRes
    private int expandCollapseId;
    @IdRes
    private int expandableTextId;
    private boolean expanded;
    /**
     * Measured height of the whole view with the line limit applied; the animation's end height
     * when expanded turns true.
     */
    private int expandedHeight;
    /**
     * Full text layout height plus compound padding, measured with no line limit.
     */
    private int fullTextHeight;
    /**
     * View height minus text height, i.e. the space taken by the toggle and padding; the animation
     * subtracts it so the text's max height follows the view's height.
     */
    private int heightOffset;
    private ExpandToggle expandToggle;
    private float toggleAlpha;
    private int maxCollapsedLines;
    private OnExpandListener expandListener;
    /**
     * Set by setText and consumed by the next onMeasure that runs while the view is visible.
     */
    private boolean pendingMeasure;
    /**
     * Optional map shared with the caller, keyed by position, that stores each position's expanded
     * value so it can be restored through setTextAndState.
     */
    private SparseBooleanArray collapsedStates;
    private int position;
    private boolean textClickable;

    private static final int TOGGLE_TYPE_IMAGE = 0;
    private static final int TOGGLE_TYPE_TEXT = 1;

    private static final int DEFAULT_TOGGLE_TYPE = 0;
    private static final int DEFAULT_MAX_LINES = 8;
    private static final int DEFAULT_ANIM_DURATION = 300;
    private static final float DEFAULT_ALPHA = 0.7f;

    /**
     * setView must be called before applyState, and the view must be an ImageButton, or the cast
     * and later calls fail.
     */
    public static class ImageToggle implements ExpandToggle {
        private ImageButton imageButton;
        private final Drawable expandedIcon;
        private final Drawable collapsedIcon;

        public ImageToggle(Drawable expandedIcon, Drawable collapsedIcon) {
            this.expandedIcon = expandedIcon;
            this.collapsedIcon = collapsedIcon;
        }

        @Override
        public void applyState(boolean expanded) {
            imageButton.setImageDrawable(expanded ? expandedIcon : collapsedIcon);
        }

        @Override
        public void setView(View toggle) {
            imageButton = (ImageButton) toggle;
        }
    }

    /**
     * setView must be called before applyState with a TextView; a null string from attributes
     * shows empty text.
     */
    public static class TextToggle implements ExpandToggle {
        private TextView textView;
        private final String expandText;
        private final String collapseText;

        public TextToggle(String expandText, String collapseText) {
            this.expandText = expandText;
            this.collapseText = collapseText;
        }

        @Override
        public void applyState(boolean expanded) {
            textView.setText(expanded ? expandText : collapseText);
        }

        @Override
        public void setView(View toggle) {
            textView = (TextView) toggle;
        }
    }

    public class ExpandAnimation extends Animation {
        private final int endHeight;
        private final int startHeight;
        private final View target;

        public ExpandAnimation(View target, int startHeight, int endHeight) {
            this.target = target;
            this.startHeight = startHeight;
            this.endHeight = endHeight;
            setDuration(getAnimDuration(ExpandableTextView.this));
        }

        public void applyTransformation(float interpolatedTime, Transformation t) {
            // Linear between the two heights: from 200 to 400 at time 0.25 gives 250.
            int newHeight = (int) ((this.endHeight - this.startHeight) * interpolatedTime + this.startHeight);
            // The text's max height tracks the container's height minus the toggle space, so the
            // text grows or shrinks with it.
            textView
                    .setMaxHeight(newHeight - getHeightOffset(ExpandableTextView.this));
            // Skipped when toggleAlpha is exactly 1; otherwise alpha rises from toggleAlpha at
            // time 0 to 1 at time 1, e.g. 0.7 at 0.5 gives 0.85.
            if (Float
                    .compare(getToggleAlpha(ExpandableTextView.this), 1.0f) != 0) {
                setViewAlpha(textView,
                        (interpolatedTime * (1.0f - getToggleAlpha(ExpandableTextView.this))) + getToggleAlpha(ExpandableTextView.this));
            }
            // The layout height is written on every frame and relayout is requested, which is what
            // actually resizes the view.
            this.target.getLayoutParams().height = newHeight;
            this.target.requestLayout();
        }

        public void initialize(int width, int height, int parentWidth,
                               int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        /**
         * Tells the framework this animation changes the view's bounds.
         */
        public boolean willChangeBounds() {
            return true;
        }
    }

    public interface ExpandToggle {
        void applyState(boolean z);

        void setView(View view);
    }

    public interface OnExpandListener {
        void onExpandStateChanged(TextView textView, boolean z);
    }

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts true, so the first measure applies the line limit; parseAttributes may then
        // replace the default ids.
        this.expanded = true;
        this.expandableTextId = R.id.expandable_text;
        this.expandCollapseId = R.id.expand_collapse;
        parseAttributes(attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.expanded = true;
        this.expandableTextId = R.id.expandable_text;
        this.expandCollapseId = R.id.expand_collapse;
        parseAttributes(attrs);
    }

    /**
     * These static accessors give the inner animation and listener classes access to the private
     * fields.
     */
    public static float getToggleAlpha(ExpandableTextView v) {
        return v.toggleAlpha;
    }

    public static void setViewAlpha(View v, float alpha) {
        applyAlpha(v, alpha);
    }

    public static boolean setAnimating(ExpandableTextView v, boolean value) {
        v.animating = value;
        return value;
    }

    public static OnExpandListener getExpandListener(ExpandableTextView v) {
        return v.expandListener;
    }

    public static boolean isExpanded(ExpandableTextView v) {
        return v.expanded;
    }

    public static int getHeightOffset(ExpandableTextView v) {
        return v.heightOffset;
    }

    public static int setHeightOffset(ExpandableTextView v, int value) {
        v.heightOffset = value;
        return value;
    }

    public static int getAnimDuration(ExpandableTextView v) {
        return v.animDuration;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static void applyAlpha(View v, float alpha) {
        // canUseAlphaProperty returns true, so setAlpha is applied directly.
        if (canUseAlphaProperty()) {
            v.setAlpha(alpha);
            return;
        }
        AlphaAnimation alphaAnimation = new AlphaAnimation(alpha, alpha);
        alphaAnimation.setDuration(0);
        alphaAnimation.setFillAfter(true);
        v.startAnimation(alphaAnimation);
    }

    private static boolean canUseAlphaProperty() {
        return true;
    }

    private static boolean isLollipopOrAbove() {
        return true;
    }

    /**
     * Needs a non-null layout, i.e. a completed measure; the top of line lineCount is the bottom
     * of the last line.
     */
    private static int getTextHeight(@NonNull TextView view) {
        return view.getCompoundPaddingBottom() + view.getCompoundPaddingTop() + view.getLayout().getLineTop(view.getLineCount());
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static Drawable getDrawableCompat(@NonNull Context context, @DrawableRes int resId) {
        Resources res = context.getResources();
        // isLollipopOrAbove returns true, so the drawable is loaded with the context's theme.
        return isLollipopOrAbove() ? res.getDrawable(resId, context.getTheme()) : res.getDrawable(resId);
    }

    private void parseAttributes(AttributeSet attrs) {
        // Values are read by styleable index, each with the default shown when the attribute is
        // absent.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
        maxCollapsedLines = a.getInt(8, DEFAULT_MAX_LINES);
        animDuration = a.getInt(1, DEFAULT_ANIM_DURATION);
        toggleAlpha = a.getFloat(0, DEFAULT_ALPHA);
        expandableTextId = a.getResourceId(7, R.id.expandable_text);
        expandCollapseId = a.getResourceId(3, R.id.expand_collapse);
        textClickable = a.getBoolean(5, true);
        // Must run before recycle because the toggle reads its own values from the same
        // TypedArray.
        expandToggle = createToggle(getContext(), a);
        a.recycle();
        // The view stays GONE until setText receives non-empty text.
        setOrientation(VERTICAL);
        setVisibility(GONE);
    }

    private static ExpandToggle createToggle(@NonNull Context context, TypedArray a) {
        ExpandToggle expandToggle;
        // The toggle type defaults to image; any value other than text or image throws.
        switch (a.getInt(6, DEFAULT_TOGGLE_TYPE)) {
            case TOGGLE_TYPE_TEXT:
                expandToggle = new TextToggle(a.getString(4), a.getString(2));
                break;
            case TOGGLE_TYPE_IMAGE:
                Drawable expandedIndicator = a.getDrawable(4);
                Drawable collapseIndicator = a.getDrawable(2);
                // Missing image attributes fall back to the arrow up and arrow down drawables.
                if (expandedIndicator == null) {
                    expandedIndicator = getDrawableCompat(context, R.drawable.flag_arrow_up);
                }
                if (collapseIndicator == null) {
                    collapseIndicator = getDrawableCompat(context, R.drawable.flag_arrow_down);
                }
                expandToggle = new ImageToggle(expandedIndicator, collapseIndicator);
                break;
            default:
                throw new IllegalStateException("Must be of enum: ExpandableTextView_expandToggleType, one of EXPAND_INDICATOR_IMAGE_BUTTON or EXPAND_INDICATOR_TEXT_VIEW.");
        }
        return expandToggle;
    }

    public void onClick(View view) {
        // Clicks do nothing while the toggle is hidden, which is the case when the text fits
        // within the line limit.
        if (toggleView.getVisibility() == VISIBLE) {
            // Flips expanded; the expression evaluates to !expanded.
            expanded = (expanded ? false : true) ? true : false;
            expandToggle.applyState(expanded);
            // Records the new state for this position so a later setTextAndState restores it.
            if (collapsedStates != null) {
                collapsedStates.put(position, expanded);
            }
            animating = true;

            Animation anim;
            // When expanded turns true the view shrinks back to expandedHeight; otherwise it grows
            // by the hidden part of the text: a view of 300 with text 240 and full text 500 ends
            // at 560.
            if (expanded) {
                anim = new ExpandAnimation(ExpandableTextView.this,
                        getHeight(), expandedHeight);
            } else {
                anim = new ExpandAnimation(ExpandableTextView.this,
                        getHeight(), getHeight() + fullTextHeight - textView.getHeight());
            }
            anim.setFillAfter(true);

            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation arg0) {
                    // Ends the animation, re-enables touches and reports !expanded to the
                    // listener.
                    ExpandableTextView.this.clearAnimation();
                    setAnimating(ExpandableTextView.this, false);
                    if (getExpandListener(ExpandableTextView.this) != null) {
                        getExpandListener(ExpandableTextView.this).onExpandStateChanged(textView, !isExpanded(ExpandableTextView.this));
                    }
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationStart(Animation arg0) {
                    // Text starts at toggleAlpha; applyTransformation raises it back to 1 over the
                    // animation.
                    setViewAlpha(textView, getToggleAlpha(ExpandableTextView.this));
                }
            });

            // Drops any running animation so two height animations never overlap.
            ExpandableTextView.this.clearAnimation();
            startAnimation(anim);
        }
    }

    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * Returning true while animating keeps touch events from reaching the children.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return animating;
    }

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the first measure after setText does the full work; later passes, or passes while
        // GONE, measure normally.
        if (!pendingMeasure || getVisibility() == GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        pendingMeasure = false;
        // Toggle hidden and line limit lifted so this pass measures the complete text.
        toggleView.setVisibility(GONE);
        textView.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Text fits: return with the toggle hidden and the unlimited measurement.
        if (textView.getLineCount() <= maxCollapsedLines) {
            return;
        }
        // Recorded while the text is unlimited, for the grow animation in onClick.
        fullTextHeight = getTextHeight(textView);
        if (expanded) {
            textView.setMaxLines(maxCollapsedLines);
        }
        toggleView.setVisibility(VISIBLE);
        // Second pass with the toggle visible and the limit applied gives the final size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (expanded) {
            // Posted because the real heights are only known after layout; the offset feeds the
            // animation's max-height math.
            textView.post(new Runnable() {
                public void run() {
                    setHeightOffset(ExpandableTextView.this, getHeight() - textView.getHeight());
                }
            });
            // Stored only while the limit is applied; it is the shrink animation's target.
            expandedHeight = getMeasuredHeight();
        }
    }

    public void setExpandListener(@Nullable OnExpandListener listener) {
        expandListener = listener;
    }

    public void setOrientation(int orientation) {
        super.setOrientation(orientation);
    }

    private void initViews() {
        textView = findViewById(expandableTextId);
        // With textClickable false only the toggle reacts to clicks.
        if (textClickable) {
            textView.setOnClickListener(this);
        } else {
            textView.setOnClickListener(null);
        }
        toggleView = findViewById(expandCollapseId);
        // Binds the toggle view and shows the current state; expandToggle is set in the
        // constructor through parseAttributes.
        expandToggle.setView(toggleView);
        expandToggle.applyState(expanded);
        toggleView.setOnClickListener(this);
    }

    public void setText(@Nullable CharSequence text) {
        // Forces the full measure in onMeasure for the new text.
        pendingMeasure = true;
        textView.setText(text);
        setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        // Clears fill-after state from a previous animation that would otherwise keep the old
        // height.
        clearAnimation();
        // -2 is LayoutParams.WRAP_CONTENT, undoing the fixed height the animation left; layout
        // params must exist, so the view must already have a parent.
        getLayoutParams().height = -2;
        requestLayout();
    }

    @Nullable
    public CharSequence getText() {
        // Returns an empty string before the children are inflated.
        if (textView == null) {
            return "";
        }
        return textView.getText();
    }

    public void setTextAndState(@Nullable CharSequence text, @NonNull SparseBooleanArray states, int statePosition) {
        collapsedStates = states;
        position = statePosition;
        // A position with no stored entry defaults to true, the line-limited state.
        boolean savedState = states.get(statePosition, true);
        clearAnimation();
        expanded = savedState;
        expandToggle.applyState(savedState);
        // The state is applied before setText so the measure it triggers uses it.
        setText(text);
    }
}
