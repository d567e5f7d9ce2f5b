package app.widget.web;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.hjq.bar.TitleBar;

/**
 * Chrome client of the web screen: moves the progress bar and, when the screen was opened
 * without a title, shows the page's own title.
 */
public class ChromeClient extends WebChromeClient {

    private final Activity activity;
    private final TitleBar titleBar;
    private final ProgressBar progressBar;

    public ChromeClient(Activity activity, TitleBar titleBar, ProgressBar progressBar) {
        this.activity = activity;
        this.titleBar = titleBar;
        this.progressBar = progressBar;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Called again and again during a load, with values from 0 to 100.
        progressBar.setProgress(newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // Only fills an empty title, so a title given when the screen opened stays. Empty page
        // titles and finishing screens are ignored.
        if (!activity.isFinishing() && TextUtils.isEmpty(titleBar.getTitle()) && !TextUtils.isEmpty(title)) {
            titleBar.setTitle(title);
        }
    }
}
