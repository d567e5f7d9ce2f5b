// Stand-in for Umeng share (com.umeng.socialize): a share to one platform. There is no share SDK here: a share
// fails, with "not installed" when the platform's app is missing, and the failure goes to the listener if one is
// set.
package com.umeng.socialize;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    /** Error text when the platform's app is not installed. */
    public static final String NOT_INSTALLED = "2008 没有安装应用";
    /** Error text when the app is installed but no share SDK is present. */
    public static final String UNSUPPORTED = "2003 分享失败";

    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMWeb web;
    private UMShareListener listener;
    private String error;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        error = platform == null || !installed(platform.getPackageName()) ? NOT_INSTALLED : UNSUPPORTED;
        if (listener != null) {
            UMShareListener l = listener;
            SHARE_MEDIA p = platform;
            Throwable t = new IllegalStateException(error);
            new Handler(Looper.getMainLooper()).post(() -> {
                l.onStart(p);
                l.onError(p, t);
            });
        }
    }

    private boolean installed(String packageName) {
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
