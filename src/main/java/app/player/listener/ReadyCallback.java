/*
 * Callback with no arguments that signals readiness.
 */
package app.player.listener;

public interface ReadyCallback {
  void onReady();
}
