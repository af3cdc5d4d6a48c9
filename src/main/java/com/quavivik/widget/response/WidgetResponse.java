package com.quavivik.widget.response;

import java.io.Serializable;

/**
 * The widget store's answer to instance/entry_page: a status and the widget's manifest.
 */
public class WidgetResponse implements Serializable {
    private int status;
    private String message;
    private WidgetManifest data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public WidgetManifest getData() {
        return data;
    }
}
