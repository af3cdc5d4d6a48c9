/*
 * Lets the user get an avatar image by taking a photo or by choosing one from the gallery, then
 * passes that image's file path and the user id to CropImageActivity. The activity shows a
 * two-option layout, but an intent with the "to_where" extra skips the choice and goes straight to
 * the camera or gallery permission request. Each route first asks PermissionManager for its
 * permissions, then starts an external activity for a result. onActivityResult finishes this
 * activity, logs cancellations to Analytics and turns the image into a path. photoUri and
 * photoPath are set before the camera starts and are read again when its result returns.
 */
package com.quavivik.account.app;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.quavivik.account.R;

import lib.common.account.util.PhotoUtils;
import app.sdk.core.analytics.Analytics;
import app.core.SdkConfig;
import lib.common.permission.PermissionCallback;
import lib.common.permission.PermissionManager;
import lib.common.permission.PermissionRequest;
import lib.common.sdk.util.FileUriUtils;
import app.lib.common.util.ToastUtils2;

import java.io.File;
import java.util.HashMap;

public class SelectAvatarActivity extends Activity {

    /**
     * Intent extra keys read in onCreate. launchFromH5 writes both, while the plain launch writes
     * neither, so the user id stays null on that route.
     */
    public static final String EXTRA_TO_WHERE = "to_where";
    public static final String EXTRA_USER_ID = "user_id_key";

    /**
     * Values for EXTRA_TO_WHERE. Any other value, including the -1 default, leaves the user to
     * choose from the layout.
     */
    public static final int TO_WHERE_GALLERY = 101;
    public static final int TO_WHERE_CAMERA = 102;

    /**
     * Set by launchCameraIntent. The camera writes into photoPath's file through photoUri, and
     * onActivityResult later passes photoPath on for cropping.
     */
    private Uri photoUri;
    private String photoPath;
    private String mUserId = null;
    private boolean fromH5;

    /**
     * Request codes that let onActivityResult tell the camera result from the gallery result.
     */
    public static final int REQUEST_CODE_CAMERA = 1101;
    public static final int REQUEST_CODE_GALLERY = 1102;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hj_account_widget_dialog_choose_photo);
        bindViews();

        Intent intent = getIntent();
        mUserId = intent.getStringExtra(EXTRA_USER_ID);
        // -1 when the extra is absent, which matches neither case below.
        int where = intent.getIntExtra(EXTRA_TO_WHERE, -1);
        fromH5 = intent.getBooleanExtra("from_h5", false);

        switch (where) {
            case TO_WHERE_GALLERY:
                requestGalleryPermission();
                break;
            case TO_WHERE_CAMERA:
                requestCameraPermission();
                break;
        }
    }

    private void requestCameraPermission() {
        PermissionManager permissionManager = PermissionManager.with(this);
        // The camera route asks for storage write access as well as the camera, since the photo is
        // written to a file first.
        PermissionRequest permissionRequest = new PermissionRequest(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);

        permissionManager.request(permissionRequest, new PermissionCallback() {
            @Override
            public void permissionGranted() {
                openCamera(SelectAvatarActivity.this);
            }

            @Override
            public void permissionDenied() {
                ToastUtils2.showToastResId(SelectAvatarActivity.this, R.string.no_permission);
            }
        });
    }

    private void requestGalleryPermission() {
        PermissionManager permissionManager = PermissionManager.with(this);
        PermissionRequest permissionRequest = new PermissionRequest(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        permissionManager.request(permissionRequest, new PermissionCallback() {
            @Override
            public void permissionGranted() {
                try {
                    // Building or starting the gallery intent may throw, for example when no app
                    // can handle it. In that case the user sees a toast and the activity closes.
                    Intent intent = PhotoUtils.buildGalleryIntent(getUserId(SelectAvatarActivity.this), isFromH5(SelectAvatarActivity.this));
                    startActivityForResult(intent, REQUEST_CODE_GALLERY);
                } catch (Exception e) {
                    ToastUtils2.showToast(SelectAvatarActivity.this, getString(R.string.pic_no_gallery_app));
                    finish();
                }
            }

            @Override
            public void permissionDenied() {
                ToastUtils2.showToastResId(SelectAvatarActivity.this, R.string.no_permission);

            }
        });
    }

    /**
     * Creates the target file, wraps it in a URI the camera app can write to, and starts the
     * capture. Below API 24 a plain file URI is used; from 24 on, the URI comes from FileUriUtils
     * using the SDK context. If the file can't be created or the URI is null, nothing is launched
     * and the activity stays open.
     */
    private void launchCameraIntent() {
        File photoFile = PhotoUtils.createPhotoFile();
        if (photoFile == null) {
            return;
        }
        photoPath = photoFile.getAbsolutePath();
        if (Build.VERSION.SDK_INT < 24) {
            photoUri = Uri.fromFile(photoFile);
        } else {
            Context ctx = SdkConfig.getInstance().getContext();
            photoUri = FileUriUtils.getUriForFile(ctx, photoPath);
        }

        if (photoUri != null) {
            Intent intent = PhotoUtils.buildCameraIntent(photoUri);
            // resolveActivity returns null when no installed app handles the capture intent.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(intent, REQUEST_CODE_CAMERA);
            } else {
                // 不存在对应app时
                ToastUtils2.showToast(this, getString(R.string.pic_no_camera));
                finish();
            }
        }
    }

    private void bindViews() {
        TextView btnTakePhoto = (TextView)findViewById(R.id.take_photo);
        TextView btnChooseFromGallery = (TextView)findViewById(R.id.choose_from_gallery);
        btnChooseFromGallery.setOnClickListener(clickListener);
        btnTakePhoto.setOnClickListener(clickListener);
    }

    /**
     * Any result other than OK, such as the user backing out, logs a cancel event with channel
     * "camera" or "album" and closes the activity.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_CAMERA) {
                this.trackEvent("signup_upload_avatar_cancel", "camera");
            } else if (requestCode == REQUEST_CODE_GALLERY) {
                this.trackEvent("signup_upload_avatar_cancel", "album");
            }
            finish();
            return;
        }

        if (requestCode == REQUEST_CODE_CAMERA) {
            // finish only marks the activity to close, so the crop launch below still runs after
            // it.
            finish();

            // A non-null photoUri means launchCameraIntent created the file, so photoPath holds
            // its path.
            if (photoUri != null) {
                CropImageActivity.launch(SelectAvatarActivity.this, photoPath, mUserId);
            } else {
                ToastUtils2.showToast(SelectAvatarActivity.this, this.getResources().getString(R.string.can_not_find_crop_image_app));
            }
        }

        if (requestCode == REQUEST_CODE_GALLERY) {
            finish();
            if (data != null && data.getData() != null) {
                // This local shadows the field: the gallery URI is used only here, and the field
                // keeps its camera value.
                Uri photoUri = data.getData();
                // getPathFromUri can return null. In that case a toast is shown and
                // CropImageActivity is not opened.
                String path = getPathFromUri(this, photoUri);
                if (path != null) {
                    CropImageActivity.launch(SelectAvatarActivity.this, path, mUserId);
                } else {
                    ToastUtils2.showToast(SelectAvatarActivity.this, this.getResources().getString(R.string.can_not_find_crop_image_app));
                }
            } else {
                ToastUtils2.showToast(SelectAvatarActivity.this, this.getResources().getString(R.string.can_not_find_crop_image_app));
            }
        }
    }

    /**
     * Sends the action with a single "channel" parameter and tags it with this class's full name.
     */
    public void trackEvent(String action, String type) {
        HashMap<String, String> param = new HashMap<>();
        param.put("channel", type);
        Analytics.getInstance().trackEvent(this.getClass().getName(), action, param);
    }

    //========================== 事件处理（start）===========================//
    public static void launch(Context ctx) {
        // Starts with no extras, so onCreate only shows the two-option layout and the user id
        // stays null.
        Intent intent = new Intent(ctx, SelectAvatarActivity.class);
        ctx.startActivity(intent);
    }

    /**
     * Passing TO_WHERE_GALLERY or TO_WHERE_CAMERA as where skips the choice. The from_h5 flag is
     * later passed to PhotoUtils.buildGalleryIntent through isFromH5.
     */
    public static void launchFromH5(Context ctx, int where, String userId) {
        Intent intent = new Intent(ctx, SelectAvatarActivity.class);
        intent.putExtra(EXTRA_TO_WHERE, where);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra("from_h5", true);
        ctx.startActivity(intent);
    }

    /**
     * Sends taps on the two layout buttons, which bindViews wires up, to the same permission
     * requests that the intent route uses.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {

        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.take_photo) {
                onCameraOptionSelected(SelectAvatarActivity.this);
            } else if (id == R.id.choose_from_gallery) {
                onGalleryOptionSelected(SelectAvatarActivity.this);
            }
        }
    };

    /**
     * Static accessors that let the anonymous callbacks reach this activity's fields and private
     * methods.
     */
    public static String getUserId(SelectAvatarActivity hostActivity) {
        return hostActivity.mUserId;
    }

    public static boolean isFromH5(SelectAvatarActivity hostActivity) {
        return hostActivity.fromH5;
    }

    public static void onGalleryOptionSelected(SelectAvatarActivity hostActivity) {
        hostActivity.requestGalleryPermission();
    }

    public static void onCameraOptionSelected(SelectAvatarActivity hostActivity) {
        hostActivity.requestCameraPermission();
    }

    public static void openCamera(SelectAvatarActivity hostActivity) {
        hostActivity.launchCameraIntent();
    }

    //========================== 事件处理（end）===========================//

    public String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A URI with no scheme or with the file scheme yields its path directly. A content URI is
        // queried for the image DATA column, read from the first row. Any other scheme, an empty
        // cursor or a missing column yields null.
        String scheme = uri.getScheme();
        String data = null;
        if (scheme == null)
            data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1)
                        data = cursor.getString(index);
                }
                // The cursor is closed whether or not a row was found.
                cursor.close();
            }
        }
        return data;
    }
}
