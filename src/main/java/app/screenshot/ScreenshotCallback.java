package app.screenshot;

import android.graphics.Bitmap;

/**
 * Called on both the error and result paths of captureViewAsync, after the hidden views are
 * restored.
 */
public interface ScreenshotCallback {
    /**
     * 视图捕捉回调
     *
     * @param bitmap null,说明失败
     */
    void onCaptured(Bitmap bitmap);
}
