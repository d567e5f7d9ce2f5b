/*
 * Static hook that takes a camera listener; accept returns without using it.
 */
package app.launcher;

import com.alneto.app.ui.activity.CameraActivity;

public final class CameraArgs {

    public static void accept(CameraActivity.OnCameraListener cameraListener) {
    }

}
