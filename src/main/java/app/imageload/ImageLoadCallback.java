/*
 * Reports how an asynchronous bitmap load ended: with a failure reason or with the decoded bitmap.
 */
package app.imageload;

import android.graphics.Bitmap;

public interface ImageLoadCallback {
    /**
     * 图片载入失败
     */
    void onLoadFailed(String cause);

    /**
     * 图片载入成功
     */
    void onLoadSucceeded(Bitmap bitmap);
}
