// Stand-in for Luban (top.zibin.luban): image compression before upload. Files of at most 100 KB (or that cannot
// be decoded as images) are returned as they are; larger images are decoded at a reduced sample size and saved as
// JPEG (quality 60) in the app's cache directory, like Luban's own output.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class Luban {

    private static final long IGNORE_BYTES = 100 * 1024;
    private static final int LONG_SIDE = 1280;

    private Luban() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /** Collects the images to compress. */
    public static final class Builder {

        private final Context context;
        private final List<File> sources = new ArrayList<>();

        private Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder load(File file) {
            if (file != null) {
                sources.add(file);
            }
            return this;
        }

        public Builder load(String path) {
            if (path != null) {
                sources.add(new File(path));
            }
            return this;
        }

        /** Each entry is a File or a path String. */
        public <T> Builder load(List<T> list) {
            if (list != null) {
                for (T item : list) {
                    if (item instanceof File) {
                        load((File) item);
                    } else if (item instanceof String) {
                        load((String) item);
                    } else if (item != null) {
                        throw new IllegalArgumentException("Incoming data type exception, it must be String or File");
                    }
                }
            }
            return this;
        }

        /** Synchronous: one output file per input, in order. */
        public List<File> get() throws IOException {
            List<File> result = new ArrayList<>();
            for (File source : sources) {
                result.add(compress(source));
            }
            return result;
        }

        private File compress(File source) throws IOException {
            if (!source.exists()) {
                throw new IOException("no such file: " + source);
            }
            if (source.length() <= IGNORE_BYTES) {
                return source;
            }
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(source.getPath(), bounds);
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return source;
            }
            int longSide = Math.max(bounds.outWidth, bounds.outHeight);
            int sample = 1;
            // This stub picks the largest power-of-two sample that keeps the long side at least
            // 1280 px (a 4000 px long side gives 2, decoded to 2000 px), unlike Luban, whose
            // sample size also depends on the aspect ratio.
            while (longSide / (sample * 2) >= LONG_SIDE) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            // Unlike Luban, this stub does not rotate the bitmap by its EXIF orientation before
            // saving.
            Bitmap bitmap = BitmapFactory.decodeFile(source.getPath(), options);
            if (bitmap == null) {
                return source;
            }
            File dir = new File(context.getCacheDir(), "luban_disk_cache");
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            File target = new File(dir, System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + ".jpg");
            try (OutputStream out = new FileOutputStream(target)) {
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out)) {
                    return source;
                }
            } finally {
                bitmap.recycle();
            }
            return target.length() > 0 ? target : source;
        }
    }
}
