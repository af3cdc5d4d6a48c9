package com.quavivik.ocs.player.djinni;

/** A widget element (Djinni record of the lesson parser). */
public final class WidgetElementInfo {

    /*package*/ final String key;

    /*package*/ final boolean pauseOnDisplay;

    /*package*/ final boolean hidePipViewOnDisplay;

    public WidgetElementInfo(String key,
            boolean pauseOnDisplay,
            boolean hidePipViewOnDisplay) {
        this.key = key;
        this.pauseOnDisplay = pauseOnDisplay;
        this.hidePipViewOnDisplay = hidePipViewOnDisplay;
    }

    public String getKey() {
        return key;
    }

    public boolean getPauseOnDisplay() {
        return pauseOnDisplay;
    }

    public boolean getHidePipViewOnDisplay() {
        return hidePipViewOnDisplay;
    }

    @Override
    public String toString() {
        return "WidgetElementInfo{"
                + "key=" + key
                + ",pauseOnDisplay=" + pauseOnDisplay
                + ",hidePipViewOnDisplay=" + hidePipViewOnDisplay + "}";
    }
}
