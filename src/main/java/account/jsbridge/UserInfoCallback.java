/*
 * Relays the outcome of a login requester's user-info step back to the bridge held by a
 * UserInfoTask. On error it sends a status -1 JSON reply to the page's JavaScript callback. On
 * success it hands the user info to the bridge's login-success path.
 */
package account.jsbridge;

import android.text.TextUtils;

import com.quavivik.account.R;

import app.account.AccountSdk;
import account.response.UserInfo;
import app.bridge.JsBridge;
import app.bridge.ResponseBuilder;

public class UserInfoCallback implements AccountSdk.ResultListener {
    public final UserInfoTask task;

    public UserInfoCallback(UserInfoTask task) {
        this.task = task;
    }

    @Override
    public void onError(String message) {
        // No reply is sent without a host context, because the fallback message is a string
        // resource read from it.
        if (null != task.bridge.getHostContext()) {
            String json = ResponseBuilder.create()
                .setStatus(-1)
                .setMessage(TextUtils.isEmpty(message) ? task.bridge.getHostContext().getString(R.string.get_user_info_fail)
                    : message)
                .toJsonString();
            JsBridge.callJSMethod(task.bridge.getJsCallback(), task.callbackId, json);
        }
    }

    @Override
    public void onSuccess(UserInfo userInfo) {
        task.bridge.onLoginSuccess(userInfo, task.callbackId, task.credential);
    }
}
