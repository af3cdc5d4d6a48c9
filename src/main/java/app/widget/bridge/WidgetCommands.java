/*
 * Names BI events by string id and, in the KEY_ constants, the field names used in event
 * parameters; WidgetJsInterface reports BRIDGE_INVOKE with KEY_METHOD set to the called method
 * name.
 */
package app.widget.bridge;

public class WidgetCommands {
    // bridge invoke
    public static final String BRIDGE_INVOKE = "widget_app_bridge_invoke";

    // app lifecycle
    public static final String APP_OPEN     = "widget_app_open";
    /**
     * All reports share BiReporter's fixed event id, so these strings are what tells one event
     * from another and must stay distinct.
     */
    public static final String APP_CLOSE    = "widget_app_close";

// js 通知 app

    public static final String GET_APPINFO        = "widget_get_appinfo";

    public static final String MINIMIZE_FROM_JS   = "widget_app_minimize_from_js";

    public static final String MAXIMIZE_FROM_JS   = "widget_app_maximize_from_js";

    public static final String HIDE_FROM_JS    = "widget_app_hide_from_js";

    public static final String SHOW_FROM_JS    = "widget_app_show_from_js";

// app 通知 js

    public static final String RECEIVE_EVENT = "widget_receive_event";

    //sdk获取app appinfo
    public static final String SDK_GET_APPINFO        = "widget_sdk_get_appinfo";

    public static final String MINIMIZE_FROM_NATIVE   = "widget_app_minimize_from_native";

    public static final String MAXIMIZE_FROM_NATIVE   = "widget_app_maximize_from_native";

    public static final String TAP_RELOAD             = "widget_app_tap_reload";

    public static final String DESTROY                = "widget_app_destroy";

    /**
     * The KEY_ values are plain JSON field names, so changing one renames that field in every
     * event built with it.
     */
    public static final String KEY_METHOD              ="method";

    public static final String KEY_ERR_CODE          ="errCode";

    public static final String KEY_ERR_MSG             ="errMsg";

    public static final String KEY_CMD                ="cmd";

}
