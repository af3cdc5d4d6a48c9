/*
 * Saves an image referenced by a web page into the Download folder of external storage and asks
 * the media scanner to index it. url2bitmap is the entry point: base64 data URLs are decoded and
 * written as raw bytes by base2bitmap. Other URLs are downloaded, decoded into a Bitmap and
 * re-encoded as JPEG by save2Album. Both paths end in onSaveSuccess and return nothing to the
 * caller; errors met while decoding, downloading or writing are logged.
 */
package com.quavivik.browser.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import app.util.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.UUID;

public class WebH5Utils {
    /**
     * 将Base64位编码的图片进行解码，并保存到指定目录
     */
    public static void base2bitmap(Context context, String base64Info) {
        // 此base64Info中包含了image图片的类型、编码方式与图片信息。
        //  "data:image/jpg;base64,/9j/4AAQSkZJRgABAQEBLAEsAAD/7QAsUGhvdG9zaG9wIDMuMAA4R"
        String suffix = base64Info.substring(0, base64Info.indexOf(";"));
        // The media type after '/' becomes the file extension, e.g. "data:image/png;base64,..."
        // gives "png". An empty or wildcard type falls back to jpg.
        suffix = suffix.substring(suffix.indexOf("/") + 1);
        if(suffix.equals("") || suffix.equals("*")){
            suffix = "jpg";
        }
        // Keeps only the payload after "base64," and strips URL-encoded newlines, which the
        // java.util.Base64 basic decoder would reject.
        base64Info = base64Info.substring(base64Info.indexOf("base64,") + "base64,".length());
        base64Info = base64Info.replaceAll("%0A", "");

        try {
            // 将Base64位编码的图片进行解码
            byte[] decodedBytes = java.util.Base64.getDecoder().decode(base64Info);

            // 新建文件，存储图片(路径&名称)
            File rootFile = new File(Environment.getExternalStorageDirectory(), "Download");
            if (!rootFile.exists()) {
                rootFile.mkdir();
            }
            File imgFile = new File(rootFile, UUID.randomUUID().toString() + "." + suffix);
            // suffix comes from the caller's string and may hold path separators, so the canonical
            // path is checked to stay under Download before anything is written.
            if (!isInsideDir(rootFile, imgFile)) {
                throw new IOException("Invalid image file name: " + imgFile.getName());
            }
            FileOutputStream fop = new FileOutputStream(imgFile);

            //通过FileOutputStream流对象将decodedBytes写入到指定的图片文件中。
            try {
                fop.write(decodedBytes);
                fop.flush();
            } finally {
                fop.close();
            }
            onSaveSuccess(context, imgFile);

            Log.e("SaveImage", "图片保存成功");
        } catch (Throwable e) {
            Log.e("SaveImage", "图片保存失败: " + e.toString());
        }
    }

    private static boolean isInsideDir(File dir, File file) throws IOException {
        // The trailing separator stops a sibling such as "Download2" from passing as inside
        // "Download".
        String dirPath = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(dirPath);
    }

    private static void onSaveSuccess(Context context, File file) {
        // Asks the media scanner to index the new file so it shows up in gallery apps.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        Logger.log("kkkkkkkk", "图片保存成功");
    }

    private static void save2Album(Context context, String urlStr, Bitmap bitmap) {
        // 新建文件，存储图片(路径&名称)
        File rootFile = new File(Environment.getExternalStorageDirectory(), "Download");
        if (!rootFile.exists()) {
            rootFile.mkdir();
        }
        // The file name is the URL's last path segment, e.g. ".../img/cat.png" saves as cat.png,
        // but the content is always written as JPEG at quality 100.
        String[] array = urlStr.split("/");
        File file = new File(rootFile, array[array.length-1]);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
            onSaveSuccess(context, file);
        } catch (IOException e) {
            Logger.log("kkkkkkkk", "图片保存失败");
            e.printStackTrace();
        }
    }

    public static void url2bitmap(Context context, String urlStr) {
        // Data URLs are saved from their embedded bytes without any network access.
        if (urlStr.startsWith("data:") && urlStr.contains(";base64,")) {
            base2bitmap(context, urlStr);
        }
        else {
            try {
                URL url = new URL(urlStr);
                URLConnection conectionUrl = url.openConnection();
                HttpURLConnection httpUrlConnection;
                // The cast assumes an http or https URL; any other scheme throws here and lands in
                // the catch below.
                httpUrlConnection = (HttpURLConnection) conectionUrl;
                // The read buffer is sized to Content-Length when the server sends it.
                // getContentLength returns -1 when the length is unknown, which selects the
                // default buffer size.
                int fileSize = httpUrlConnection.getContentLength();
                conectionUrl.connect();

                // 下载图片
                InputStream is = conectionUrl.getInputStream();
                // 长度未知时使用默认缓冲区大小
                BufferedInputStream bis = fileSize > 0 ? new BufferedInputStream(is, fileSize) : new BufferedInputStream(is);
                Bitmap bitmap = BitmapFactory.decodeStream(bis);
                bis.close();
                is.close();
                // decodeStream returns null for data it cannot decode, in which case nothing is
                // saved and nothing is logged.
                if (bitmap != null) {
                    save2Album(context, urlStr, bitmap);
                }
            } catch (Exception e) {
                Logger.log("kkkkkkkk", "图片保存失败");
                e.printStackTrace();
            }
        }
    }
}
