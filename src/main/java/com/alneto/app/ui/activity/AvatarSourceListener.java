/*
 * Routes the chosen entry of the image-source menu to camera capture or gallery picking, and gives
 * each one a callback that carries the activity and the upload type.
 */
package com.alneto.app.ui.activity;

import com.alneto.app.ui.dialog.MenuDialog;
import com.hjq.base.BaseDialog;

public class AvatarSourceListener implements MenuDialog.OnListener {

    final EditProfileActivity activity;
    final String uploadType;

    public AvatarSourceListener(EditProfileActivity activity, String type) {
        this.activity = activity;
        uploadType = type;
    }

    @Override
    public void onSelected(BaseDialog dialog, int index, Object data) {
        // Index 0 and index 1 follow the order in which showImageSourceDialog adds the camera item
        // and the album item; any other index does nothing.
        if (index == 0) {
            CameraActivity.start(activity, new CameraResultCallback(this));
        } else if (1 == index) {
            ImageSelectActivity.start(activity, 1, new GallerySelectCallback(this));
        }
    }
}
