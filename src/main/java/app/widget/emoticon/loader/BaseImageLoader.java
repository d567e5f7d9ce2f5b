package app.widget.emoticon.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import app.widget.emoticon.image.loader.scheme.ImageSource;

/**
 * Shows an emoticon image from its URI (XhsEmoticonsKeyboard's ImageLoader): the scheme says
 * whether it is a file, an asset, a drawable or a web image. Subclasses may load some sources
 * differently.
 */
public class BaseImageLoader {

    /**
     * One loader for the whole app. The first caller's context is kept, and contexts passed later
     * are ignored.
     */
    private static volatile BaseImageLoader instance;

    protected final Context context;

    public BaseImageLoader(Context context) {
        // The application context, so the shared instance does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    public static BaseImageLoader with(Context context) {
        if (instance == null) {
            synchronized (BaseImageLoader.class) {
                if (instance == null) {
                    instance = new BaseImageLoader(context);
                }
            }
        }
        return instance;
    }

    /**
     * Shows the image at uri in targetView. A bare number is taken as a resource id.
     */
    public void load(String uri, ImageView targetView) throws IOException {
        switch (ImageSource.ofUri(uri)) {
            case FILE:
                loadFileImage(uri, targetView);
                break;
            case ASSETS:
                loadAssetImage(uri, targetView);
                break;
            case DRAWABLE:
                loadDrawableImage(uri, targetView);
                break;
            case HTTP:
            case HTTPS:
            case CONTENT:
                // Glide loads these off the main thread and ties the request to the view's
                // context.
                Glide.with(targetView.getContext()).load(uri).into(targetView);
                break;
            default:
                // For an unknown scheme, only a string of digits shows anything. Null or any other
                // text leaves the view unchanged.
                if (uri != null && uri.matches("[0-9]+")) {
                    targetView.setImageResource(Integer.parseInt(uri));
                }
                break;
        }
    }

    /**
     * "file://path": decodes the file; a missing file leaves the view as it is.
     */
    public void loadFileImage(String name, ImageView targetView) throws IOException {
        String path = ImageSource.FILE.crop(name);
        // A missing file returns quietly, while a missing asset throws.
        if (!new File(path).exists()) {
            return;
        }
        // Decoded at full size on the calling thread.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            targetView.setImageBitmap(bitmap);
        }
    }

    /**
     * "assets://path": decodes the asset; a missing asset throws IOException.
     */
    public void loadAssetImage(String name, ImageView targetView) throws IOException {
        String path = ImageSource.ASSETS.crop(name);
        // try-with-resources closes the stream even when decoding fails.
        try (InputStream input = context.getAssets().open(path)) {
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            if (bitmap != null) {
                targetView.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * "drawable://name": the mipmap or drawable resource of that name in the app's package.
     */
    protected void loadDrawableImage(String name, ImageView targetView) {
        String resName = ImageSource.DRAWABLE.crop(name);
        // mipmap is looked up first, so a name present in both folders shows the mipmap.
        int resId = context.getResources().getIdentifier(resName, "mipmap", context.getPackageName());
        // getIdentifier returns 0 when no resource has that name.
        if (resId <= 0) {
            resId = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
        }
        // An unknown name leaves the view unchanged.
        if (resId > 0) {
            targetView.setImageResource(resId);
        }
    }
}
