/*
 * Single-method contract for accepting an EmptyControlListener from outside.
 */
package ocs.player.dialog;

import app.player.listener.EmptyControlListener;

public interface PlayerEventListener {
    void setEventListener(EmptyControlListener listener);
}
