// Stand-in for the TitleBar SDK (com.github.getActivity:TitleBar 9.x): click callbacks of the bar.
package com.hjq.bar;

import android.view.View;

/** Receives clicks on the three parts of a {@link TitleBar}; every method does nothing by default. */
public interface OnTitleBarListener {

    /** The left (back) view was clicked. */
    default void onLeftClick(View view) {
    }

    /** The centred title was clicked. */
    default void onTitleClick(View view) {
    }

    /** The right view was clicked. */
    default void onRightClick(View view) {
    }
}
