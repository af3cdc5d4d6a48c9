/*
 * Size listener with the same signature as the one in PlayerStateListener.
 */
package app.player.listener;

import app.player.media.PlayerEvent;

public interface SizeChangeListener {
  void onVideoSizeChanged(final PlayerEvent player, final int width, final int height, final int sarNum, final int sarDen);
}
