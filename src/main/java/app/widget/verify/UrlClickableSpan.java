/*
 * Clickable text span that opens its URL in WebviewActivity with a title and draws the link in a
 * color resource without an underline.
 */
package app.widget.verify;

import android.app.Activity;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.ColorRes;

import com.alneto.app.R;
import com.alneto.app.ui.activity.WebviewActivity;

import app.util2.ResourceUtils;

public class UrlClickableSpan extends ClickableSpan {

    private Activity activity;
    private String url, title;
    @ColorRes
    private int linkColorRes;

    /**
     * With no color given, linkColorRes stays 0 and the default theme text color is used.
     */
    public UrlClickableSpan(Activity activity, String title,String url) {
        this.activity = activity;
        this.title = title;
        this.url = url;
    }

    public UrlClickableSpan(Activity activity, String title,String url, @ColorRes int linkColorRes) {
        this.activity = activity;
        this.title = title;
        this.url = url;
        this.linkColorRes = linkColorRes;
    }

    /**
     * Leaves activity and url null, so clicks do nothing and only the color applies.
     */
    public UrlClickableSpan(@ColorRes int linkColorRes) {
        super();
        this.linkColorRes = linkColorRes;
    }

    @Override
    public void onClick(View widget) {
        // Needs both a non-empty url and an activity; otherwise the click is ignored.
        if (!TextUtils.isEmpty(url) && activity != null) {
            WebviewActivity.start(activity, title, url);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // 0 means no color was given and selects color_theme_new_text; without an activity, the
        // color is resolved through the application instead.
        int colorRes = linkColorRes == 0 ? R.color.color_theme_new_text : linkColorRes;
        if(activity == null) {
            ds.setColor(ResourceUtils.getColor(colorRes));
        }else{
            ds.setColor(activity.getResources().getColor(colorRes));
        }
        ds.setUnderlineText(false);
    }
}
