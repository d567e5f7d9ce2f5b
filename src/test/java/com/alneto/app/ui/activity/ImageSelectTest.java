/*
 * Drives the app's image picker, preview and crop screens against a gallery whose contents the
 * test controls. Gallery, registered under the MediaStore authority, serves the placed files
 * newest first; setUpDevice resets it, registers a system crop handler and clears FileProvider's
 * cache. pick and crop play the user's taps and the system crop app, and giveResult forwards a
 * finished screen's result to its opener. The chat and camera tests call these helpers too.
 */
package com.alneto.app.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.alneto.app.BackendTestCase;
import com.alneto.app.R;
import com.alneto.app.ui.activity.channel.ChannelChoiceBgImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Picking images from the device's gallery (a MediaStore holding images the test placed), previewing and cropping them. */
@RunWith(RobolectricTestRunner.class)
public class ImageSelectTest extends BackendTestCase {

    /** The device's MediaStore images: the files the test placed, newest first. */
    public static final class Gallery extends ContentProvider {
        /**
         * Static so placeImage, setUpDevice and the provider instance share one list; files are
         * appended in placement order and setUpDevice empties it.
         */
        static final List<File> images = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Selection, arguments and sort order are ignored; the row order is always newest
            // placed first.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Walking backwards puts the last placed file in row 0, e.g. with a, b, c placed, rows
            // come out c, b, a.
            for (int i = images.size() - 1; i >= 0; i--) {
                File f = images.get(i);
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    // The DATA column gets the path, SIZE the byte length, and every other
                    // requested column the modification time.
                    row[c] = projection[c].equals(MediaStore.MediaColumns.DATA) ? f.getPath()
                            : projection[c].equals(MediaStore.MediaColumns.SIZE) ? f.length() : f.lastModified();
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        /**
         * Only query is used; the write operations change nothing.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Places an image file (its bytes) in the gallery. */
    static File placeImage(String name, byte[] bytes) throws IOException {
        // Files go to a DCIM folder under the app's external files dir; mkdirs does nothing if it
        // already exists.
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM");
        dir.mkdirs();
        File file = new File(dir, name);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        // Appending makes this file the newest, so it becomes row 0 of the next query.
        Gallery.images.add(file);
        return file;
    }

    /** The device's gallery and crop screen, and the storage permission granted. */
    static void setUpDevice() {
        // The static list would otherwise keep images from an earlier test.
        Gallery.images.clear();
        // Content resolver queries on MediaStore URIs now reach Gallery.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ComponentName crop = new ComponentName("com.android.gallery3d", "com.android.gallery3d.filtershow.crop.CropActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(crop);
        IntentFilter filter = new IntentFilter("com.android.camera.action.CROP");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("image/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            // addDataType throws a checked exception; it is wrapped so setUpDevice needs no throws
            // clause.
            throw new IllegalStateException(e);
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(crop, filter);
        // FileProvider keeps the roots it read in a static cache: a new test's app has new directories.
        try {
            // sCache is a static field, hence get(null); clearing it makes FileProvider read its
            // roots again from this test's directories.
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps the gallery's images at these positions and confirms; the picker's result goes back to the screen that opened it. */
    static void pick(Activity from, int... positions) {
        // next checks that the picker was the screen started and returns it.
        ImageSelectActivity select = next(from, ImageSelectActivity.class);
        RecyclerView grid = select.findViewById(R.id.rv_image_select_list);
        for (int position : positions) {
            row(grid, position).performClick();
            // Idling after each tap lets the selection update before the next one.
            idle();
        }
        click(select, R.id.tv_image_select_confirm);
        // The picker is expected to finish on confirm; its result then goes back to the opener.
        giveResult(select, from);
    }

    /** Plays the system crop screen the crop screen opens: writes the cropped image where asked, then returns to the opener. */
    static void crop(Activity from, byte[] cropped) throws IOException {
        ImageCropActivity crop = next(from, ImageCropActivity.class);
        // The crop screen hands the work to the system crop action and must ask for a 1:1 aspect.
        Intent system = shadowOf(crop).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", system.getAction());
        assertEquals(1, system.getIntExtra("aspectX", 0));
        assertEquals(1, system.getIntExtra("aspectY", 0));
        Uri output = system.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The app's FileProvider shares its external files dir as "external_files".
        assertEquals("com.alneto.app.provider", output.getAuthority());
        // Strips the provider's prefix and resolves the rest under the external files dir, e.g.
        // /external_files/x.jpg becomes <external files dir>/x.jpg.
        File target = new File(crop.getExternalFilesDir(null), output.getPath().substring("/external_files/".length()));
        try (OutputStream out = new FileOutputStream(target)) {
            out.write(cropped);
        }
        // The crop app returns no data intent; the cropped image is the file written above.
        shadowOf(crop).receiveResult(system, Activity.RESULT_OK, null);
        idle();
        giveResult(crop, from);
    }

    /** Hands a finished screen's result to the screen that started it. */
    static void giveResult(Activity finished, Activity opener) {
        // Precondition: the screen has already called finish.
        assertTrue(finished.isFinishing());
        // receiveResult finds the opener's request by the intent it started, which is the finished
        // screen's own intent, so the opener's result handler runs with the original request code.
        shadowOf(opener).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }

    @Before
    public void device() {
        setUpDevice();
    }

    @Test
    public void picksTwoImagesPreviewsThemAndCropsOne() throws IOException {
        placeImage("a.jpg", new byte[]{1, 2, 3});
        placeImage("b.jpg", new byte[]{4, 5, 6});
        File newest = placeImage("c.jpg", new byte[]{7, 8, 9});
        enterApp(signUp("13500000001"));
        ChannelChoiceBgImageActivity host = launch(ChannelChoiceBgImageActivity.class);
        List<String> picked = new ArrayList<>();
        // The picker allows at most two images and the callback collects the chosen paths.
        ImageSelectActivity.start(host, 2, picked::addAll);
        // Positions index the newest-first grid, so 0 and 2 are c.jpg and a.jpg.
        pick(host, 0, 2);
        assertEquals(2, picked.size());
        assertEquals(newest.getPath(), picked.get(0));
        assertTrue(picked.get(1).endsWith("a.jpg"));

        // Starting at index 1 of two images gives the 1-based indicator 2/2.
        ImagePreviewActivity.start(host, picked, 1);
        ImagePreviewActivity preview = next(host, ImagePreviewActivity.class);
        assertEquals("2/2", ((TextView) preview.findViewById(R.id.tv_image_preview_indicator)).getText().toString());
        // A ViewPager2's first child is its internal RecyclerView, whose rows are the pages.
        RecyclerView pages = (RecyclerView) ((androidx.viewpager2.widget.ViewPager2) preview.findViewById(R.id.vp_image_preview_pager)).getChildAt(0);
        // Tapping a page closes the preview.
        row(pages, 1).performClick();
        assertTrue(preview.isFinishing());

        Uri[] croppedUri = new Uri[1];
        // A 1:1 crop of the first picked image; the callback receives the cropped file's URI.
        ImageCropActivity.start(host, new File(picked.get(0)), 1, 1, (uri, name) -> croppedUri[0] = uri);
        crop(host, new byte[]{42, 43});
        // The URI's path points at the file crop() wrote.
        assertArrayEquals(new byte[]{42, 43}, Files.readAllBytes(new File(croppedUri[0].getPath()).toPath()));
    }

    @Test
    public void aPickBeyondTheMostAllowedIsRefused() throws IOException {
        placeImage("a.jpg", new byte[]{1});
        placeImage("b.jpg", new byte[]{2});
        placeImage("c.jpg", new byte[]{3});
        enterApp(signUp("13500000002"));
        ChannelChoiceBgImageActivity host = launch(ChannelChoiceBgImageActivity.class);
        ImageSelectActivity.start(host, 2, data -> { });
        ImageSelectActivity select = next(host, ImageSelectActivity.class);
        RecyclerView grid = select.findViewById(R.id.rv_image_select_list);
        row(grid, 0).performClick();
        row(grid, 1).performClick();
        // Cleared right before the third tap so the toast checked comes from it.
        org.robolectric.shadows.ShadowToast.reset();
        row(grid, 2).performClick();
        // The refusal toast quotes the limit of two.
        assertEquals("最多只能选择2张图片", awaitToast());
        // The counter stays at two of two after the refused tap.
        assertEquals("完成(2/2)", ((TextView) select.findViewById(R.id.tv_image_select_confirm)).getText().toString());
        // The refused image shows no selection mark.
        assertEquals("", ((TextView) row(grid, 2).findViewById(R.id.iv_image_remove)).getText().toString());
    }
}
