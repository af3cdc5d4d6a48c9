package app.lib.player.module.ui.element;

import app.player.listener.TextListener;

/** An element showing text that page expressions read and fill in. */
public interface TextElementView {

    /** Shows the text; the listener hears the text once it is laid out. */
    void fillEmptyText(String text, TextListener listener);

    CharSequence getText();
}
