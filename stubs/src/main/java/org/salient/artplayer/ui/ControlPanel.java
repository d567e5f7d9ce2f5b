// Stand-in for ArtPlayer (org.salient.artplayer): the stock control panel (no buttons drawn here).
package org.salient.artplayer.ui;

import android.content.Context;

import org.salient.artplayer.AbsControlPanel;
import org.salient.artplayer.VideoView;

public class ControlPanel extends AbsControlPanel {

    public ControlPanel(Context context) {
        super(context);
    }

    @Override
    public void onStateChanged(VideoView.State state) {
    }
}
