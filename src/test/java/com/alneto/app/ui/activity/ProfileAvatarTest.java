/*
 * Covers a full avatar and cover change on the profile editor, from the image pick through to what
 * the editor and the profile tab show. The test places generated PNGs on the simulated device and
 * picks them through the editor's menu dialog. The avatar is cropped and the cover is not. It
 * waits for upload URLs, saves, and downloads the stored files to compare them byte for byte with
 * what was placed or cropped.
 */
package com.alneto.app.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.alneto.app.BackendTestCase;
import com.alneto.app.R;
import com.google.gson.JsonObject;
import com.hjq.bar.TitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** A new avatar and cover: picked in the album, the avatar cropped, uploaded to OSS, saved with the profile and shown. */
@RunWith(RobolectricTestRunner.class)
public class ProfileAvatarTest extends BackendTestCase {

    /**
     * Encodes a blank RGB image of the given size as PNG. The different sizes (64, 32 and 90 by
     * 40) give different bytes, so the downloads can tell the original from the cropped image from
     * the cover.
     */
    private static byte[] png(int w, int h) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    private static EditProfileActivity openFromProfileTab(MainActivity main) {
        click(main, R.id.iv_edit);
        return next(main, EditProfileActivity.class);
    }

    private static byte[] get(String url) throws Exception {
        // try-with-resources closes the response once its body has been read.
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return r.body().bytes();
        }
    }

    @Test
    public void aCroppedAvatarAndACoverAreUploadedSavedAndShown() throws Exception {
        ImageSelectTest.setUpDevice();
        ImageSelectTest.placeImage("me.png", png(64, 64));
        String token = signInApp("13500000301");
        MainActivity main = launch(MainActivity.class);
        main.switchTab(3);
        EditProfileActivity edit = openFromProfileTab(main);
        // Waiting for the loaded name makes sure the profile has arrived before the avatar is
        // changed.
        await(() -> ((android.widget.TextView) edit.findViewById(R.id.et_user_name)).length() > 0);
        click(edit, R.id.iv_avatar);
        RecyclerView menu = ShadowDialog.getLatestDialog().findViewById(R.id.rv_menu_list);
        row(menu, 1).performClick();
        ImageSelectTest.pick(edit, 0);
        byte[] cropped = png(32, 32);
        ImageSelectTest.crop(edit, cropped);
        // A URL under "/alneto-media/" shows that the cropped image was uploaded, not just picked.
        await(() -> EditProfileActivity.getAvatarUrl(edit).contains("/alneto-media/"));
        // The cover is uploaded as picked, without cropping.
        byte[] cover = png(90, 40);
        ImageSelectTest.placeImage("cover.png", cover);
        click(edit, R.id.iv_upload_cover);
        row(ShadowDialog.getLatestDialog().findViewById(R.id.rv_menu_list), 1).performClick();
        ImageSelectTest.pick(edit, 0);
        await(() -> EditProfileActivity.getBgImgUrl(edit).contains("/alneto-media/"));
        ((TitleBar) edit.findViewById(R.id.title_bar)).getRightView().performClick();
        // Saving through the title bar button closes the editor, so its finishing marks the
        // profile as saved.
        await(edit::isFinishing);

        JsonObject me = api("v2/user/getUserInfoV2", "{}", token).getAsJsonObject();
        String url = me.get("avatar_url").getAsString();
        assertEquals(EditProfileActivity.getAvatarUrl(edit), url);
        // The stored avatar must be the 32-pixel crop, not the 64-pixel original.
        assertArrayEquals(cropped, get(url));
        assertArrayEquals(cover, get(me.get("bg_img_url").getAsString()));
        // Opening the editor again loads the profile: it and the profile tab show the new avatar.
        EditProfileActivity again = openFromProfileTab(main);
        await(() -> url.equals(EditProfileActivity.getAvatarUrl(again)));
        ImageView shown = again.findViewById(R.id.iv_avatar);
        ImageView tab = main.getCurrentFragment().requireView().findViewById(R.id.iv_avatar);
        await(() -> shown.getDrawable() != null && tab.getDrawable() != null);
        // The user cached in the app must carry the new URL as well.
        assertTrue(url.equals(app.util.UserManager.getUserBean().getAvatar_url()));
    }
}
