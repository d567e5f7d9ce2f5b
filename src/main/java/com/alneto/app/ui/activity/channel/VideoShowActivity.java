/*
 * Plays a single video whose address arrives as the "url" extra, normally set by launch. It uses
 * an artplayer VideoView with a stock ControlPanel and starts playback as soon as the view is set
 * up. The lifecycle hooks route back presses, pausing and teardown through the MediaPlayerManager
 * singleton.
 */
package com.alneto.app.ui.activity.channel;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alneto.app.R;
import com.alneto.app.aop.SingleClick;
import com.alneto.app.app.AppActivity;
import com.hjq.bar.TitleBar;

import org.salient.artplayer.MediaPlayerManager;
import org.salient.artplayer.VideoView;
import org.salient.artplayer.ui.ControlPanel;

public class VideoShowActivity extends AppActivity {

    private TitleBar titleBar;

    /**
     * Puts the address under the "url" key that initView reads.
     */
    public static void launch(Activity activity, String url) {
        Intent intent = new Intent(activity, VideoShowActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_show;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.title_bar);

        String url = getIntent().getStringExtra("url");
        VideoView videoView = findViewById(R.id.video_view);
        videoView.setUp(url);
        videoView.setControlPanel(new ControlPanel(this));
        videoView.start();
    }

    @Override
    @SingleClick
    public void onClick(View v) {
    }


    @Override
    public void onBackPressed() {
        // When the manager reports that it handled the back press, the activity stays open.
        if (MediaPlayerManager.instance().backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player and view associated with this activity after the base teardown.
        MediaPlayerManager.instance().releasePlayerAndView(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses each time the screen leaves the foreground. Nothing here restarts playback on
        // resume.
        MediaPlayerManager.instance().pause();
    }
}
