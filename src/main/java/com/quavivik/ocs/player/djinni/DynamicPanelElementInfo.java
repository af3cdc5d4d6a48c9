package com.quavivik.ocs.player.djinni;

import java.util.HashMap;

/** A panel with named states (Djinni record of the lesson parser). */
public final class DynamicPanelElementInfo {

    /*package*/ final BackgroundInfo background;

    /*package*/ final boolean closeable;

    /*package*/ final boolean draggable;

    /*package*/ final String defaultStateName;

    /*package*/ final HashMap<String, String> stateNameMap;

    public DynamicPanelElementInfo(BackgroundInfo background,
            boolean closeable,
            boolean draggable,
            String defaultStateName,
            HashMap<String, String> stateNameMap) {
        this.background = background;
        this.closeable = closeable;
        this.draggable = draggable;
        this.defaultStateName = defaultStateName;
        this.stateNameMap = stateNameMap;
    }

    public BackgroundInfo getBackground() {
        return background;
    }

    public boolean getCloseable() {
        return closeable;
    }

    public boolean getDraggable() {
        return draggable;
    }

    public String getDefaultStateName() {
        return defaultStateName;
    }

    public HashMap<String, String> getStateNameMap() {
        return stateNameMap;
    }

    @Override
    public String toString() {
        return "DynamicPanelElementInfo{"
                + "background=" + background
                + ",closeable=" + closeable
                + ",draggable=" + draggable
                + ",defaultStateName=" + defaultStateName
                + ",stateNameMap=" + stateNameMap + "}";
    }
}
