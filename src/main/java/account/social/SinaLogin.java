package account.social;

import android.app.Activity;
import android.content.Context;

import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import com.app.account.launcher.ActivityLauncher;
import share.platform.Platform;
import share.platform.ShareConfig;

import java.util.concurrent.TimeUnit;

/**
 * 新浪微博登录
 */
public class SinaLogin extends SocialLogin {
    private SsoHandler ssoHandler;

    public SinaLogin(Context context, SocialLoginListener listener) {
        super(context, Platform.PLATFORM_SINA, listener);
        ShareConfig.initIfNecessity();
        ssoHandler = new SsoHandler((Activity) context);
    }

    @Override
    public boolean login() {

        ssoHandler.authorize(new i.a0.a.a.c.c() {

            @Override
            public void e(final i.a0.a.a.c.b token) {
                if (token.f()) {
                    final String uid = token.e(); // 获取用户id
                    final String accessToken = token.getToken(); // 获取token
                    final String expiresIn = String.valueOf(TimeUnit.MILLISECONDS.toSeconds(token.b() - System.currentTimeMillis())); // 获取token过期时间
                    SocialLoginInfo info = new SocialLoginInfo();
                    info.openId = uid;
                    info.accessToken = accessToken;
                    info.expiresIn = expiresIn;
                    info.platformValue = platform.getValue();
                    ActivityLauncher.saveToken(context, uid, accessToken);
                    if (listener != null) {
                        listener.onSuccess(info);
                    }
                }
            }

            @Override
            public void c() {
                if (listener != null) {
                    listener.onCancel();
                }
            }

            @Override
            public void d(WbConnectErrorMessage errorMessage) {
                if (listener != null) {
                    listener.onFail(errorMessage.toString());
                }
            }
        });

        return true;
    }

    public SsoHandler getSsoHandler() {
        return ssoHandler;
    }
}
