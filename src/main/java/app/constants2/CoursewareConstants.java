/*
 * Shared constants for the courseware player: version numbers, online and offline status strings,
 * a package name, a screenshot file name, and a scale factor with a zero offset.
 */
package app.constants2;

public class CoursewareConstants {
    
    //版本相关
    public final static long VERSION_CODE = 2112001;
    
    public final static long LEGACY_VERSION = 2012;
    
    public final static String STATUS_ONLINE = "online";
    public final static String STATUS_OFFLINE = "offline";
    public final static String PACKAGE_NAME = "com.quavivik.ocs";
    public final static String SCREENSHOT_FILE_NAME = "courseware_screenshot.jpg";
    
    /**
     * scale转换比例
     */
    public final static double SCALE_FACTOR = 1.6f;
    /**
     * SCALE_FACTOR above takes a float literal widened to double, so it holds the float nearest
     * 1.6 rather than the double 1.6.
     */
    public final static double ZERO_OFFSET = 0;
    
}
