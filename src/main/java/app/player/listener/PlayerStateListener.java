/*
 * OcsMediaPlayer forwards its player's callbacks here, passing itself as the PlayerEvent and
 * errors already mapped to PlayerError. onSeekCompleted receives the last value given to seekTo.
 */
package app.player.listener;

import app.player3.PlayerError;
import app.player.media.PlayerEvent;

public interface PlayerStateListener {
  void onVideoSizeChanged(final PlayerEvent player, final int width, final int height, final int sarNum, final int sarDen);

  boolean onError(PlayerError errorType);

  void onSeekCompleted(final PlayerEvent player, final int where);

  void onSeekStarted(final PlayerEvent player, final int where);

  void onInfo(PlayerEvent player, int what, int extra);

  void onCompletion();

  void onPause();

  void onPrepared(final PlayerEvent player);

  void onSurfaceReady(final PlayerEvent player);

  void onBufferingUpdate(final PlayerEvent player, final int percent);
}
