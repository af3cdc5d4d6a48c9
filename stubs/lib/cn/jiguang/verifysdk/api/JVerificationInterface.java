// Stand-in for the JVerification SDK's cn.jiguang.verifysdk.api.JVerificationInterface (one-key
// login through the mobile carrier's gateway; not served by any registry). There is no carrier
// gateway here: init succeeds (8000), one-key login is possible only with a ready SIM, and pre-login
// and login then fail with the SDK's "no gateway" codes (7001, 6001); the authorisation page, once
// shown, reports a close (6002) when dismissed.
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class JVerificationInterface {
    public static final int CODE_INIT_SUCCESS = 8000;
    public static final int CODE_LOGIN_FAILED = 6001;
    public static final int CODE_PAGE_CLOSED = 6002;
    public static final int CODE_PRELOGIN_FAILED = 7001;

    private static boolean debugMode;
    private static boolean initSuccess;
    private static JVerifyUIConfig uiConfig;
    private static VerifyListener pendingLogin;

    private JVerificationInterface() {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context, RequestCallback<String> callback) {
        initSuccess = context != null;
        if (callback != null) {
            callback.onResult(initSuccess ? CODE_INIT_SUCCESS : 8004, initSuccess ? "init success" : "context is null");
        }
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    /** True when a SIM is ready, as the carrier gateway needs one. */
    public static boolean checkVerifyEnable(Context context) {
        TelephonyManager telephony = context == null ? null
                : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephony != null && telephony.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    public static void preLogin(Context context, int timeoutMs, PreLoginListener listener) {
        if (listener != null) {
            listener.onResult(CODE_PRELOGIN_FAILED, "no carrier gateway");
        }
    }

    public static void clearPreLoginCache() {
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
        uiConfig = config;
    }

    public static JVerifyUIConfig getCustomUIConfig() {
        return uiConfig;
    }

    public static void loginAuth(Context context, boolean autoFinish, VerifyListener listener,
                                 AuthPageEventListener eventListener) {
        if (!initSuccess || !checkVerifyEnable(context)) {
            if (listener != null) listener.onResult(CODE_LOGIN_FAILED, "no carrier gateway", null);
            return;
        }
        pendingLogin = listener;
    }

    public static void dismissLoginAuthActivity() {
        VerifyListener listener = pendingLogin;
        pendingLogin = null;
        if (listener != null) {
            listener.onResult(CODE_PAGE_CLOSED, "auth page closed", null);
        }
    }
}
