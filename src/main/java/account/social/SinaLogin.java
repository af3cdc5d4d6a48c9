/*
 * Weibo SSO login that turns the SDK's authorization result into a SocialLoginInfo for the
 * listener. The constructor prepares SSO through ShareConfig and creates the SsoHandler from the
 * context, which must be an Activity. login starts authorization and returns at once; the result
 * arrives later through the WbAuthListener callbacks.
 */
package account.social;

import android.app.Activity;
import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import app.account.util.ActivityLauncher;
import share.platform.Platform;
import share.platform.ShareConfig;

import java.util.concurrent.TimeUnit;

/**
 * 新浪微博登录
 */
public class SinaLogin extends SocialLogin {
    private SsoHandler ssoHandler;

    /**
     * A context that is not an Activity fails here with ClassCastException.
     */
    public SinaLogin(Context context, SocialLoginListener listener) {
        super(context, Platform.PLATFORM_SINA, listener);
        ShareConfig.initWeiboSso((Activity) context);
        ssoHandler = new SsoHandler((Activity) context);
    }

    @Override
    public boolean login() {

        ssoHandler.authorize(new WbAuthListener() {

            @Override
            public void onSuccess(final Oauth2AccessToken token) {
                // A token whose session is not valid is reported as the failure "invalid session".
                if (token.isSessionValid()) {
                    final String uid = token.getUid(); // 获取用户id
                    final String accessToken = token.getToken(); // 获取token
                    // Remaining lifetime in whole seconds: an expiry 3,600,000 ms after now gives
                    // "3600", and toSeconds truncates, so 1,999 ms gives "1".
                    final String expiresIn = String.valueOf(TimeUnit.MILLISECONDS.toSeconds(token.getExpiresTime() - System.currentTimeMillis())); // 获取token过期时间
                    SocialLoginInfo info = new SocialLoginInfo();
                    info.openId = uid;
                    info.accessToken = accessToken;
                    info.expiresIn = expiresIn;
                    info.platformValue = platform.getValue();
                    // The uid and token are saved before the listener runs.
                    ActivityLauncher.saveToken(context, uid, accessToken);
                    if (listener != null) {
                        listener.onSuccess(info);
                    }
                } else if (listener != null) {
                    listener.onFail("invalid session");
                }
            }

            @Override
            public void cancel() {
                if (listener != null) {
                    listener.onCancel();
                }
            }

            @Override
            public void onFailure(WbConnectErrorMessage errorMessage) {
                if (listener != null) {
                    listener.onFail(errorMessage.toString());
                }
            }
        });

        // Always true, since any failure arrives later through the callbacks.
        return true;
    }

    public SsoHandler getSsoHandler() {
        return ssoHandler;
    }
}
