/*
 * Static helpers that turn image sources into bitmaps or views: a Base64 string, a raw resource at
 * its stored size, a file decoded at reduced size, a media URI resolved to a file path, and a
 * bitmap written out as a JPEG file. The three public Glide methods all forward to one private
 * method, so they behave the same whichever is called.
 */
package app.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.LruCache;
import android.util.TypedValue;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ImageLoader {
    private LruCache<String, Bitmap> cache;
    private int cacheSize;

    /**
     * 从Base64编码解码获取Bitmap对象
     */
    public static Bitmap decodeBase64(String base64Code) {
        // A malformed Base64 string makes Base64.decode throw IllegalArgumentException;
        // decodeByteArray returns null when the bytes are not an image format the platform can
        // decode.
        byte[] decode = Base64.decode(base64Code, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decode, 0, decode.length);
    }

    /**
     * 通过原始资源获取bitmap
     */
    public static Bitmap decodeRawResource(Context context, int resId) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        TypedValue value = new TypedValue();
        // Opening the raw resource only serves to fill value with the density the resource is
        // stored under. That density becomes the target density, so with inScaled off the bitmap
        // keeps its stored pixel size instead of being scaled to the screen.
        context.getResources().openRawResource(resId, value);
        options.inTargetDensity = value.density;
        options.inScaled = false; // Treat the image as 1x.
        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }

    /**
     * 读取SD卡中已经创建好的图片 压缩到指定尺寸
     * @param path 路径
     * @param reqHeight 请求高度
     * @param reqWidth 请求宽度
     */
    public static Bitmap decodeSampledFile(String path, int reqHeight, int reqWidth)
    {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions into outWidth and outHeight; no pixels are
        // allocated and decodeFile returns null here.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        float width  = options.outWidth;
        float height = options.outHeight;

        // outWidth and outHeight stay -1 when the file is missing or cannot be decoded, so null is
        // returned without a second pass.
        if (width == -1 || height == -1)
            return null;

        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth)
        {
            // The ratio comes from the shorter side. For a 4000x3000 file and a 1000x1000 request,
            // width is greater, so 3000/1000 rounds to 3; BitmapFactory rounds a sample size down
            // to a power of two, 2, which decodes to 2000x1500.
            if (width > height)
            {
                inSampleSize = Math.round(height / (float) reqHeight);
            } else
                {
                inSampleSize = Math.round(width / (float) reqWidth);
            }
        }
        // The second pass decodes pixels at the chosen sample size; a value of 1 keeps the full
        // size.
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;

        return BitmapFactory.decodeFile(path, options);

    }

    public static String getFilePathFromUri(Context context, Uri uri)
    {
        // Asks the content resolver only for the DATA column, which holds a file path for
        // media-store URIs.
        String[] proj = { MediaStore.Images.Media.DATA };

        Cursor cursor = context.getContentResolver().query(uri, proj,
                null, null, null);
        String fileName = "";

        if (cursor != null)
        {
            // An empty cursor returns the empty string. A
            // null cursor returns the empty string.
            if (cursor.moveToFirst())
                fileName = cursor.getString(cursor.getColumnIndex(proj[0]));
            cursor.close();
        }
        return fileName;
    }

    public static void saveBitmapAsJpeg(Bitmap b, String f) throws IOException {
        File file = new File(f);
        // The FileOutputStream below overwrites any existing content; a missing parent directory
        // makes createNewFile throw IOException.
        if (!file.exists()) file.createNewFile();
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // Quality 100 is the highest JPEG quality; try-with-resources closes the stream even
            // if compress throws.
            b.compress(Bitmap.CompressFormat.JPEG,100, fos);
        }
    }

    /**
     * 加载图片，带占位图
     *
     * @param placeHolder 占位图
     */
    public static void loadImage(Context context, ImageView imageView, String url, int placeHolder) {
        loadImageInternal(context, imageView, url, placeHolder);
    }

    private static void loadImageInternal(Context context, ImageView imageView, String
            url, int placeHolder) {
            // The given resource is set only as the error image, shown when the load fails.
            // DiskCacheStrategy.ALL caches both the downloaded source and the transformed result
            // on disk.
            Glide.with(context)
                    .load(url)
                    .error(placeHolder)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
    }

    public static void loadImageWithError(Context context, ImageView imageView, String
            url, int errorHolder) {
        loadImageInternal(context, imageView, url, errorHolder);
    }

    public static void loadImageWithPlaceholder(Context context, ImageView imageView, String
            url, int placeHolder) {
        loadImageInternal(context, imageView, url, placeHolder);
    }
}
