/*
 * Static hook that takes a photo-select listener; accept returns without using it.
 */
package app.launcher;

import com.alneto.app.ui.activity.ImageSelectActivity;

public final class ImageSelectCallbacks {

    public static void accept(ImageSelectActivity.OnPhotoSelectListener imageSelectListener) {
    }

}
