/*
 * Wraps the JVerification SDK to offer login with the device's own phone number. initSdk starts
 * the SDK asynchronously and stores in a static flag whether verification is available. preLogin
 * warms it up for users who are not logged in or are guests. startOneKeyLogin checks availability,
 * applies a custom auth page and turns the result codes into SocialLoginListener calls. Failures
 * at each stage are sent as analytics events with their code and message.
 */
package app.account;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import account.bi.BiUtils;
import account.social.SocialLoginInfo;
import account.social.SocialLoginListener;
import app.account.util.DisplayUtils;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.PreLoginListener;
import cn.jiguang.verifysdk.api.RequestCallback;
import cn.jiguang.verifysdk.api.VerifyListener;

import com.quavivik.account.R;

public class OneKeyLogin {
    /**
     * Written only by setInitialized from the initSdk callback and read through isInitialized;
     * canOneKeyLogin asks the SDK directly and does not consult it.
     */
    private static boolean initialized = false;
    public static final String TAG = "onekey";

    /**
     * Returns the value it was given, so a caller can store and test it in one expression.
     */
    public static boolean setInitialized(final boolean initialized) {
        OneKeyLogin.initialized = initialized;
        return initialized;
    }

    /**
     * 关闭一键登录界面
     */
    public static void dismissAuthActivity() {
        JVerificationInterface.dismissLoginAuthActivity();
    }

    /**
     * Builds the auth page: a centered "other login" label 380dp from the top that triggers the
     * given callback, two privacy links, a privacy box that starts unchecked, and a short centered
     * toast handed to the SDK as its hint toast.
     */
    private static JVerifyUIConfig buildAuthConfig(Context context, JVerifyUIClickCallback callback) {
        TextView text = new TextView(context);
        text.setText("其他方式登录");
        text.setTextSize(14);
        text.setTextColor(Color.parseColor("#989CA3"));
        RelativeLayout.LayoutParams widgetParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        widgetParams.setMargins(0, DisplayUtils.dpToPx(context, 380), 0, 0);
        widgetParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        text.setLayoutParams(widgetParams);

        Toast toast = Toast.makeText(context, R.string.tips_privacy, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        return new JVerifyUIConfig.Builder()
                .setAppPrivacyOne(context.getString(R.string.quavivik_user_privacy), "https://pass.account.example/m/agreement?page=1&notitle=1")
                .setAppPrivacyTwo(context.getString(R.string.user_privacy), "https://pass.account.example/m/agreement?page=4&notitle=1")
                .setNavHidden(true)
                .setLogoHeight(76)
                .setLogoWidth(76)
                .setLogoOffsetY(80)
                .setNumberColor(Color.parseColor("#1D2431"))
                .setNumberSize(22)
                .setNumFieldOffsetY(175)
                .setNumberFieldHeight(30)
                .setSloganTextColor(Color.parseColor("#989CA3"))
                .setSloganTextSize(14)
                .setSloganOffsetY(210)
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextColor(Color.WHITE)
                .setLogBtnTextSize(18)
                .setLogBtnHeight(72)
                .setLogBtnWidth(280)
                .enableHintToast(true, toast)
                .setLogBtnImgPath("iword_account_onekey_login_btn_bg")
                .setLogBtnOffsetY(247)
                .setPrivacyState(false)
                .setPrivacyCheckboxSize(14)
                .setCheckedImgPath("account_onekey_login_checked")
                .setUncheckedImgPath("account_onekey_login_unchecked")
                .setPrivacyTopOffsetY(330)
                .setAppPrivacyColor(Color.parseColor("#A4A9AF"), Color.parseColor("#367EF4"))
                .setPrivacyTextCenterGravity(true)
                .setPrivacyTextSize(12)
                .setPrivacyNavColor(Color.parseColor("#429BDF"))
                .setPrivacyNavTitleTextColor(Color.parseColor("#ffffff"))
                .addCustomView(text, false, callback)
                .build();
    }

    /**
     * Init runs asynchronously, so nothing here is known to be ready when this method returns; the
     * result arrives in the callback.
     */
    public static void initSdk(final Application application) {
        Log.e(TAG, "JVerificationInterface init");
        JVerificationInterface.setDebugMode(true);
        JVerificationInterface.init(application, new RequestCallback<String>() {
            @Override
            public void onResult(int code, String result) {
                // A code of 8000 is logged as success; any other code is logged and sent as an
                // onekey_init_fail event with the code and message.
                if (code == 8000) {
                    Log.e(TAG, "JVerificationInterface init succ");
                } else {
                    Log.e(TAG, "JVerificationInterface init fail, code=" + code + ", msg=" + result);

                    BiUtils.getInstance().beginEvent(application, "onekey_init_fail")
                            .addParam("code", String.valueOf(code))
                            .addParam("msg", result)
                            .sendEvent();
                }

                // The flag follows checkVerifyEnable, not the init code, so a failed init code can
                // still leave initialized true if the check passes.
                boolean enable = JVerificationInterface.checkVerifyEnable(application);
                setInitialized(enable);
            }
        });
    }

    /**
     * 检测当前一键登录是否可用。
     *
     * @param context {@link Context}
     * @return 当前环境是否支持一键登录
     */
    public static boolean canOneKeyLogin(Context context) {
        // A null context is unavailable. The enable check runs before the init check, and each
        // failure sends an onekey_can_login event with its own message.
        if (null == context) {
            return false;
        }
        if (!JVerificationInterface.checkVerifyEnable(context)) {
            Log.e(TAG, "isCanOnekeyLogin->> network can not available");
            BiUtils.getInstance().beginEvent(context, "onekey_can_login")
                    .addParam("msg", "checkVerifyEnable fail")
                    .sendEvent();

            return false;
        }
        if (!JVerificationInterface.isInitSuccess()) {
            Log.e(TAG, "isCanOnekeyLogin->> JVerificationInterface init fail");
            BiUtils.getInstance().beginEvent(context, "onekey_can_login")
                    .addParam("msg", "JVerificationInterface init fail")
                    .sendEvent();

            return false;
        }
        return true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * 启动OneKeyLogin。
     *
     * @param context  {@link Context}
     * @param listener {@link SocialLoginListener}
     * @param platform 平台
     */
    public static boolean startOneKeyLogin(final Context context, final SocialLoginListener listener, final int platform) {
        // Returns true on every path. When unavailable, the listener gets onFail with "1000000"
        // and no page is opened; here and for non-success codes the listener is used without a
        // null check, so it must be non-null.
        if (!canOneKeyLogin(context)) {
            listener.onFail("1000000");
            return true;
        }
        // The custom label's callback records a click event and closes the auth page.
        JVerifyUIClickCallback buttonCallback = new JVerifyUIClickCallback() {
            @Override
            public void onClicked(Context context, View view) {
                BiUtils.getInstance().beginEvent(context, "onekey_other_login_btn_click").sendEvent();

                OneKeyLogin.dismissAuthActivity();
            }
        };
        VerifyListener verifyListener = new VerifyListener() {
            @Override
            public void onResult(final int code, final String content, final String operator) {
                // The returned content becomes the access token, and the operator is copied as
                // given.
                if (code == 6000) {//登录成功
                    final SocialLoginInfo info = new SocialLoginInfo();
                    info.accessToken = content;
                    info.operator = operator;
                    // Any exception while reading the meta-data key, including a missing metaData
                    // bundle, is swallowed and leaves the bundle field unset.
                    try {
                        ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                        info.bundle = appInfo.metaData.getString("JPUSH_APPKEY", "");
                    } catch (Exception ignored) {
                    }
                    info.platformValue = platform;
                    if (listener != null) {
                        // the token and app key stay out of the log
                        Log.e(TAG, "info => operator=" + info.operator);
                        listener.onSuccess(info);
                    }
                    // After the listener is told of success, the pre-login cache is cleared and
                    // the page closed, so the next login has to pre-login again.
                    JVerificationInterface.clearPreLoginCache();
                    dismissAuthActivity();
                } else if (code == 6002) {//页面被关闭
                    listener.onCancel();
                } else {
                    listener.onFail("一键登录出错(" + code + ").");
                }

                // Each code other than 6000, including the page-closed code 6002, is also sent as
                // an onekey_login_fail event with its code.
                if (code != 6000) {
                    BiUtils.getInstance().beginEvent(context, "onekey_login_fail")
                            .addParam("code", String.valueOf(code))
                            .sendEvent();

                }
            }
        };

        AuthPageEventListener authPageEventListener = new AuthPageEventListener() {
            @Override
            public void onEvent(int event, String msg) {
                // For event 8 a click event is sent using the application stored in AccountSdk
                // rather than the context passed to this method.
                if (event == 8) {
                    BiUtils.getInstance().beginEvent(AccountSdk.getInstance().getApplication(), "onekey_login_btn_click")
                            .sendEvent();
                }
            }
        };
        // The custom UI is set before loginAuth so that the page opened next uses it.
        JVerificationInterface.setCustomUIWithConfig(buildAuthConfig(context, buttonCallback));
        JVerificationInterface.loginAuth(context, false, verifyListener, authPageEventListener);
        return true;
    }

    public static void preLogin(final Context context) {
        // Skipped for a null context, when SDK init has not succeeded, or when a non-guest user is
        // logged in; guests and logged-out users go on to pre-login.
        if (null == context) {
            return;
        }

        if (!JVerificationInterface.isInitSuccess()) {
            Log.e(TAG, "prelogin JVerificationInterface init fail");
            return;
        } else {
            if (AccountManager.getInstance().isLoggedIn()
                    && !AccountManager.getInstance().getUserInfo().isGuest()) {
                Log.e(TAG, "prelogin is login");
                return;
            }
            JVerificationInterface.preLogin(context, 5000, new PreLoginListener() {
                @Override
                public void onResult(int code, String message) {
                    // Code 7000 is logged as success; any other code is logged and sent as an
                    // onekey_pre_login_fail event with its code and message.
                    if (code == 7000) {
                        Log.e(TAG, "prelogin succ");
                    } else {
                        Log.e(TAG, "prelogin fail, msg: " + message);

                        BiUtils.getInstance().beginEvent(context, "onekey_pre_login_fail")
                                .addParam("code", String.valueOf(code))
                                .addParam("msg", message)
                                .sendEvent();
                    }
                }
            });
        }
    }
}
