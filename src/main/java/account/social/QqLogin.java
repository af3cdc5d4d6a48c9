/*
 * QQ login through the Tencent SDK. login starts the SDK's interactive login with a
 * QqLoginListener that forwards results to the given listener.
 */
package account.social;

import android.app.Activity;
import android.content.Context;

import com.tencent.tauth.Tencent;

import share.platform.Platform;
import share.platform.ShareConfig;

public class QqLogin extends SocialLogin {
    /**
     * These key strings match the literals QqLoginListener uses when it saves the QQ login result.
     */
    public static final String PREF_KEY_QQ_OPEN_ID = "pref_key_qq_open_id";
    public static final String PREF_KEY_QQ_TOKEN = "pref_key_qq_token";
    public static final String PREF_KEY_QQ_EXPIRE = "pref_key_qq_expire";

    public QqLogin(Context context, SocialLoginListener listener) {
        super(context, Platform.PLATFORM_QQ, listener);
    }

    @Override
    public boolean login() {
        Tencent qqApi = ShareConfig.createTencent(context);
        // When the SDK session is already valid, no login starts, the listener gets no callback,
        // and login still returns true.
        if (!qqApi.isSessionValid()) {
            // The cast requires the context to be an Activity; any other Context throws
            // ClassCastException.
            qqApi.login((Activity) context, ShareConfig.getQqScope(context), new QqLoginListener(context, listener));
        }
        return true;
    }
}
