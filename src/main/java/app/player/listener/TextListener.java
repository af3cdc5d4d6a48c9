/*
 * Receives a piece of text as a CharSequence.
 */
package app.player.listener;

public interface TextListener {
  void onText(CharSequence text);
}
