/*
 * Declares the title-bar contract a screen implements: locating its TitleBar, reacting to left,
 * title and right clicks through OnTitleBarListener, and reading or writing the icons and texts of
 * those three areas. TitleBarHelper supplies static bodies for these methods that call back into
 * getTitleBar and findTitleBar.
 */
package app.alneto.base.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;

/**
 * TitleBar 相关能力。
 */
public interface TitleBarHost extends OnTitleBarListener {

    /**
     * May return null; TitleBarHelper checks it before each use.
     */
    @Nullable
    TitleBar getTitleBar();

    TitleBar findTitleBar(ViewGroup viewGroup);

    /**
     * Inherited from OnTitleBarListener and redeclared here.
     */
    @Override
    void onTitleClick(View v);

    @Override
    void onLeftClick(View v);

    @Override
    void onRightClick(View v);

    void setLeftIconResource(int resId);

    void setLeftIcon(Drawable drawable);

    @Nullable
    Drawable getLeftIcon();

    void setTitleResource(int resId);

    void setTitle(@StringRes int id);

    void setTitle(CharSequence title);

    void setTitleText(CharSequence title);

    CharSequence getTitleText();

    void setRightIconResource(int resId);

    void setRightIcon(Drawable drawable);

    @Nullable
    Drawable getRightIcon();

    void setRightTextResource(int resId);

    void setRightText(CharSequence text);

    CharSequence getRightText();
}
