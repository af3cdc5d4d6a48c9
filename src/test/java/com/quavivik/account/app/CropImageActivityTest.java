package com.quavivik.account.app;

import static app.account.PassServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import account.api.AvatarFetcher;
import account.register.phone.AuthDialog;
import app.account.AccountManager;
import app.account.PassServerRule;

/**
 * A picked photo cropped and uploaded as the avatar; the avatar dialog the login page opened
 * hears the new address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CropImageActivityTest {
    @Rule
    public final PassServerRule pass = new PassServerRule();

    @Test
    public void theCroppedPhotoBecomesTheAvatar() throws Exception {
        pass.signIn("alice", "alice-pass");
        File photo = new File(pass.app.getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> heard = new ArrayList<>();
        new AuthDialog(page).setAvatarFetcher(new AvatarFetcher(page, "10001", "token") {
            @Override
            public void onAvatarReady(String avatar) {
                heard.add(avatar);
            }
        }).initViews().build();

        CropImageActivity.launch(page, photo.getAbsolutePath(), null);
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class,
                org.robolectric.Shadows.shadowOf(page).getNextStartedActivity()).setup().get();
        crop.getHJActionBar().getActionText().performClick();

        waitFor(() -> !heard.isEmpty());
        String avatar = pass.server.store().user("10001").get("avatar").getAsString();
        assertTrue(avatar, avatar.startsWith(pass.base + "files/avatars/10001-"));
        assertEquals(avatar, heard.get(0));
        assertEquals(avatar, AccountManager.getInstance().getAvatar());
        assertTrue(crop.isFinishing());
    }
}
