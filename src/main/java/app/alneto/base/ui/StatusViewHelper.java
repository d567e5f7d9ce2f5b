/*
 * Implements StatusHost's default methods as static functions that take the host and route calls
 * back through it. Preset pages pick fixed drawable and string resources and call
 * host.showStatusWithListener, which resolves them against the layout's Context and hands the
 * results to host.showCustomStatus. showStatusContent and showLoadingAnimation are the only end
 * points that change the StatusLayout itself.
 */
package app.alneto.base.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.core.content.ContextCompat;

import com.alneto.app.R;
import com.alneto.app.widget.StatusLayout;

/**
 * StatusLayout 的页面级展示方法工具。
 */
public final class StatusViewHelper {

    /** 状态页正在显示时将其隐藏。 */
    public static void hideStatus(StatusHost host) {
        StatusLayout statusLayout = host.getStatusLayout();
        // The null check lets hiding run before a layout exists; the other methods here use the
        // layout directly.
        if (statusLayout != null && statusLayout.isShowing()) {
            statusLayout.hide();
        }
    }

    public static void showStatusIconAndText(StatusHost host, int iconId, int stringId) {
        host.showStatusWithListener(iconId, stringId, null);
    }

    public static void showLoading(StatusHost host) {
        host.showLoadingAnimation(R.raw.loading_animation_blue);
    }

    /** 预设状态：无数据。 */
    public static void showNoData(StatusHost host) {
        host.showStatusWithListener(R.drawable.no_request_data, R.string.status_layout_no_data, null);
    }

    /** 预设状态：没有网络连接时展示网络错误，否则展示请求错误。 */
    public static void showNetworkError(StatusHost host, StatusLayout.OnRetryListener listener) {
        ConnectivityManager manager = ContextCompat.getSystemService(host.getStatusLayout().getContext(), ConnectivityManager.class);
        // With no ConnectivityManager the connectivity check is skipped and the request-error text
        // is shown.
        if (manager != null) {
            NetworkInfo info = manager.getActiveNetworkInfo();
            // A null active network or one that is not connected counts as offline and selects the
            // network-error string; both branches use the same icon, so only the message differs.
            if (info == null || !info.isConnected()) {
                host.showStatusWithListener(R.drawable.network_error, R.string.status_layout_error_network, listener);
                return;
            }
        }
        host.showStatusWithListener(R.drawable.network_error, R.string.status_layout_error_request, listener);
    }

    public static void showStatusResourcesWithListener(StatusHost host, int iconId, int stringId, StatusLayout.OnRetryListener listener) {
        Context context = host.getStatusLayout().getContext();
        Drawable icon = ContextCompat.getDrawable(context, iconId);
        CharSequence text = context.getString(stringId);
        host.showCustomStatus(icon, text, listener);
    }

    public static void showStatusContent(StatusHost host, Drawable icon, CharSequence text, StatusLayout.OnRetryListener listener) {
        StatusLayout statusLayout = host.getStatusLayout();
        // Icon, message and retry listener are all set on each call, so a page never keeps the
        // listener of an earlier page; a null listener is passed through as given.
        statusLayout.show();
        statusLayout.setIcon(icon);
        statusLayout.setMessage(text);
        statusLayout.setRetryListener(listener);
    }

    /** 只展示 raw 资源动画，不带文字和重试回调。 */
    public static void showLoadingAnimation(StatusHost host, int lottieId) {
        StatusLayout statusLayout = host.getStatusLayout();
        statusLayout.show();
        statusLayout.setAnimationRes(lottieId);
        statusLayout.setMessage("");
        // Clears any retry listener left by an earlier error page, so tapping during loading does
        // not run an old retry.
        statusLayout.setRetryListener(null);
    }
}
