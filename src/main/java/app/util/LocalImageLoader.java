/*
 * Glide-backed image loader that draws APK-asset or local-file images into an ImageView, loading
 * asynchronously in the view's context.
 */
package app.util;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import app.widget.emoticon.loader.BaseImageLoader;
import app.widget.emoticon.image.loader.scheme.ImageSource;
import com.bumptech.glide.Glide;

import java.io.IOException;

public class LocalImageLoader  extends BaseImageLoader {
    public LocalImageLoader(Context context) {
        super(context);
    }

    @Override
    public void loadAssetImage(String name, ImageView targetView) throws IOException {
        String assetName = ImageSource.cropScheme(name);
        ImageSource.ofUri(name).crop(name);
        Glide.with(targetView.getContext())
                .load(Uri.parse("file:///android_asset/" + assetName))
                .into(targetView);
    }

    @Override
    public void loadFileImage(String name, ImageView targetView) throws IOException {
        String path = ImageSource.FILE.crop(name);
        Glide.with(targetView.getContext())
                .load(path)
                .into(targetView);
    }
}
