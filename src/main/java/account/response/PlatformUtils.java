package account.response;

import android.content.Context;

import share.platform.Platform;
import share.platform.ShareConfig;

/**
 * The login page's names of the sign-in platforms ("qq", "weibo", "wechat", "huawei", "onekey")
 * and their Platform values, and the app id each is registered with.
 */
public final class PlatformUtils {
    private PlatformUtils() {
    }

    public static String getPlatformName(int value) {
        switch (Platform.valueOf(value)) {
            case PLATFORM_QQ:
                return "qq";
            case PLATFORM_SINA:
                return "weibo";
            case PLATFORM_WEIXIN:
                return "wechat";
            case PLATFORM_HUAWEI:
                return "huawei";
            case PLATFORM_ONEKEY:
                return "onekey";
            default:
                return "";
        }
    }

    /** The Platform value of a page name; PLATFORM_NULL's for an unknown one. */
    public static int getValue(String name) {
        if ("qq".equals(name)) {
            return Platform.PLATFORM_QQ.getValue();
        } else if ("weibo".equals(name)) {
            return Platform.PLATFORM_SINA.getValue();
        } else if ("wechat".equals(name)) {
            return Platform.PLATFORM_WEIXIN.getValue();
        } else if ("huawei".equals(name)) {
            return Platform.PLATFORM_HUAWEI.getValue();
        } else if ("onekey".equals(name)) {
            return Platform.PLATFORM_ONEKEY.getValue();
        }
        return Platform.PLATFORM_NULL.getValue();
    }

    public static String getAppID(Context context, int value) {
        switch (Platform.valueOf(value)) {
            case PLATFORM_QQ:
                return ShareConfig.getQqKey(context);
            case PLATFORM_SINA:
                return ShareConfig.getWeiboKey(context);
            case PLATFORM_WEIXIN:
                return ShareConfig.getWeixinKey(context);
            case PLATFORM_HUAWEI:
                return ShareConfig.getHuaweiAppId(context);
            default:
                return "";
        }
    }
}
