/*
 * Receives the result of the background picker that ChannelPreShowActivity starts. When the
 * returned intent carries a "channel_bg_image" string, it stores that string on the activity and
 * loads it with Glide into the activity's rounded background view.
 */
package com.alneto.app.ui.activity.channel;

import android.content.Intent;
import android.util.Log;

import androidx.annotation.Nullable;

import com.hjq.base.BaseActivity;

import com.alneto.app.http.glide.GlideApp;

public class BgImageResultCallback implements BaseActivity.OnActivityCallback {
    public final ChannelPreShowActivity activity;

    public BgImageResultCallback(ChannelPreShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(int resultCode, @Nullable Intent data) {
        // Only the returned intent decides what happens. resultCode is ignored, so any intent
        // holding a non-null string is applied.
        if (data != null) {
            String channelImage = (String) data.getSerializableExtra("channel_bg_image");
            if (channelImage != null) {
                ChannelPreShowActivity.setChannelBgImage(activity, channelImage);
                // The getter returns the string the line above just stored, so Glide loads the
                // newly picked image.
                GlideApp.with(activity).load(ChannelPreShowActivity.getChannelBgImage(activity)).into(ChannelPreShowActivity.getRoundBgImage(activity));
                Log.i("xxx", channelImage);
            }
        }
    }
}
