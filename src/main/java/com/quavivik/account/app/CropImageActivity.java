/*
 * Lets the user crop a picture and uploads the result as an account avatar. launch passes an image
 * path and an optional user id. onCreate builds the action bar, finds the crop view, then reads
 * the extras and loads the file into that view, finishing early if the file is absent. Tapping the
 * action text crops asynchronously under a loading indicator; the crop callback writes the bitmap
 * to a new file in the external cache on a background task, then on the main thread starts the
 * upload and closes the activity. uploadAvatar targets the given user id or the signed-in account,
 * and reports the outcome through a static listener, toasts and analytics.
 */
package com.quavivik.account.app;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.LightingColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.quavivik.account.R;
import com.quavivik.acionbar.ActionBarActivity;
import com.quavivik.browser.ActionBarOptions;
import com.quavivik.browser.HJWebBrowserSDK;
import com.quavivik.browser.X5HJWebBrowserSDK;
import com.quavivik.restvolley.Task;
import com.quavivik.restvolley.TaskScheduler;
import com.quavivik.restvolley.image.RestVolleyImageLoader;
import com.isseiaoki.simplecropview.CropImageView;

import app.account.AccountManager;
import app.account.AccountSdk;
import account.api.AccountApi2;
import account.api.AccountCallback;
import account.data.StringResultA;
import account.response.UserInfo;
import app.modules.account.ui.AvatarResultNotifier;
import app.modules.account.ui.LoadingHelper;
import app.util.ArgFormatter;
import app.util.Logger;
import app.util.NetworkUtils;
import app.lib.common.util.ToastUtils2;
import app.sdk.core.analytics.Analytics;
import app.image.ImageCompressor;
import app.core.SdkConfig;
import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class CropImageActivity extends ActionBarActivity {

    /**
     * Carries an absolute file path; FILE_SCHEME is put in front of it when the image is loaded
     * for display.
     */
    public static final String EXTRA_IMAGE_PATH = "intent_extra_crop_image_path";

    public static final String FILE_SCHEME = "file://";

    private CropImageView cropImageView;

    public static final String CROPPED_NAME = "cropped";

    public static final String EXTRA_UID_KEY = "uid_key";

    public static final String NO_UID_VALUE = "-1";

    /**
     * Null or empty means the upload goes to the signed-in account and result toasts are shown. A
     * non-empty value suppresses those toasts and adds channel to the analytics events instead.
     */
    private String userId;

    /**
     * Static, so one value is shared by every instance and set from outside. It is read into the
     * analytics events for uploads with a user id and for back presses.
     */
    public static String channel;
    
    /**
     * Receives the cropped bitmap from cropAsync. Both success and error first hide the loading
     * indicator that onActionClicked showed.
     */
    private final CropCallback bitmapCallback = new CropCallback() {

        @Override
        public void onSuccess(final Bitmap bitmap) {
            Logger.log("save cropped bitmap -- " + bitmap.getByteCount());
            LoadingHelper.getInstance().hideLoading();

            // A null Uri means the temp file could not be created, so nothing is saved or
            // uploaded.
            final Uri outputUri = getOutputUri();
            if (outputUri == null) {
                ToastUtils2.show(CropImageActivity.this, CropImageActivity.this.getResources().getString(R.string.hj_account_crop_image_fail_please_retry));
                return;
            }
            // Writing the file runs off the main thread; the task's input is the output file's
            // path.
            TaskScheduler.execute(new Task<String, String>(outputUri.getPath()) {
                @Override
                public String onDoInBackground(String path) {
                    return saveBitmap(bitmap, path);
                }

                @Override
                public void onPostExecuteForeground(String savedPath) {
                    // saveBitmap returns null when writing failed.
                    if (savedPath == null) {
                        ToastUtils2.show(CropImageActivity.this, CropImageActivity.this.getResources().getString(R.string.hj_account_crop_image_fail_please_retry));
                        return;
                    }
                    ToastUtils2.show(CropImageActivity.this, CropImageActivity.this.getResources().getString(R.string.avatar_upload_ing));
                    // The upload is started before finish, so it proceeds while the activity
                    // closes.
                    uploadFromPath(CropImageActivity.this, savedPath);
                    CropImageActivity.this.finish();
                }
            });

        }

        @Override
        public void onError(Throwable e) {
            LoadingHelper.getInstance().hideLoading();
            ToastUtils2.show(CropImageActivity.this, CropImageActivity.this.getResources().getString(R.string.hj_account_crop_image_fail_please_retry));
        }
    };

    /**
     * Handles a saved-to-Uri result. It checks the network first. A null Uri logs a failure event
     * with return code -1. Otherwise it compresses the file in the background, then uploads it;
     * every success branch finishes the activity.
     */
    @Deprecated
    private final SaveCallback uploadCallback = new SaveCallback() {

        @Override
        public void onSuccess(final Uri uri) {
            LoadingHelper.getInstance().hideLoading();
            Logger.log("save success");
            if (!NetworkUtils.isNetworkAvailable(CropImageActivity.this)) {
                ToastUtils2.show(CropImageActivity.this, CropImageActivity.this.getResources().getString(R.string.networkIsUnavailable));
                CropImageActivity.this.finish();
                return;
            }
            if (uri == null) {
                HashMap<String, String> eventValue = new HashMap<String, String>();
                eventValue.put("result", "fail");
                eventValue.put("return_code", "-1");
                Analytics.getInstance().onEvent(CropImageActivity.this, "account_img", eventValue);
                ToastUtils2.show(CropImageActivity.this, CropImageActivity.this.getResources().getString(R.string.select_picture_null));
                CropImageActivity.this.finish();
                return;
            }
            ToastUtils2.show(CropImageActivity.this, CropImageActivity.this.getString(R.string.avatar_upload_ing));
            final String path = uri.getPath();
            Logger.print(uri.getAuthority());
            TaskScheduler.execute(new Task<String, String>(path) {
                @Override
                public String onDoInBackground(String s) {
                    // Compresses the path captured from the Uri; it holds the same value as the
                    // task argument.
                    return ImageCompressor.compress(path);
                }

                @Override
                public void onPostExecuteForeground(String compressedPath) {
                    uploadFromPath(CropImageActivity.this, compressedPath);
                    CropImageActivity.this.finish();
                }
            });
        }

        @Override
        public void onError(Throwable e) {
            e.printStackTrace();

            LoadingHelper.getInstance().hideLoading();
        }
    };

    /**
     * Launches with no user id, so the upload goes to the signed-in account.
     */
    public static void start(Context context, String imagePath) {
        launch(context, imagePath, null);
    }

    //启动CropImageAc
    public static void launch(Context context, String imagePath, String uid) {
        Intent intent = new Intent(context, CropImageActivity.class);
        intent.putExtra(EXTRA_IMAGE_PATH, imagePath);
        // A null uid is stored as-is, and readIntentExtras reads it back as null.
        intent.putExtra(EXTRA_UID_KEY, uid);
        context.startActivity(intent);
    }

    /**
     * Static entry point that forwards to the private upload on the given instance.
     */
    public static void uploadFromPath(CropImageActivity activity, String path) {
        activity.uploadAvatar(path);
    }

    private void uploadAvatar(final String filePath) {
        //如果未传入userId，则使用当前登录账号的userId
        String uid = TextUtils.isEmpty(userId) ? ArgFormatter.format(AccountManager.getInstance().getUserId()) : userId;

        AccountApi2.getAvatarUploader().uploadAvatar(CropImageActivity.this, uid, filePath, new AccountCallback<StringResultA>() {
            @Override
            public boolean shouldShowError(int code, StringResultA data) {
                // The listener is a static field, read once here, and is told of the failure with
                // the server message.
                AvatarResultNotifier.DialogResultListener listener = AvatarResultNotifier.listener;
                if (listener != null) {
                    listener.onResult(false, data.getMessage());
                }

                HashMap<String, String> eventValue = new HashMap<>();
                eventValue.put("result", "fail");
                // Only the signed-in-account flow shows a toast, with the code and message
                // appended in parentheses.
                if (TextUtils.isEmpty(userId)) {
                    ToastUtils2.show(CropImageActivity.this, getString(R.string.avatar_upload_fail)
                            + "(" + data.getCode() + " , " + data.getMessage() + ")");
                } else {
                    eventValue.put("channel", channel);
                }

                eventValue.put("return_code", String.valueOf(data.getCode()));
                // This overwrites the earlier "fail" under "result", so the logged events carry
                // the server message rather than the literal "fail".
                eventValue.put("result", data.getMessage());
                Analytics.getInstance().onTaggedEvent(CropImageActivity.class.getName(), "signup_upload_avatar_error", eventValue);
                Analytics.getInstance().onTaggedEvent(CropImageActivity.class.getName(), "account_img", eventValue);
                // Failure is fully reported above (listener, toast, analytics) before false is
                // returned.
                return false;
            }

            @Override
            public void onSuccessResult(StringResultA resultA) {
                // For the logged-in user, user info is updated before listeners are told, so a
                // listener reading AccountManager already sees the new avatar and timestamp.
                if (TextUtils.isEmpty(userId) || userId.equals(ArgFormatter.format(AccountManager.getInstance().getUserId()))) {
                    UserInfo info = AccountManager.getInstance().getUserInfo();
                    // The timestamp is the current time in milliseconds, and the avatar is the
                    // data string the server returned.
                    info.setAvatarTimeStamp(String.valueOf(System.currentTimeMillis()));
                    info.setAvatar(resultA.getData());
                    AccountManager.getInstance().updateUserInfo(info);
                }

                HashMap<String, String> eventValue = new HashMap<>();
                eventValue.put("result", "success");
                if (TextUtils.isEmpty(userId)) {
                    ToastUtils2.show(CropImageActivity.this,
                            getString(R.string.msg_modify_avatar_success));
                } else {
                    eventValue.put("channel", channel);
                }

                Analytics.getInstance().onTaggedEvent(CropImageActivity.class.getName(), "account_img", eventValue);
                Analytics.getInstance().onTaggedEvent(CropImageActivity.class.getName(), "signup_upload_avatar_ok", eventValue);

                AvatarResultNotifier.DialogResultListener listener = AvatarResultNotifier.listener;
                if (listener != null) {
                    listener.onResult(true, resultA.getData());
                }
            }
        });
    }


    /**
     * Sets the title, action text and close icon, then takes colours and height from the browser
     * options of whichever browser SDK the account config enables. Null options keep the default
     * look.
     */
    private void initActionBar() {
        setTitle(getString(R.string.hj_account_crop_avatar));
        setActionTxt(R.string.hj_account_crop_finished);
        setBack(R.drawable.web_browser_btn_close);
        ActionBarOptions actionBarOptions;
        if (AccountSdk.getInstance().getConfig().isX5Enable()) {
            actionBarOptions = X5HJWebBrowserSDK.getInstance().getActionBarOptions();
        } else {
            actionBarOptions = HJWebBrowserSDK.getInstance().getActionBarOptions();
        }

        if (actionBarOptions != null) {
            setActionBarBackgroundColor(actionBarOptions.getBackgroundColor());
            setActionBarHeightByDP(actionBarOptions.getHeight());
            getHJActionBar().getTitleText().setTextColor(actionBarOptions.getTitleColor());
            getHJActionBar().getActionText().setTextColor(actionBarOptions.getTitleColor());
            // Using the icon colour as both multiply and add factor tints the back icon toward
            // that colour.
            LightingColorFilter mColorFilter = new LightingColorFilter(actionBarOptions.getIconColor(), actionBarOptions.getIconColor());
            getHJActionBar().getBackIcon().setColorFilter(mColorFilter);
        }

    }

    @Override
    public void onActionClicked() {
        super.onActionClicked();

        if (cropImageView != null) {
            // Cropping is asynchronous; the loading shown just below is hidden by bitmapCallback
            // on both success and error.
            cropImageView.cropAsync(bitmapCallback);
        }

        LoadingHelper.getInstance().showLoading(this);
    }

    private void initView() {
        cropImageView = findViewById(R.id.crop_image_view);
    }

    @Deprecated
    private Uri getImageUri(Context context, File f) {
        String path = f.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
                "_id"
        }, "_data=?", new String[] {
                path
        }, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            Uri uri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(uri, "" + id);
        }
        if (f.exists()) {
            ContentValues values = new ContentValues();
            values.put("_data", path);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        return Uri.fromFile(f);
    }

    //读取传入Extras
    private void readIntentExtras() {
        // Without an Intent, or with a path to a file that does not exist, the user sees a failure
        // toast and the activity finishes.
        if (getIntent() != null) {
            userId = getIntent().getStringExtra(EXTRA_UID_KEY);
            
            String imagePath = getIntent().getStringExtra(EXTRA_IMAGE_PATH);
            
            if (new File(imagePath).exists()) {
                RestVolleyImageLoader.instance(this).displayImage(FILE_SCHEME + imagePath, cropImageView);
            } else {
                ToastUtils2.show(this, getString(R.string.action_fail));
                finish();
            }
            
        } else {
            ToastUtils2.show(this, getString(R.string.action_fail));
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        initActionBar();
        initView();
        readIntentExtras();
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, logs a cancel event tagged with the shared channel
        // value.
        super.onBackPressed();
        HashMap<String, String> eventValue = new HashMap<>();
        eventValue.put("channel", channel);
        Analytics.getInstance().onTaggedEvent(CropImageActivity.class.getName(), "signup_upload_avatar_cancel", eventValue);
    }

    /**
     * Maps a failed file creation to null, which bitmapCallback treats as a crop failure.
     */
    public Uri getOutputUri() {
        File file = createAvatarFile(SdkConfig.getInstance().getContext());
        return file == null ? null : Uri.fromFile(file);
    }

    public File createAvatarFile(Context context) {
        // Builds a name prefix like "JPEG_<yyyyMMdd_HHmmss>_". createTempFile then appends random
        // digits and the suffix "jpg", which has no dot, so names end in digits followed by "jpg".
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // Files go to an "avatar" folder under the external cache directory, created if missing.
        File storageDir = new File(getExternalCacheDir() + File.separator + "avatar");
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        File image = null;
        try {
            image = File.createTempFile(imageFileName,  /* prefix */
                    "jpg",         /* suffix */
                    storageDir     /* directory */
            );
        } catch (IOException e) {
            e.printStackTrace();
        }

        return image;
    }

    @Deprecated
    public File getLegacyCropFile() {
        return new File(Environment.getExternalStorageDirectory().getAbsoluteFile(), CROPPED_NAME);
    }

    /**
     * Creates the file if needed and writes the bitmap as PNG. PNG is lossless, so the quality
     * value is ignored. Returns the same path on success or null on IOException; the stream is
     * closed in every case.
     */
    public String saveBitmap(Bitmap bitmap, String path) {
        FileOutputStream outputStream = null;
        try {
            File file = new File(path);
            if (!file.exists()) {
                file.createNewFile();
            }
            outputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, outputStream);
            outputStream.flush();
            return path;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
    }

    /**
     * Static accessor for the user id read from the launch extras; null when none was passed.
     */
    public static String getUserId(CropImageActivity cropImageActivity) {
        return cropImageActivity.userId;
    }
}
