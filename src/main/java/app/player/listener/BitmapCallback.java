/*
 * Callback that receives a captured video frame as a Bitmap.
 */
package app.player.listener;

import android.graphics.Bitmap;

public interface BitmapCallback {
  void onFrameCaptured(Bitmap resource);
}
