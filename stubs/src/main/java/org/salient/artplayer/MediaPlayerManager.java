// Stand-in for ArtPlayer (org.salient.artplayer): the one shared player and the view it plays in.
package org.salient.artplayer;

import android.content.Context;

public final class MediaPlayerManager {

    private static final MediaPlayerManager INSTANCE = new MediaPlayerManager();

    private VideoView current;

    private MediaPlayerManager() {
    }

    public static MediaPlayerManager instance() {
        return INSTANCE;
    }

    synchronized void setCurrent(VideoView view) {
        if (current != null && current != view) {
            current.release();
        }
        current = view;
    }

    /** True when the back press was used by the player (leaving full screen); there is no full screen here. */
    public boolean backPress() {
        return false;
    }

    public synchronized void pause() {
        if (current != null) {
            current.pause();
        }
    }

    /** Releases the player when its view belongs to the given context. */
    public synchronized void releasePlayerAndView(Context context) {
        if (current != null && current.getContext() == context) {
            current.release();
            current = null;
        }
    }
}
