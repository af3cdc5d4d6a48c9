package app.account.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.TypedValue;

import com.quavivik.common.preference.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import app.account.AccountSdk;
import app.account.LoginConfig;

/**
 * What the account pages may show: the sign-in platforms the config and the installed apps allow,
 * sizes in dp, the international mode.
 */
public final class DisplayUtils {
    public static final String KEY_INTERNATIONALIZATION = "is_internationalization";

    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final String WEIBO_PACKAGE = "com.sina.weibo";

    private DisplayUtils() {
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static boolean isWeChatSupported(Context context) {
        return isAppInstalled(context, WECHAT_PACKAGE);
    }

    public static boolean isWeiboSupported(Context context) {
        return isAppInstalled(context, WEIBO_PACKAGE);
    }

    /** Whether the sign-in config shows the platform ("wechat", "qq", "weibo", "huawei", "onekey"). */
    public static boolean isPlatformVisible(Context context, String platform) {
        LoginConfig config = AccountSdk.getInstance().getConfig();
        if ("wechat".equals(platform)) {
            return config.isWeChatVisible();
        } else if ("qq".equals(platform)) {
            return config.isQQVisible();
        } else if ("weibo".equals(platform)) {
            return config.isWeiboVisible();
        } else if ("huawei".equals(platform)) {
            return config.isHuaWeiVisible();
        } else if ("onekey".equals(platform)) {
            return config.isOnekeyVisible();
        }
        return false;
    }

    /**
     * The platforms the login page must hide, comma-separated: hidden by the config, or their
     * app is not installed.
     */
    public static String getDisabledPlatform(Context context) {
        List<String> disabled = new ArrayList<>();
        if (!isPlatformVisible(context, "wechat") || !isWeChatSupported(context)) {
            disabled.add("wechat");
        }
        if (!isPlatformVisible(context, "qq") || !isAppInstalled(context, QQ_PACKAGE)) {
            disabled.add("qq");
        }
        if (!isPlatformVisible(context, "weibo") || !isWeiboSupported(context)) {
            disabled.add("weibo");
        }
        if (!isPlatformVisible(context, "huawei")) {
            disabled.add("huawei");
        }
        if (!isPlatformVisible(context, "onekey")) {
            disabled.add("onekey");
        }
        return TextUtils.join(",", disabled);
    }

    /** Keeps the config's international mode for the account pages. */
    public static void applyInternationalization(Context context, boolean internationalization) {
        if (context == null) {
            return;
        }
        PreferenceHelper.getInstance(context).putBoolean(KEY_INTERNATIONALIZATION, internationalization);
    }
}
