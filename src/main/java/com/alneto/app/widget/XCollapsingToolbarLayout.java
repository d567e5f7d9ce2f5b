/*
 * Collapsing toolbar layout that remembers whether its scrims are shown and notifies a listener
 * only when that state actually changes.
 */
package com.alneto.app.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.google.android.material.appbar.CollapsingToolbarLayout;

public final class XCollapsingToolbarLayout extends CollapsingToolbarLayout {

    @Nullable
    private OnScrimsListener scrimListener;
    private boolean scrimsShown;

    public XCollapsingToolbarLayout(Context context) {
        super(context);
    }

    public XCollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XCollapsingToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isScrimsShown() {
        return scrimsShown;
    }

    public void setScrimListener(@Nullable OnScrimsListener listener) {
        scrimListener = listener;
    }

    @Override
    public void setScrimsShown(boolean shown, boolean animate) {
        // The animate argument is ignored; the superclass is always asked to animate the scrim
        // change.
        super.setScrimsShown(shown, true);
        // The field starts false, so a first call with false reports nothing, and a listener
        // attached later is not told the current state.
        if (scrimsShown == shown) {
            return;
        }
        scrimsShown = shown;
        if (scrimListener == null) {
            return;
        }
        scrimListener.onScrimsShownChanged(this, shown);
    }

    public interface OnScrimsListener {

        void onScrimsShownChanged(XCollapsingToolbarLayout layout, boolean shown);
    }
}
