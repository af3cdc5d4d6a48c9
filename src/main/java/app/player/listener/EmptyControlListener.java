/*
 * No-op ControlListener that callers can extend, overriding only the events they need. It also
 * adds empty hooks for visibility, seeking, locking, fullscreen, barrage, next and interaction
 * state, none of which ControlListener declares.
 */
package app.player.listener;

import app.sdk.player.barrage.model.BarrageMessage;

public class EmptyControlListener implements ControlListener {
  @Override
  public void onPlay() {

  }

  @Override
  public void onBuffering(boolean isBuffering) {

  }

  @Override
  public void onPause() {

  }

  @Override
  public void onBackClick() {

  }

  public void setVisible(boolean showed) {
  }

  public void hide() {

  }

  public void reset() {
  }

  public void onSeekStart() {
  }

  public void setLocked(boolean on) {
  }

  public void onEnterFullscreen() {
  }

  public void onExitFullscreen() {
  }

  public void onSeekTo(int progress) {
  }

  public void onBarrageSent(BarrageMessage barrage) {
  }

  public void onNext() {
  }

  public void setInteractive(boolean interactionPlaying) {
  }


}
