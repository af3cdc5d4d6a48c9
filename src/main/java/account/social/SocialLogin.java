/*
 * Base class for one platform's login: it holds the context, platform and result listener that
 * subclasses use in login, which returns whether the attempt went ahead.
 */
package account.social;

import android.content.Context;

import share.platform.Platform;

public abstract class SocialLogin {
	public Context context;
	public SocialLoginListener listener;
	public Platform platform;

	public SocialLogin(Context context, Platform platform, SocialLoginListener listener) {
		this.context = context;
		this.platform = platform;
		this.listener = listener;
	}

	public abstract boolean login();
}
