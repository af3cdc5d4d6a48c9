package app.widget;

/**
 * These strings are compared exactly, case included, against manifest values by
 * WidgetManifestUtil.
 */
public class WidgetConstants {

    /** Widget log tag name: "Widget_Log" */
    public static final String LOG_TAG = "Widget_Log";

    public static class Orientation {

        /** Widget orientation: portrait */
        public static final String PORTRAIT = "portrait";

        /** Widget orientation: landscape */
        public static final String LANDSCAPE = "landscape";

        /** Widget orientation: auto */
        public static final String AUTO = "auto";
    }

    /**
     * Matched as exact strings against the manifest's container style list.
     */
    public static class ContainerStyle {
        /**
         * widget app support transparent container.
         */
        public static final String TRANSPARENT = "TRANSPARENT";

        /**
         * widget app can only support normal container with minimize button.
         */
        public static final String MINIMIZE_BUTTON = "MINIMIZE_BUTTON";
    }

}
