package com.quavivik.ocs.playv5.widgetcomponent;

/**
 * The answer the practice widget module sends back to the widget's JS: code 0 with "success",
 * or -1 with "failure".
 */
public class OCSWidgetResponse {

    public int code;
    public String success;
}
