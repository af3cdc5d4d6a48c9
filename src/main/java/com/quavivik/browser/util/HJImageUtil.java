package com.quavivik.browser.util;

import android.graphics.PorterDuff;
import android.widget.ImageView;

public class HJImageUtil {

    /**
     * Tints the image with the colour (0 keeps it as it is).
     */
    public static void setImageColor(ImageView imageView, int color) {
        if (imageView == null || color == 0) {
            return;
        }
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
}
