package com.quavivik.browser.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class AssetUtils {

    /**
     * Opens a file under the app's assets, or null when there is none.
     */
    public static InputStream getFromAssets(Context context, String fileName) {
        if (context == null || fileName == null) {
            return null;
        }
        try {
            return context.getAssets().open(fileName);
        } catch (IOException e) {
            return null;
        }
    }
}
