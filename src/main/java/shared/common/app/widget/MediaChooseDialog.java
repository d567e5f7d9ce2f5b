/*
 * Wraps a bottom menu dialog with two rows, album first and camera second, and turns the tapped
 * row into TYPE_GALLERY or TYPE_CAMERA for the listener set beforehand.
 */
package shared.common.app.widget;

import android.content.Context;
import android.view.Gravity;

import com.alneto.app.R;
import com.alneto.app.ui.dialog.MenuDialog;
import com.hjq.base.BaseDialog;

import java.util.Arrays;

/**
 * 聊天输入栏的“图片”选择：从相册选择（type 1）或拍照（type 2）。
 */
public final class MediaChooseDialog {

    /** Picks images from the album. */
    public static final int TYPE_GALLERY = 1;
    /** Takes a photo with the camera. */
    public static final int TYPE_CAMERA = 2;

    /**
     * Receives TYPE_GALLERY or TYPE_CAMERA.
     */
    public interface OnChooseListener {
        void onChoose(int type);
    }

    private final Context context;
    private OnChooseListener listener;

    public MediaChooseDialog(Context context) {
        this.context = context;
    }

    /**
     * The menu reads this field only when a row is tapped, so it may be set before or after
     * show(); while it is null, taps are ignored.
     */
    public void setOnChooseListener(OnChooseListener listener) {
        this.listener = listener;
    }

    /** Shows the two choices as a bottom menu; the choice is passed on as its type. */
    public void show() {
        new MenuDialog.Builder(context)
                .setGravity(Gravity.BOTTOM)
                .setList(Arrays.asList(context.getString(R.string.select_from_album),
                        context.getString(R.string.take_from_camera)))
                .setListener(new MenuDialog.OnListener<String>() {
                    @Override
                    public void onSelected(BaseDialog dialog, int position, String data) {
                        if (listener != null) {
                            // Row order follows the list above: position 0 is the album entry, and
                            // any other position is the camera.
                            listener.onChoose(position == 0 ? TYPE_GALLERY : TYPE_CAMERA);
                        }
                    }
                })
                .show();
    }
}
