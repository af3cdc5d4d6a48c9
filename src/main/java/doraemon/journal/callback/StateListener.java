/*
 * Callback contract for text messages and for changes in foreground state.
 */
package doraemon.journal.callback;

public interface StateListener {

    void onMessage(String message);

    void onForegroundChanged(boolean foreground);
}
