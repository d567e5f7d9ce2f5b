// Stand-in for CameraKit (com.camerakit): the camera preview, a plain View. There is no camera here:
// captureImage delivers the image a test has set with setTestImage, and otherwise nothing.
package com.camerakit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class CameraKitView extends View {

    public interface ImageCallback {
        void onImage(CameraKitView view, byte[] jpeg);
    }

    private static volatile byte[] testImage;

    private boolean started;
    private boolean resumed;

    public CameraKitView(Context context) {
        super(context);
    }

    public CameraKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The JPEG bytes the next captures deliver (null: captures deliver nothing). */
    public static void setTestImage(byte[] jpeg) {
        testImage = jpeg;
    }

    public void onStart() {
        started = true;
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public void onStop() {
        started = false;
    }

    /**
     * This is empty in this stub, unlike CameraKit's view, which acts on the permission result.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void captureImage(ImageCallback callback) {
        byte[] image = testImage;
        if (image != null && callback != null) {
            byte[] copy = image.clone();
            new Handler(Looper.getMainLooper()).post(() -> callback.onImage(this, copy));
        }
    }
}
