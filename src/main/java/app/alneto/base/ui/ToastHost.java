/*
 * Declares toast display by string resource, by text or by arbitrary object.
 */
package app.alneto.base.ui;

import androidx.annotation.StringRes;

/**
 * Toast 能力。
 */
public interface ToastHost {

    void showToastResource(@StringRes int id);

    void showToastText(CharSequence text);

    void showToastObject(Object object);

}
