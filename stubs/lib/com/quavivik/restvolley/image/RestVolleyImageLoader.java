// Stand-in for com.quavivik.restvolley.image.RestVolleyImageLoader of the company's HTTP library
// (not served). Only the members the app calls: a blocking load of a file:// image, scaled down
// by powers of two toward the option's limits; null when the file can't be decoded.
package com.quavivik.restvolley.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class RestVolleyImageLoader {
    private static final String FILE_SCHEME = "file://";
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
}
