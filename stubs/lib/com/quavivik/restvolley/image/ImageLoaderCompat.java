// Stand-in for com.quavivik.restvolley.image.ImageLoaderCompat of the company's HTTP library (not
// served): the listener and container of an asynchronous image load, after Volley's ImageLoader.
package com.quavivik.restvolley.image;

import android.graphics.Bitmap;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ImageLoaderCompat {
    public interface ImageListener extends Response.ErrorListener {
        void onResponse(ImageContainer response, boolean isImmediate);

        @Override
        void onErrorResponse(VolleyError error);
    }

    public static class ImageContainer {
        private final Bitmap bitmap;
        private final String requestUrl;

        public ImageContainer(Bitmap bitmap, String requestUrl) {
            this.bitmap = bitmap;
            this.requestUrl = requestUrl;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public String getRequestUrl() {
            return requestUrl;
        }
    }
}
