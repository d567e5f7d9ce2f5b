/*
 * Static Android file helpers: whole-file read and write, copying, deleting and measuring
 * directories, formatting byte counts, extracting zip streams and saving bitmaps as JPEG of at
 * most about 500 KB. Integer type codes choose where files go: getTypeDir asks
 * getExternalDirByType for an app-specific directory under scoped storage, otherwise appends
 * getSubDirName's folder to the external root or cache directory, and createTypedFile names a file
 * inside that directory. Most methods print failures and return false, null, 0 or an empty string
 * instead of throwing; unzip throws IOException.
 */
package app.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import app.common.main.storage.StorageCompat;
import app.logging.Logger;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 文件工具类
 */
public class FileUtils {

    /**
     * 安静的关闭流对象
     */
    public static void closeQuietly(Closeable closeable) {
        // A null argument is a no-op, so callers can pass a stream that never opened; an exception
        // from close() is logged through Logger, not thrown.
        if (closeable == null) {
            return;
        }

        try {
            closeable.close();
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }

    /**
     * Creates missing parent directories, then replaces any existing file with the whole array;
     * returns true once write and close both finish, false after printing an IOException.
     */
    public static boolean writeBytes(byte[] bytes, String file) {
        File fileHandler = new File(file);
        File fileParent = new File(fileHandler.getParent());
        if (!fileParent.exists()) {
            fileParent.mkdirs();
        }

        FileOutputStream fos;
        try {
            fos = new FileOutputStream(fileHandler);
            fos.write(bytes, 0, bytes.length);
            fos.close();

            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    public static byte[] readBytes(String file) {
        // A null or empty path returns null without touching the disk, the same result as an
        // unreadable file.
        if ((file == null) || (file.equals(""))) {
            return null;
        }

        File fileHandler = new File(file);
        byte[] buffer = null;   //文件数据转成二进制数组
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(fileHandler);
            // The buffer length comes from available() and a single read() call fills it; that
            // array is the result.
            buffer = new byte[fis.available()];
            fis.read(buffer);
            fis.close();
            return buffer;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Reached only after an exception; closes the stream if it was opened before the failure,
        // then null is returned.
        if (fis != null) {
            try {
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * 复制文件
     */
    public static boolean copyFile(String sourcePath, String targetPath) {
        // Copies in 1 KB chunks until read() returns a non-positive count, creating or truncating
        // the target; any IOException, including a missing source, yields false.
        try {
            FileInputStream fi = new FileInputStream(sourcePath);
            FileOutputStream fo = new FileOutputStream(targetPath);
            byte[] buf = new byte[1024];
            int i;
            while ((i = fi.read(buf)) > 0) {
                fo.write(buf, 0, i);
            }
            fo.flush();
            fo.close();
            fi.close();
            System.gc();
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    /**
     * 获取文件保存目录, 并按照文件类型进行分类保存
     */
    public static File getTypeDir(Context context, int type) {
        // Under scoped storage the root is the app-specific external directory for the type,
        // otherwise the shared external root when mounted, or the internal cache directory when
        // not.
        File parentDir = null;
        if (StorageCompat.isScopedStorage()) {
            parentDir = getExternalDirByType(context, type);
        } else {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                parentDir = Environment.getExternalStorageDirectory();
            } else {
                parentDir = context.getCacheDir();
            }
        }
        if (parentDir != null && !parentDir.exists()) {
            parentDir.mkdirs();
        }
        File dir;
        // Scoped-storage directories are already per type and are used as is; the legacy root gets
        // getSubDirName appended, e.g. IMAGE_TYPE on mounted storage gives <external
        // root>/sampleapp/image/. The mkdirs result is not checked, so the returned File may not
        // exist.
        if (StorageCompat.isScopedStorage()) {
            dir = new File(parentDir.getAbsolutePath());
        } else {
            dir = new File(parentDir.getAbsolutePath() + getSubDirName(type));
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 按照文件类型创建文件
     */
    public static File createTypedFile(Context context, int type, String fileName, String suffix) {
        // A missing name becomes the current time in milliseconds, e.g. "1234567890123", which has
        // no dot and so always gets the default extension.
        if (TextUtils.isEmpty(fileName)) {
            fileName = String.valueOf(System.currentTimeMillis());
        }

        File file;

        // Each branch keeps the name when it has a dot that is neither first nor last, and
        // otherwise appends the type's extension: for IMAGE_TYPE "photo" becomes "photo.jpeg",
        // "a.png" stays, ".nomedia" becomes ".nomedia.jpeg" and "clip." becomes "clip..jpeg".
        // getTypeDir creates the directory, but the file itself is not created.
        switch (type) {
            case IMAGE_TYPE:
                file = new File(getTypeDir(context, type),
                        fileName.lastIndexOf(".") <= 0 ||
                                (fileName.lastIndexOf(".") + 1) >= fileName.length() ?
                                fileName + JPEG_SUFFIX:
                                fileName);
                break;
            case VIDEO_TYPE:
                file = new File(getTypeDir(context, type),
                        fileName.lastIndexOf(".") <= 0 ||
                                (fileName.lastIndexOf(".") + 1) >= fileName.length() ?
                                fileName + MP4_SUFFIX:
                                fileName);
                break;
            case AUDIO_TYPE:
                file = new File(getTypeDir(context, type),
                        fileName.lastIndexOf(".") <= 0 ||
                                (fileName.lastIndexOf(".") + 1) >= fileName.length() ?
                                fileName + MP3_SUFFIX:
                                fileName);
                break;
            default:
                // Other types use the caller's suffix, or .jpeg when it is empty; it is appended
                // verbatim, so it needs its own leading dot.
                if (TextUtils.isEmpty(suffix)) {
                    suffix = JPEG_SUFFIX;
                }
                file = new File(getTypeDir(context, type),
                        fileName.lastIndexOf(".") <= 0 ||
                                (fileName.lastIndexOf(".") + 1) >= fileName.length() ?
                                fileName + suffix:
                                fileName);
                break;
        }

        return file;
    }

    /**
     * 清理指定目录下的所有文件(不包括子目录）
     */
    public static void clearFiles(String sDir){
        // Deletes only regular files directly inside the directory, leaving sub-directories
        // intact; if the path is not a listable directory, listFiles() returns null and the
        // resulting exception is caught and printed.
        if (TextUtils.isEmpty(sDir)) {
            return;
        }
        try {
            File dirFile = new File(sDir);
            File[] files = dirFile.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (!files[i].isDirectory()) {
                    files[i].delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Depth-first: every child is handled with deleteSelf true before its parent, and a directory
     * is removed only if it ends up empty. With deleteSelf false the directory is emptied but
     * kept. delete() results are not inspected, so true means only that no exception was thrown.
     */
    public static boolean deleteRecursively(String sDir, boolean deleteSelf) {
        if (TextUtils.isEmpty(sDir)) {
            return false;
        }
        try {
            File dir = new File(sDir);
            if (dir.isDirectory()) {
                File[] files = dir.listFiles();
                for (int i = 0; i < files.length; i++)
                {
                    String path = files[i].getAbsolutePath();
                    deleteRecursively(path, true);
                }
            }
            if (deleteSelf) {
                if (!dir.isDirectory()) {
                    dir.delete();
                } else {
                    if (dir.listFiles().length == 0) {
                        dir.delete();
                    }
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 计算目录下的所有文件的总大小（不包括子目录）
     */
    public static long sumFileLength(File dir) {
        // Sums regular files directly in dir without descending; a null or unlistable dir throws
        // inside the try and yields 0.
        long sum = 0;
        try {
            File[] files = dir.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (!files[i].isDirectory()) {
                    sum += files[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sum;
    }

    public static String toAppPath(String path) {
        // No separator is inserted between AppPaths.BASE_PATH and path.
        StringBuilder pathBuilder = new StringBuilder();
        pathBuilder.append(AppPaths.BASE_PATH).append(path);
        return pathBuilder.toString();
    }

    // 取得文件夹大小
    public static long getFolderSize(File file) {
        // Unlike sumFileLength, recurses into sub-directories; an exception at any level is
        // printed and that level returns what it had summed so far.
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                // 如果下面还有文件
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 将字节数格式化为带单位的字符串
     *
     * @param fileSize 文件大小
     * @return 带KB、MB、GB、TB的字符串
     */
    public static String formatSize(double fileSize) {
        // Divides by 1024 per step and reports the first unit whose next division would fall below
        // 1, rounded half-up to two places; under 1024 bytes gives "0MB". Example: 1536 → 1.5 →
        // "1.50KB"; 5,242,880 → 5120 KB → 5 → "5.00MB".
        final int UNIT = 1024;

        //计算得到文件大小
        double result = fileSize;

        result = result / UNIT;
        if (result < 1) {
            return "0MB";
        }

        if ((result / UNIT) < 1) {
            //得到的单位为kb
            return "" + new BigDecimal(Double.toString(result)).setScale(2, 
                BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }

        result = result / UNIT;
        if ((result / UNIT) < 1) {
            //得到的单位为mb
            return "" + new BigDecimal(Double.toString(result)).setScale(2, 
                BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }

        result = result / UNIT;
        if ((result / UNIT) < 1) {
            //得到的单位为gb
            return "" + new BigDecimal(Double.toString(result)).setScale(2, 
                BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }

        //得到的单位为T
        result = result / UNIT;
        // Anything from 1024 GB upward is reported in TB, the largest unit.
        return "" + new BigDecimal(result).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }

    /**
     * 根据资源标识符获取文件物理路径
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) return uri.getPath(); // a file Uri (the crop screen's result) is its own path
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            // query() can return null; that, an empty cursor or a missing column yields null.
            cursor = context.getContentResolver().query(uri, proj, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (column_index < 0) {
                return null;
            }
            return cursor.getString(column_index);
        } finally {
            // Runs on every return path, including the early null returns, so the cursor is always
            // closed.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 根据类型获取外部存储的目录
     */
    public static File getExternalDirByType(Context context, int type) {
        // getExternalFilesDir gives app-specific directories needing no storage permission;
        // NIM_TYPE and LOG_TYPE are nim and log folders inside documents, and unknown codes share
        // downloads. These paths are not created here; getTypeDir creates them.
        File dir;
        switch (type) {
            case IMAGE_TYPE:
                dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                break;
            case VIDEO_TYPE:
                dir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
                break;
            case AUDIO_TYPE:
                dir = context.getExternalFilesDir(Environment.DIRECTORY_MUSIC);
                break;
            case DOWNLOAD_TYPE:
                dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                break;
            case DOCUMENT_TYPE:
                dir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
                break;
            case NIM_TYPE:
                dir = new File(context.getExternalFilesDir(
                        Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + "/nim");
                break;
            case LOG_TYPE:
                dir = new File(context.getExternalFilesDir(
                        Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + "/log");
                break;
            default:
                dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                break;
        }
        return dir;
    }

    /**
     * 获取指定文件的Uri
     */
    public static Uri getFileUri(Context context, File file) {
        // From Android N on, a FileProvider content Uri with authority <package>.provider replaces
        // the file Uri; FileProvider throws IllegalArgumentException for a file outside that
        // authority's configured paths.
        Uri uri = Uri.fromFile(file);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        }
        return uri;
    }

    /**
     * 判断文件路径是否存在
     */
    public static boolean isEmptyPath(String path) {
        // Returns true when the path exists, as file or directory.
        if(new File(path).exists()) {
            return true;
        }
        return false;
    }

    /**
     * 对Bitmap做质量压缩并存储在指定的目录
     */
    public static String saveBitmap(Bitmap bitmap, String fullPath) {
        String path = "";
        File file = new File(fullPath);
        // A null or recycled bitmap returns the empty string, the same value as a failed write.
        if (bitmap == null || bitmap.isRecycled()) {
            return path;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        // Re-encodes 10 quality points lower per pass while length/1024 exceeds 500, i.e. 513,024
        // bytes or more; a bitmap that fits at 100 is written at full quality.
        while ((baos.toByteArray().length / 1024) > 500) {
            baos.reset();
            options = options - 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }

        FileOutputStream fos;
        try {
            fos = new FileOutputStream(file);
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
            // Set only after the bytes are written and closed, so any exception leaves the result
            // empty.
            path = fullPath;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return path;
    }

    public static String saveBitmapToDir(Bitmap bitmap, String fullPath, String saveDir) {
        // Here a null or recycled bitmap returns fullPath unchanged, unlike saveBitmap.
        if (bitmap == null || bitmap.isRecycled()) {
            return fullPath;
        }

        File file = new File(fullPath);
        String path = "";

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        while ((baos.toByteArray().length / 1024) > 500) {
            baos.reset();
            options = options - 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }

        try {
            // The bitmap is recycled once its JPEG bytes are in baos, so callers must not use it
            // afterwards.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }

            // The name is Md5Utils.md5File of the existing file at fullPath, not of the new JPEG
            // bytes; the JPEG is written to saveDir under that name, and any exception returns "".
            String name = Md5Utils.md5File(file);
            path = saveDir + File.separatorChar + name;

            FileOutputStream fos = new FileOutputStream(new File(path));
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            path = "";
        }

        return path;
    }


    /**
     * 解压文件夹
     */
    public static void unzip(InputStream zipFile, String location) throws IOException {
        // The destination is created if absent and must then be a directory; the input stream is
        // read to its end but not closed here, so the caller closes it.
        File targetDirectory = new File(location);
        if (!targetDirectory.exists()) {
            targetDirectory.mkdirs();
        }

        if (!targetDirectory.isDirectory()) {
            throw new IOException("Invalid Unzip destination " + targetDirectory);
        }

        if (null == zipFile) {
            throw new IOException("InputStream is null");
        }

        InputStream is;
        ZipInputStream zis;
        try {
            String filename;
            is = zipFile;
            zis = new ZipInputStream(is);
            ZipEntry zipEntry;
            byte[] buffer = new byte[1024];
            int count;
            String targetCanonicalPath = targetDirectory.getCanonicalPath();

            while ((zipEntry = zis.getNextEntry()) != null) {
                filename = targetDirectory.getAbsolutePath() + File.separator + zipEntry.getName();
                String name = zipEntry.getName();

                // 防止条目路径跳出目标目录
                String entryCanonicalPath = new File(filename).getCanonicalPath();
                // Appending the separator keeps a sibling such as /data/out2 from passing for
                // /data/out, and canonical form resolves ".." segments, so an entry like ../x
                // aborts the whole extraction.
                if (!entryCanonicalPath.equals(targetCanonicalPath)
                        && !entryCanonicalPath.startsWith(targetCanonicalPath + File.separator)) {
                    throw new IOException("Entry is outside of the target dir: " + name);
                }

                // Names ending in the separator are directory entries: they are created and then
                // skipped.
                if (name.charAt(name.length() - 1) == File.separatorChar) {
                    File file = new File(filename);
                    if (!file.exists()) {
                        if (!file.mkdirs()) {
                            throw new IOException("Unable to create folder " + file);
                        }
                    }
                    continue;
                }

                // Parent directories of file entries are created when missing.
                File parentDir = new File(filename).getParentFile();
                if (parentDir != null && !parentDir.exists()) {
                    parentDir.mkdirs();
                }
                // An existing file at that path is truncated and replaced; the entry is copied in
                // 1 KB chunks until read returns -1 at the entry's end.
                FileOutputStream fout = new FileOutputStream(filename);

                while ((count = zis.read(buffer)) != -1) {
                    fout.write(buffer, 0, count);
                }

                zis.closeEntry();
                fout.close();
            }

        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Leading and trailing slashes let getTypeDir append the name straight to the storage root;
     * DOWNLOAD_TYPE and unknown codes share /sampleapp/download/.
     */
    public static String getSubDirName(int type) {
        String dirName;
        switch (type) {
            case IMAGE_TYPE:
                dirName = "/sampleapp/image/";
                break;
            case VIDEO_TYPE:
                dirName = "/sampleapp/video/";
                break;
            case AUDIO_TYPE:
                dirName = "/sampleapp/audio/";
                break;
            case DOCUMENT_TYPE:
                dirName = "/sampleapp/document/";
                break;
            case NIM_TYPE:
                dirName = "/sampleapp/nim/";
                break;
            case LOG_TYPE:
                dirName = "/sampleapp/log/";
                break;
            default:
                dirName = "/sampleapp/download/";
                break;
        }
        return dirName;
    }



    /**
     * Codes read by getTypeDir, createTypedFile, getExternalDirByType and getSubDirName; IMAGE,
     * VIDEO and AUDIO also fix the default extension.
     */
    public static final int IMAGE_TYPE = 0x01;
    public static final int VIDEO_TYPE = 0x02;
    public static final int AUDIO_TYPE = 0x03;
    public static final int DOWNLOAD_TYPE = 0x04;
    public static final int DOCUMENT_TYPE = 0x05;
    public static final int NIM_TYPE = 0x06;
    public static final int LOG_TYPE = 0x07;

    /**
     * Extensions appended by createTypedFile, each including its leading dot.
     */
    public static final String JPEG_SUFFIX = ".jpeg";
    public static final String MP4_SUFFIX = ".mp4";
    public static final String MP3_SUFFIX = ".mp3";

    public static final String JPEG_MIME = "image/jpeg";
    public static final String MP4_MIME  = "video/mp4";
    public static final String MPEG_MIME  = "audio/mpeg";
}
