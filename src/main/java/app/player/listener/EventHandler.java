/*
 * Handler for an integer event code and an argument; implementations may throw.
 */
package app.player.listener;

public interface EventHandler {
  void handleEvent(final int what, final Object arg) throws Exception;
}
