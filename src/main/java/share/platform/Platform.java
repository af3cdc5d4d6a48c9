/*
 * Enumerates sharing platforms with numeric codes and maps a code back to its constant.
 * PlatformIds repeats the same codes as compile-time constants so they can serve as switch labels.
 */
package share.platform;

public enum Platform {
    PLATFORM_QQ(1000),
    PLATFORM_SINA(1001),
    PLATFORM_WEIXIN(1002),
    PLATFORM_CCTALK(1003),
    PLATFORM_QUAVIVIK(1004),
    PLATFORM_HUAWEI(1005),
    PLATFORM_ONEKEY(1006),
    PLATFORM_NULL(0),
    ;

    private int mValue;

    Platform(int value) {
        this.mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Any code without a case, including 0, falls to PLATFORM_NULL: valueOf(1002) gives
     * PLATFORM_WEIXIN and valueOf(42) gives PLATFORM_NULL.
     */
    public static Platform valueOf(int platform) {
        switch(platform) {
            case PlatformIds.qq:
                return Platform.PLATFORM_QQ;
            case PlatformIds.cctalk:
                return Platform.PLATFORM_CCTALK;
            case PlatformIds.quavivik:
                return Platform.PLATFORM_QUAVIVIK;
            case PlatformIds.huawei:
                return Platform.PLATFORM_HUAWEI;
            case PlatformIds.sina:
                return Platform.PLATFORM_SINA;
            case PlatformIds.weixin:
                return Platform.PLATFORM_WEIXIN;
            case PlatformIds.onekey:
                return Platform.PLATFORM_ONEKEY;
            default: return PLATFORM_NULL;
        }
    }

    /**
     * Each constant must stay equal to the matching enum value, or valueOf returns a different
     * platform than getValue reports.
     */
    public interface PlatformIds {
        public static final int qq = 1000;
        public static final int sina = 1001;
        public static final int weixin = 1002;
        public static final int cctalk = 1003;
        public static final int quavivik = 1004;
        public static final int huawei = 1005;
        public static final int onekey = 1006;
    }
}
