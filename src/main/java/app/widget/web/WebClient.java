/*
 * Shows the web screen's progress bar while a page loads and hides it when the page finishes.
 * ChromeClient moves the bar's value, and this class switches its visibility.
 */
package app.widget.web;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * Page client of the web screen: shows the progress bar while a page loads.
 */
public class WebClient extends WebViewClient {

    private final Activity activity;
    private final ProgressBar progressBar;

    public WebClient(Activity activity, ProgressBar progressBar) {
        this.activity = activity;
        this.progressBar = progressBar;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // A finishing screen does not show the bar again.
        if (!activity.isFinishing()) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // There is no finishing check here, so the bar is hidden even when a page finishes late.
        progressBar.setVisibility(View.GONE);
    }
}
