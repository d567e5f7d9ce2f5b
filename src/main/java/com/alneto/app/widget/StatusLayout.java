/*
 * Frame layout that overlays a status panel, with a Lottie animation or static icon, a message and
 * a retry control, on top of its other children. The panel is inflated lazily on the first show();
 * until then the setters that check their view return without effect, and hide() and isShowing()
 * treat the panel as absent. Showing and hiding toggle visibility rather than removing the panel,
 * and the retry button and its container share one click listener that forwards to the registered
 * OnRetryListener.
 */
package com.alneto.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.alneto.app.R;

/**
 * 状态显示 Layout
 */
public final class StatusLayout extends FrameLayout {
    private ViewGroup contentView;
    private LottieAnimationView animationView;
    private TextView messageView;
    private TextView retryView;
    private LinearLayout retryContainer;

    @Nullable
    private OnRetryListener retryListener;

    public StatusLayout(@NonNull Context context) {
        this(context, null);
    }

    public StatusLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initViews() {
        // Inflated with attachToRoot false and then added as the last child, so the panel is drawn
        // above any children declared in XML.
        contentView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.widget_status_layout, this, false);
        animationView = contentView.findViewById(R.id.iv_status_icon);
        messageView = contentView.findViewById(R.id.iv_status_text);
        retryView = contentView.findViewById(R.id.iv_status_retry);
        retryContainer = contentView.findViewById(R.id.v_create_community_retry);
        // When the panel layout has no background of its own, the theme's window background is
        // used and the panel made clickable, so it covers the content underneath and keeps touches
        // from reaching it.
        if (contentView.getBackground() == null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
            Drawable windowBackground = typedArray.getDrawable(0);
            contentView.setBackground(windowBackground);
            contentView.setClickable(true);
            typedArray.recycle();
        }
        retryView.setOnClickListener(clickListener);
        retryContainer.setOnClickListener(clickListener);
        addView(contentView);
    }

    /**
     * 隐藏状态布局
     */
    public void hide() {
        // Calling before the first show() is a no-op; INVISIBLE keeps the panel's layout slot.
        if (contentView == null || !isShowing()) {
            return;
        }
        contentView.setVisibility(INVISIBLE);
    }

    /**
     * 当前状态布局是否显示
     */
    public boolean isShowing() {
        return contentView != null && contentView.getVisibility() == VISIBLE;
    }

    /**
     * 设置动画
     */
    public void setAnimationRes(@RawRes int raw) {
        if (animationView == null) {
            return;
        }
        animationView.setAnimation(raw);
        if (!animationView.isAnimating()) {
            animationView.playAnimation();
        }
    }

    /**
     * 设置提示
     */
    public void setMessageRes(@StringRes int resId) {
        setMessage(getResources().getString(resId));
    }

    public void setMessage(CharSequence text) {
        if (messageView == null) {
            return;
        }
        // Null is shown as empty text, which clears any earlier message.
        messageView.setText(text == null ? "" : text);
    }

    /**
     * 设置图标
     */
    public void setIconRes(@DrawableRes int drawableId) {
        setIcon(ContextCompat.getDrawable(getContext(), drawableId));
    }

    public void setIcon(Drawable drawable) {
        if (animationView == null) {
            return;
        }
        // While an animation is playing, cancelAnimation() is called before the static drawable replaces it.
        if (animationView.isAnimating()) {
            animationView.cancelAnimation();
        }
        animationView.setImageDrawable(drawable);
    }

    /**
     * 设置重试事件
     */
    public void setRetryListener(OnRetryListener listener) {
        retryListener = listener;
        // While the panel is visible the retry button follows the new listener at once; otherwise
        // show() applies it the next time the panel appears.
        if (isShowing()) {
            retryView.setVisibility(retryListener == null ? INVISIBLE : VISIBLE);
        }
    }

    /**
     * 修改重试按钮文本
     */
    public void setRetryText(@StringRes int id) {
        retryView.setText(id);
    }

    /**
     * 显示状态布局
     */
    public void show() {
        // The first call creates and attaches the panel; later calls reuse it.
        if (contentView == null) {
            initViews();
        }

        // An already visible panel returns early, so a repeated show() does not re-evaluate the
        // retry button.
        if (isShowing()) {
            return;
        }
        // INVISIBLE rather than GONE, so the retry button still occupies its space when no
        // listener is set.
        retryView.setVisibility(retryListener == null ? INVISIBLE : VISIBLE);
        contentView.setVisibility(VISIBLE);
    }

    /**
     * 重试按钮的点击事件
     */
    private final OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The listener is read at click time, so one set or cleared after show() takes effect;
            // clicks with no listener, still possible on the container, are ignored.
            if (retryListener == null) {
                return;
            }
            retryListener.onRetry(StatusLayout.this);
        }
    };

    /**
     * The callback receives the layout whose retry control was clicked, so one listener can serve
     * several layouts.
     */
    public interface OnRetryListener {

        /**
         * 点击重试时触发
         */
        void onRetry(StatusLayout layout);
    }
}
