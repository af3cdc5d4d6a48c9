package com.quavivik.widget.response;

import java.io.Serializable;
import java.util.List;

/**
 * A widget as the widget store describes it: the page to open, how its container looks
 * (e.g. "TRANSPARENT", "MINIMIZE_BUTTON") and the screen orientation it wants.
 */
public class WidgetManifest implements Serializable {
    private String widgetKey;
    private String entryPage;
    private List<String> containerStyles;
    private String mobileOrientations;

    public String getWidgetKey() {
        return widgetKey;
    }

    public String getEntryPage() {
        return entryPage;
    }

    public List<String> getContainerStyles() {
        return containerStyles;
    }

    public String getMobileOrientations() {
        return mobileOrientations;
    }
}
