/*
 * Static implementations of TitleBarHost methods, each taking the host and working on the TitleBar
 * it returns. Getters and setters read host.getTitleBar() on each call; when it is null the
 * setters do nothing and the getters return null or an empty string, so they can be called before
 * a title bar has been found. findTitleBar walks a view tree by calling back through
 * host.findTitleBar, so a host override of that method takes part at every level.
 */
package app.alneto.base.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.hjq.bar.TitleBar;

/**
 * TitleBar 方法工具。
 */
public final class TitleBarHelper {

    @Nullable
    public static Drawable getLeftIcon(TitleBarHost host) {
        return host.getTitleBar() != null ? host.getTitleBar().getLeftIcon() : null;
    }

    public static CharSequence getTitleText(TitleBarHost host) {
        // Text getters return an empty string rather than null when no title bar exists, unlike
        // the icon getters, so callers can use the text without a null check.
        return host.getTitleBar() != null ? host.getTitleBar().getTitle() : "";
    }

    @Nullable
    public static Drawable getRightIcon(TitleBarHost host) {
        return host.getTitleBar() != null ? host.getTitleBar().getRightIcon() : null;
    }

    public static CharSequence getRightText(TitleBarHost host) {
        return host.getTitleBar() != null ? host.getTitleBar().getRightTitle() : "";
    }

    /** 在容器中递归查找第一个 TitleBar。 */
    public static TitleBar findTitleBar(TitleBarHost host, ViewGroup viewGroup) {
        if (viewGroup == null) return null;

        // The search is depth-first in child order: each child is checked before the next sibling,
        // and a nested ViewGroup is searched fully first; for children [LinearLayout holding a
        // TitleBar, TitleBar], the nested one inside the LinearLayout is returned.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View view = viewGroup.getChildAt(i);

            // The TitleBar test comes before the ViewGroup test, so a matching view is returned
            // without looking inside it.
            if(view instanceof TitleBar) return (TitleBar) view;
            if(view instanceof ViewGroup) {
                // Recursion goes through the host rather than this method, so a host-specific
                // search replaces this one on nested groups too.
                TitleBar child = host.findTitleBar((ViewGroup) view);
                if(child != null) {
                    return child;
                }
            }
        }
        return null;
    }

    public static void setLeftIconResource(TitleBarHost host, int resId) {
        if (host.getTitleBar() != null) {
            host.getTitleBar().setLeftIcon(resId);
        }
    }

    // ==================== Left ====================

    public static void setLeftIcon(TitleBarHost host, Drawable drawable) {
        if (host.getTitleBar() != null) {
            host.getTitleBar().setLeftIcon(drawable);
        }
    }

    // ==================== Title ====================

    public static void setTitleResource(TitleBarHost host, int resId) {
        if (host.getTitleBar() != null) {
            host.getTitleBar().setTitle(resId);
        }
    }

    public static void setTitleText(TitleBarHost host, CharSequence title) {
        if (host.getTitleBar() != null) {
            host.getTitleBar().setTitle(title);
        }
    }

    // ==================== Right ====================

    public static void setRightIconResource(TitleBarHost host, int resId) {
        if (host.getTitleBar() != null) {
            host.getTitleBar().setRightIcon(resId);
        }
    }

    public static void setRightIcon(TitleBarHost host, Drawable drawable) {
        if (host.getTitleBar() != null) {
            host.getTitleBar().setRightIcon(drawable);
        }
    }

    public static void setRightTextResource(TitleBarHost host, int resId) {
        if (host.getTitleBar() != null) {
            host.getTitleBar().setRightTitle(resId);
        }
    }

    public static void setRightText(TitleBarHost host, CharSequence text) {
        if (host.getTitleBar() != null) {
            host.getTitleBar().setRightTitle(text);
        }
    }

    public static void setTitleFromResource(TitleBarHost host, int id) {
        if (host.getTitleBar() != null) {
            // Resolves the string through the title bar's Resources and passes it to
            // host.setTitle(CharSequence), so the host's own title handling runs instead of
            // TitleBar.setTitle directly; nothing happens while no title bar is present.
            host.setTitle(host.getTitleBar().getResources().getString(id));
        }
    }

    public static void setSubtitle(TitleBarHost host, CharSequence subtitle) {
        if (host.getTitleBar() != null) {
            host.getTitleBar().setTitle(subtitle);
        }
    }

    public static void onLeftClick(TitleBarHost host, View view) {
    }

    public static void onRightClick(TitleBarHost host, View view) {
    }

    public static void onTitleClick(TitleBarHost host, View view) {
    }

}
