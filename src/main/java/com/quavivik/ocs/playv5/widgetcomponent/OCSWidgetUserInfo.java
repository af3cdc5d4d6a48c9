package com.quavivik.ocs.playv5.widgetcomponent;

/**
 * The user a widget's getUser asks for, sent to its JS as JSON.
 */
public class OCSWidgetUserInfo {

    private String id;
    private String name;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
