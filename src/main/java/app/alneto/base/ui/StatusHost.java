/*
 * Gives any screen that can supply a StatusLayout a set of default methods for showing and hiding
 * full-area status pages, each forwarding to StatusViewHelper with this host. Every icon-and-text
 * page, including the empty and error presets, ends up in showCustomStatus, so an implementer that
 * overrides that one method changes how all of them are drawn; loading animations take their own
 * path through showLoadingAnimation.
 */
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
     * The show paths call getContext() or show() on this result without a null check, so it must
     * return a layout before any of them runs; only clearStatusLayout tolerates null.
     */
    StatusLayout getStatusLayout();

    /** 展示图标+文案状态页。 */
    default void showStatusIconAndText(@DrawableRes int iconId, @StringRes int stringId) {
        StatusViewHelper.showStatusIconAndText(this, iconId, stringId);
    }

    /** 展示 RawRes 加载动画。 */
    default void showLoadingAnimation(@RawRes int lottieId) {
        StatusViewHelper.showLoadingAnimation(this, lottieId);
    }

    /** 展示带图标、文字和重试回调的状态页。 */
    default void showStatusWithListener(@DrawableRes int iconId, @StringRes int stringId, StatusLayout.OnRetryListener listener) {
        StatusViewHelper.showStatusResourcesWithListener(this, iconId, stringId, listener);
    }

    /** 展示任意 Drawable 图标和文本的状态页。 */
    default void showCustomStatus(Drawable icon, CharSequence text, StatusLayout.OnRetryListener listener) {
        StatusViewHelper.showStatusContent(this, icon, text, listener);
    }

    /**
     * Shows an error page with listener as its retry callback, choosing the network or request
     * message from the current connectivity.
     */
    default void setRetryListener(StatusLayout.OnRetryListener listener) {
        StatusViewHelper.showNetworkError(this, listener);
    }

    default void clearStatusLayout() {
        StatusViewHelper.hideStatus(this);
    }

    default void showLoading() {
        StatusViewHelper.showLoading(this);
    }

    default void showEmpty() {
        StatusViewHelper.showNoData(this);
    }
}
