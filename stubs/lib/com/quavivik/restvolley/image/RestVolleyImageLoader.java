// Stand-in for com.quavivik.restvolley.image.RestVolleyImageLoader of the company's HTTP library
// (not served). Only the members the app calls: a blocking load of a file:// image, scaled down
// by powers of two toward the option's limits; null when the file can't be decoded; and an
// asynchronous load of an http(s) image, answered on the main thread (an error when it fails or
// the host does not answer in time); a file:// image shown in an ImageView.
package com.quavivik.restvolley.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.android.volley.VolleyError;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RestVolleyImageLoader {
    private static final String FILE_SCHEME = "file://";
    private static final int TIMEOUT_MS = 2500;
    private static RestVolleyImageLoader instance;

    public static synchronized RestVolleyImageLoader instance(Context context) {
        if (instance == null) {
            instance = new RestVolleyImageLoader();
        }
        return instance;
    }

    public Bitmap syncLoadImage(String url) {
        return syncLoadImage(url, ImageLoadOption.create());
    }

    public Bitmap syncLoadImage(String url, ImageLoadOption option) {
        if (url == null || !url.startsWith(FILE_SCHEME)) {
            return null;
        }
        String path = url.substring(FILE_SCHEME.length());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while ((option.maxWidth > 0 && bounds.outWidth / (sample * 2) >= option.maxWidth)
                || (option.maxHeight > 0 && bounds.outHeight / (sample * 2) >= option.maxHeight)) {
            sample *= 2;
        }
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, decode);
    }

    public void loadImage(final String url, final ImageLoaderCompat.ImageListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                String error = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // a host that never answers fails the load, after Volley's default time-out
                    connection.setConnectTimeout(TIMEOUT_MS);
                    connection.setReadTimeout(TIMEOUT_MS);
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream in = connection.getInputStream();
                        bitmap = BitmapFactory.decodeStream(in);
                        in.close();
                    }
                    connection.disconnect();
                    if (bitmap == null) {
                        error = "no image at " + url;
                    }
                } catch (Exception e) {
                    error = String.valueOf(e);
                }
                final Bitmap result = bitmap;
                final String message = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            listener.onResponse(new ImageLoaderCompat.ImageContainer(result, url), false);
                        } else {
                            listener.onErrorResponse(new VolleyError(message));
                        }
                    }
                });
            }
        }, "image-load").start();
    }

    /** Shows a file:// image in the view; an image that can't be decoded leaves it as it is. */
    public void displayImage(String url, ImageView imageView) {
        Bitmap bitmap = syncLoadImage(url);
        if (bitmap != null && imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
