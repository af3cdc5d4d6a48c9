/*
 * Callback with no arguments, invoked once for each dispatchCompletion call.
 */
package app.player.listener2;

/**
 * 完成监听
 */
public interface CompletionListener {
    void onCompletion();
}
