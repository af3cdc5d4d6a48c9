package com.quavivik.account.app;

import static app.account.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import com.quavivik.account.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import account.jsbridge.X5AccountJsBridge;
import account.register.phone.AuthDialog;
import app.account.AccountManager;
import app.account.AppStart;

/**
 * A photo picked from the gallery, cropped and uploaded as the avatar: from the account centre's
 * avatar row, and from the avatar dialog the login page asks for while signing up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = AppStart.SANDBOX)
public class CropImageActivityTest {
    @Rule
    public final AppStart start = new AppStart();

    /** The gallery's answer: a photo on the device. */
    private Intent galleryPhoto() throws Exception {
        File photo = new File(start.app.getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return new Intent().setData(Uri.fromFile(photo));
    }

    /** The gallery answers the chooser; the crop screen opens and its action uploads the crop. */
    private CropImageActivity pickAndCrop(SelectAvatarActivity chooser) throws Exception {
        Intent gallery = shadowOf(chooser).getNextStartedActivityForResult().intent;
        shadowOf(chooser).receiveResult(gallery, Activity.RESULT_OK, galleryPhoto());
        CropImageActivity crop = AppStart.next(chooser, CropImageActivity.class);
        crop.getHJActionBar().getActionText().performClick();
        return crop;
    }

    @Before
    public void setUp() {
        // the user allowed the app to read the photos
        shadowOf(start.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** The account centre's avatar row: the chooser of a photo's source. */
    private SelectAvatarActivity avatarChooser() throws Exception {
        MyAccountActivity centre = AppStart.openAccountCentre(start.signIn("alice", "alice-pass"));
        AppStart.clickRow(centre.findViewById(R.id.my_account_listview), centre.getString(R.string.my_account_label_avatar));
        return AppStart.next(centre, SelectAvatarActivity.class);
    }

    /** The app takes the new avatar when the upload's answer arrives, after the server kept it. */
    private void awaitAvatarKept() throws Exception {
        waitFor(() -> {
            String kept = start.server.store().user("10001").get("avatar").getAsString();
            return !kept.isEmpty() && kept.equals(AccountManager.getInstance().getAvatar());
        });
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the app starts (LaunchApp): the crop decodes the photo's file
    public void theAccountCentresAvatarRowSetsTheCroppedPhoto() throws Exception {
        SelectAvatarActivity chooser = avatarChooser();
        chooser.findViewById(R.id.choose_from_gallery).performClick();
        CropImageActivity crop = pickAndCrop(chooser);

        awaitAvatarKept();
        assertTrue(crop.isFinishing());
        String avatar = start.server.store().user("10001").get("avatar").getAsString();
        assertTrue(avatar, avatar.startsWith(start.base + "files/avatars/10001-"));
        assertEquals(avatar, AccountManager.getInstance().getAvatar());
    }

    /** A photo app whose pictures have no file path (no "_data" column). */
    public static class PathlessPhotos extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor photos = new MatrixCursor(new String[] {"_id", "_display_name"});
            photos.addRow(new Object[] {1, "photo.png"});
            return photos;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void aPhotoWithoutAFilePathIsReportedInsteadOfCropped() throws Exception {
        Robolectric.setupContentProvider(PathlessPhotos.class, "photos.example");
        SelectAvatarActivity chooser = avatarChooser();
        chooser.findViewById(R.id.choose_from_gallery).performClick();
        Intent gallery = shadowOf(chooser).getNextStartedActivityForResult().intent;
        shadowOf(chooser).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://photos.example/1")));
        assertEquals(chooser.getString(R.string.can_not_find_crop_image_app), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPhotoTakenWithTheCameraIsCroppedAndUploaded() throws Exception {
        SelectAvatarActivity chooser = avatarChooser();
        // a camera app takes the request and writes its shot where the app asks
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(start.app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        chooser.findViewById(R.id.take_photo).performClick();
        Intent shot = shadowOf(chooser).getNextStartedActivityForResult().intent;
        Uri output = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the file provider's "cache" path is the app's cache folder
        File photo = new File(start.app.getCacheDir(), output.getPath().substring("/cache/".length()));
        Bitmap bitmap = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(chooser).receiveResult(shot, Activity.RESULT_OK, null);
        AppStart.next(chooser, CropImageActivity.class).getHJActionBar().getActionText().performClick();

        awaitAvatarKept();
    }

    @Test
    public void theLoginPagesAvatarDialogAnswersThePageWithTheUpload() throws Exception {
        Activity page = start.openLoginPage(start.openLogin());
        X5AccountJsBridge bridge = AppStart.bridge(page);
        // a new user signs up on the page, which then asks for an avatar
        String cookie = start.webSignIn("lee", "lee-pass");
        bridge.account_loginSuccess("{\"cookie\":\"" + cookie + "\"}", "login1");
        waitFor(() -> AccountManager.getInstance().isLoggedIn());
        bridge.account_chooseUploadAvatar("{\"club_auth\":\"" + cookie + "\"}", "avatar1");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AuthDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.choose_from_gallery).performClick();
        SelectAvatarActivity chooser = AppStart.next(page, SelectAvatarActivity.class);
        pickAndCrop(chooser);

        String prefix = "HJSDK.callbackFromNative('avatar1',";
        waitFor(() -> String.valueOf(AppStart.pageView(page).getLastLoadedUrl()).contains(prefix));
        String script = AppStart.pageView(page).getLastLoadedUrl();
        JSONObject answer = new JSONObject(script.substring(script.indexOf(prefix) + prefix.length(), script.lastIndexOf(')')));
        String avatar = start.server.store().user("20001").get("avatar").getAsString();
        assertTrue(avatar, avatar.startsWith(start.base + "files/avatars/20001-"));
        assertEquals(avatar, answer.getJSONObject("data").getString("avatar_url"));
        assertTrue(!dialog.isShowing());
    }
}
