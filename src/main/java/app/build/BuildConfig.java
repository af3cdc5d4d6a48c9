package app.build;

/**
 * Build-time constants of the library.
 */
public final class BuildConfig {
    public static final boolean debug = false;
    public static final String libraryName =  "rtc.core";
    public static final String buildType =  "release";
    public static final String buildHash =  " cbe5c583";
    public static final String versionName =  "1.1.7";
}
