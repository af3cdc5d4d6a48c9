/*
 * Receives gestures, clicks, progress and seeks from playback controls, with positions passed as
 * long values.
 */
package app.player.listener;

import android.view.View;

public interface PlaybackControlListener {

  void onDoubleTap(View view);

  void onFlingRight(View view);

  void onFlingLeft(View view);

  void onClick(View view);

  void onProgress(long progress,long total);

  void onSeek(long progress,long duration);
}
