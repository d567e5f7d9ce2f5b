/*
 * Shows a web page in an X5WebView under a title bar with a progress bar. start passes the title
 * and url as extras; initData sets the title when it is non-empty, attaches a web client and a
 * chrome client that both receive the progress bar, with the title bar also going to the chrome
 * client, and loads the url. The web view's pause, resume and destroy follow the activity
 * lifecycle, and back walks web history before leaving the screen.
 */
package com.alneto.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.alneto.app.R;
import com.alneto.app.app.AppActivity;
import com.alneto.app.widget.StatusLayout;
import com.alneto.app.widget.X5WebView;
import com.hjq.bar.TitleBar;

import app.alneto.base.ui.StatusHost;
import app.widget.web.ChromeClient;
import app.widget.web.WebClient;
import com.gyf.immersionbar.ImmersionBar;

public class WebviewActivity extends AppActivity implements StatusHost {

    private TitleBar titleBar;
    private ProgressBar progressBar;
    private LinearLayout parentLayout;
    private StatusLayout statusLayout;

    private X5WebView webView;
    private String title;
    private String url;

    /**
     * Extras "title" and "url" written here are read back in initData.
     */
    public static void start(Context context, String title, String url) {
        Intent intent = new Intent();
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.setClass(context, WebviewActivity.class);
        context.startActivity(intent);
    }



    @Override
    public int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    public void initView() {
        parentLayout = findViewById(R.id.v_parent);
        titleBar = findViewById(R.id.tb_web_view);
        progressBar = findViewById(R.id.pb_web_progress);
        statusLayout = findViewById(R.id.status_layout);
        webView = findViewById(R.id.web_view);
        ImmersionBar.setTitleBar(this, titleBar);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");
            title = intent.getStringExtra("title");
            // A null or empty title leaves the title bar's text as the layout set it.
            if (!TextUtils.isEmpty(title)) {
                titleBar.setTitle(title);
            }
            webView.setWebViewClient(new WebClient(WebviewActivity.this,progressBar));
            webView.setWebChromeClient(new ChromeClient(this, titleBar, progressBar));
            webView.loadUrl(url);
        }
    }

    /**
     * Gives the StatusHost side access to the status layout bound in initView.
     */
    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    @Override
    public void onDestroy() {
        // The web view is destroyed before the base activity runs its own teardown.
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed while the page has history; only at the first page does it reach super
        // and leave the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        // The web view is paused before super.onPause, and onResume resumes it before
        // super.onResume.
        webView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        webView.onResume();
        super.onResume();
    }
}
