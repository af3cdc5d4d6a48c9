/*
 * One-key platform login: login passes the context, listener and platform value to
 * app.account.OneKeyLogin.startOneKeyLogin and returns its result.
 */
package account.social;

import android.content.Context;

import share.platform.Platform;

public class OneKeyLogin extends SocialLogin {

    public OneKeyLogin(Context context, SocialLoginListener listener) {
        super(context, Platform.PLATFORM_ONEKEY, listener);
    }

    @Override
    public boolean login() {
        return app.account.OneKeyLogin.startOneKeyLogin(context, listener, this.platform.getValue());
    }
}
