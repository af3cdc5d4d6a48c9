/*
 * Receives a message string together with its value.
 */
package app.player.listener;

public interface KeyValueListener {

  void onKeyValue(String message, String value);
}
