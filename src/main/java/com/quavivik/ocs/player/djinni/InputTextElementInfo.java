package com.quavivik.ocs.player.djinni;

/** A text input (Djinni record of the lesson parser). */
public final class InputTextElementInfo {

    /*package*/ final String text;

    public InputTextElementInfo(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return "InputTextElementInfo{"
                + "text=" + text + "}";
    }
}
