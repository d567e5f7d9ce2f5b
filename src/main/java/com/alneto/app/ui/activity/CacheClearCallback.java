/*
 * Runs after a cache clear: it hides the settings screen's loading dialog and shows the newly
 * computed total cache size.
 */
package com.alneto.app.ui.activity;

import com.alneto.app.manager.CacheDataManager;

/**
 * 清理缓存成功后的回调
 */
public class CacheClearCallback implements Runnable {

    private final SettingActivity activity;

    public CacheClearCallback(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.hideDialog();
        SettingActivity.getCacheSizeView(activity).setText(CacheDataManager.getTotalCacheSize(activity));
    }
}
