/*
 * Static hook that takes a crop listener; accept returns without using it.
 */
package app.launcher;

import com.alneto.app.ui.activity.ImageCropActivity;

public final class CallbackRegistry {

    public static void accept(ImageCropActivity.OnCropListener imageCropListener) {
    }

}
