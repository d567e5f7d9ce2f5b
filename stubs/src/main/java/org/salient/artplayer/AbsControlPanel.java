// Stand-in for ArtPlayer (org.salient.artplayer): the overlay with a player's controls.
package org.salient.artplayer;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class AbsControlPanel extends FrameLayout {

    private VideoView target;

    public AbsControlPanel(Context context) {
        super(context);
    }

    void setTarget(VideoView target) {
        this.target = target;
    }

    /** Told when the player's state changes. */
    public void onStateChanged(VideoView.State state) {
    }
}
