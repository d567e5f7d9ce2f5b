// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): how message notifications look (held only).
package com.netease.nimlib.sdk;

import android.app.Activity;

public class StatusBarNotificationConfig {
    public Class<? extends Activity> notificationEntrance;
    public int notificationSmallIconId;
    public int ledARGB = -1;
    public int ledOnMs = -1;
    public int ledOffMs = -1;
    public String notificationSound;
    public boolean notificationFolded = true;
    public boolean showBadge = true;
}
