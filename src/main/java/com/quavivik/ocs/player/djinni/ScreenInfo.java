package com.quavivik.ocs.player.djinni;

/** Screen mode of a page (Djinni record of the lesson parser). */
public final class ScreenInfo {

    /*package*/ final String mode;

    public ScreenInfo(String mode) {
        this.mode = mode;
    }

    public String getMode() {
        return mode;
    }

    @Override
    public String toString() {
        return "ScreenInfo{"
                + "mode=" + mode + "}";
    }
}
