// Stand-in for SimpleCropView (com.isseiaoki.simplecropview, not served by any registry): the
// result of cropping, as a bitmap.
package com.isseiaoki.simplecropview.callback;

import android.graphics.Bitmap;

public interface CropCallback {
    void onSuccess(Bitmap cropped);

    void onError(Throwable e);
}
