package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.engine.ImageEngine;

import java.io.File;

/**
 * Where the app keeps its files (pictures, recordings), and the small helpers the screens use
 * around them: preparing the folders once the storage or microphone permission is granted,
 * opening the app's system settings page when a permission was denied for good, and the image
 * engine of the media picker.
 */
public final class AppPaths {

    /** Root of the app's folder on shared storage, ending with a separator. */
    public static final String BASE_PATH =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/sampleapp/";

    /**
     * Never instantiated. BASE_PATH is computed once, when this class is first used.
     */
    private AppPaths() {
    }

    /** Creates the picture and audio folders (called once the permission was granted). */
    public static void init(Activity activity) {
        // Called for the side effect of creating the folders; the returned File objects are not
        // needed here.
        getStorageDir(activity);
        getAudioDir(activity);
    }

    /** The folder pictures taken or saved by the app go to; created if missing. */
    public static File getStorageDir(Context context) {
        return FileUtils.getTypeDir(context, FileUtils.IMAGE_TYPE);
    }

    /** The folder voice recordings go to; created if missing. */
    public static File getAudioDir(Context context) {
        return FileUtils.getTypeDir(context, FileUtils.AUDIO_TYPE);
    }

    /** Opens the system page of this app, where the user can grant a denied permission. */
    public static void openSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The details page is chosen by a "package:" URI holding this app's package name.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    /** The image engine of the media picker (PictureSelector), loading through Glide. */
    public static ImageEngine createImageEngine() {
        return new GlideImageEngine();
    }

    private static final class GlideImageEngine implements ImageEngine {

        @Override
        public void loadImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).into(imageView);
        }

        @Override
        public void loadImage(Context context, ImageView imageView, String url, int maxWidth, int maxHeight) {
            // Decodes to at most the size the picker asks for, instead of the full picture.
            Glide.with(context).load(url).override(maxWidth, maxHeight).into(imageView);
        }

        @Override
        public void loadAlbumCover(Context context, String url, ImageView imageView) {
            // asBitmap loads a still image, so an animated cover shows a single frame, cropped to
            // 180 px square.
            Glide.with(context).asBitmap().load(url).override(180, 180).centerCrop().into(imageView);
        }

        @Override
        public void loadGridImage(Context context, String url, ImageView imageView) {
            // Grid cells are decoded at 200 px square, cropped to fill the cell.
            Glide.with(context).load(url).override(200, 200).centerCrop().into(imageView);
        }

        @Override
        public void pauseRequests(Context context) {
            // Stops loads of this context until resumeRequests is called.
            Glide.with(context).pauseRequests();
        }

        @Override
        public void resumeRequests(Context context) {
            Glide.with(context).resumeRequests();
        }
    }
}
