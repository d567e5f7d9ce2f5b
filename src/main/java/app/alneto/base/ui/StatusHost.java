package app.alneto.base.ui;

import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.RawRes;
import androidx.annotation.StringRes;

import com.alneto.app.widget.StatusLayout;

/**
 * 状态布局宿主。
 */
public interface StatusHost {

    /**
     * May return null; StatusViewHelper.hideStatus checks for that, while the other helpers assume
     * a layout is present.
     */
    StatusLayout getStatusLayout();

    /** 展示图标+文案状态页。 */
    void showStatusIconAndText(@DrawableRes int iconId, @StringRes int stringId);

    /** 展示 RawRes 加载动画。 */
    void showLoadingAnimation(@RawRes int lottieId);

    /** 展示带图标、文字和重试回调的状态页。 */
    void showStatusWithListener(@DrawableRes int iconId, @StringRes int stringId, StatusLayout.OnRetryListener listener);

    /** 展示任意 Drawable 图标和文本的状态页。 */
    void showCustomStatus(Drawable icon, CharSequence text, StatusLayout.OnRetryListener listener);

    /**
     * Passing null removes the retry callback.
     */
    void setRetryListener(StatusLayout.OnRetryListener listener);

    /**
     * Removes whatever status page is showing.
     */
    void clearStatusLayout();

    /**
     * Shows the default loading state.
     */
    void showLoading();

    /**
     * Shows the default empty-data state.
     */
    void showEmpty();
}
