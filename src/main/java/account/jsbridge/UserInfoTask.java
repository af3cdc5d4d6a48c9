/*
 * Takes the user info from an API response and finishes a login through the bridge. If the SDK has
 * a login requester, that requester gets the user, a login-type code and a UserInfoCallback
 * wrapping this task. The callback later reads this task's bridge, callbackId and credential to
 * reply. Without a requester, the bridge's login-success handling is called directly.
 */
package account.jsbridge;

import android.text.TextUtils;

import app.account.AccountSdk;
import account.response.ApiResponse;
import account.response.UserInfo;
import account.bean.PlatformCredential;
import app.account.util.LoginType;
import app.util.Logger;

public class UserInfoTask implements Runnable {
    public final X5AccountJsBridge bridge;
    public final ApiResponse response;
    public final String platform;
    public final String callbackId;
    public final PlatformCredential credential;

    public UserInfoTask(final X5AccountJsBridge bridge, final ApiResponse response,
        final String platform, final String callbackId, final PlatformCredential credential) {
        this.bridge = bridge;
        this.response = response;
        this.platform = platform;
        this.callbackId = callbackId;
        this.credential = credential;
    }

    @Override
    public void run() {
        UserInfo user = response.getUserInfo();
        Logger.info(user.toString());

        // 调用注册/登录扩展方
        if (AccountSdk.getInstance().getLoginRequester() != null) {
            // A null or empty platform counts as a plain account login, and any other platform
            // string counts as a third-party login.
            LoginType loginType =
                TextUtils.isEmpty(platform) ? LoginType.ACCOUNT : LoginType.THIRD_PARTY;
            // The requester receives the enum's numeric value rather than the enum itself.
            int from = loginType.value();

            AccountSdk.getInstance()
                .getLoginRequester()
                .startWith(user, from, new UserInfoCallback(this));
        } else {
            bridge.onLoginSuccess(user, callbackId, credential);
        }
    }
}
