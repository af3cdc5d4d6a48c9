/*
 * Two callbacks, one marking a beginning and one marking an end.
 */
package app.player.listener2;

public interface SimpleEventListener {
    void onBegin();

    void onEnd();
}
