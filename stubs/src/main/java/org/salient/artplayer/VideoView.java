// Stand-in for ArtPlayer (org.salient.artplayer): the video player view, a FrameLayout holding the URL and the
// play state. There is no decoder here: start() marks it playing and makes it the current player.
package org.salient.artplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class VideoView extends FrameLayout {

    public enum State {
        IDLE,
        PREPARED,
        PLAYING,
        PAUSED,
        RELEASED
    }

    private Object dataSource;
    private AbsControlPanel controlPanel;
    private State state = State.IDLE;

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUp(String url) {
        dataSource = url;
        setState(State.IDLE);
    }

    public Object getDataSourceObject() {
        return dataSource;
    }

    public void setControlPanel(AbsControlPanel panel) {
        if (controlPanel != null) {
            removeView(controlPanel);
            controlPanel.setTarget(null);
        }
        controlPanel = panel;
        if (panel != null) {
            panel.setTarget(this);
            addView(panel, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            panel.onStateChanged(state);
        }
    }

    public void start() {
        if (dataSource == null) {
            return;
        }
        MediaPlayerManager.instance().setCurrent(this);
        setState(State.PLAYING);
    }

    public void pause() {
        if (state == State.PLAYING) {
            setState(State.PAUSED);
        }
    }

    void release() {
        setState(State.RELEASED);
    }

    public State getState() {
        return state;
    }

    public boolean isPlaying() {
        return state == State.PLAYING;
    }

    private void setState(State state) {
        this.state = state;
        if (controlPanel != null) {
            controlPanel.onStateChanged(state);
        }
    }
}
