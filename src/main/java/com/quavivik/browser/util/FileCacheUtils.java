package com.quavivik.browser.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Pictures saved by the browser (shared base64 images, saved pictures), kept in the app's own
 * pictures folder.
 */
public class FileCacheUtils {

    private static final String PNG = ".png";
    private static final String DATA_URL_MARK = "base64,";

    /**
     * A file name that is the same for the same image data: its MD5 and ".png".
     */
    public static String getUniqueFileName(String base64) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest((base64 == null ? "" : base64).getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest)) + PNG;
        } catch (NoSuchAlgorithmException | IOException e) {
            return System.currentTimeMillis() + PNG;
        }
    }

    /**
     * The path a picture of this name is saved under.
     */
    public static String getOneLevelPicSavePath(Context context, String fileName) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        return new File(dir, fileName).getAbsolutePath();
    }

    /**
     * Decodes the base64 image (a plain string or a data: URL) into the pictures folder, under a
     * folder of the share platform when one is given. Returns the file's path, or "" when the data
     * is not valid.
     */
    public static String base64ToFile(Context context, String base64, String fileName, String platform) {
        if (context == null || TextUtils.isEmpty(base64)) {
            return "";
        }
        int mark = base64.indexOf(DATA_URL_MARK);
        String data = mark >= 0 ? base64.substring(mark + DATA_URL_MARK.length()) : base64;
        byte[] bytes;
        try {
            bytes = Base64.decode(data, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return "";
        }
        if (bytes.length == 0) {
            return "";
        }
        String name = TextUtils.isEmpty(platform) ? fileName : platform + File.separator + fileName;
        File file = new File(getOneLevelPicSavePath(context, name));
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return "";
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        } catch (IOException e) {
            return "";
        }
        noticeAlbumToUpdate(context, file);
        return file.getAbsolutePath();
    }

    /**
     * Asks the media scanner to pick the new picture up.
     */
    public static void noticeAlbumToUpdate(Context context, File file) {
        if (context == null || file == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        context.sendBroadcast(intent);
    }
}
