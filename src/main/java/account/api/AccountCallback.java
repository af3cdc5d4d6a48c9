/*
 * Adapts RestVolleyCallback for account results so subclasses see only successful payloads. A
 * response whose status is non-zero is rerouted to onFail. onFail shows a toast chosen from
 * network state, HTTP code and status, then logs the user out unless the network is down or the
 * code was 400.
 */
package account.api;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.account.R;
import com.quavivik.restvolley.webapi.RestVolleyCallback;

import app.account.AccountManager;
import account.response.ApiResult;
import app.core.SdkConfig;
import app.util.Logger;
import app.util.NetworkUtils;
import app.lib.common.util.ToastUtils2;

import java.util.Map;

public abstract class AccountCallback<T extends ApiResult> extends RestVolleyCallback<T> {
    /**
     * Called only from onSuccess, and only when the result's status is 0.
     */
    public abstract void onSuccessResult(T t);

    @Override
    public final void onFail(int httpCode, T t, Map<String, String> headers, boolean isFromCache,
                             long duration, String errorMessage) {
        // t must be non-null, because t.getClass() throws NullPointerException before any toast is
        // shown.
        Logger.debug("onFail : " + t.getClass().getName() + " " + t.toString());
        final Context context = SdkConfig.getInstance().getContext();
        // With no network, only the no-network toast is shown and the method returns before
        // logout.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils2.showToast(context, R.string.account_code_no_network);
            return;
        }
        // HTTP 400 shows the token error toast and also returns without logging out.
        if (400 == httpCode) {
            ToastUtils2.showToast(context, R.string.account_code_token_error);
            return;
        }
        // default is written first, but the listed cases still match before it. For example,
        // ACCESS_DENIED shows the access_deny string and never calls shouldShowError.
        switch (t.getStatus()) {
            default:
                if (shouldShowError(httpCode, t)) {
                    final String errorMsg = t.getMessage();
                    if (!TextUtils.isEmpty(errorMsg)) {
                        ToastUtils2.showToast(context, errorMsg);
                    } else {
                        ToastUtils2.showToast(context, R.string.account_code_no_network);
                    }
                }
                break;
            case AccountErrorCodes.UNKNOWN_ERROR:
                ToastUtils2.showToast(context, R.string.account_code_unknown_error);
                break;
            case AccountErrorCodes.NO_ACTIVE:
                ToastUtils2.showToast(context, R.string.account_code_no_active);
                break;
            case AccountErrorCodes.ANONYMOUS_DISALLOWED:
                ToastUtils2.showToast(context, R.string.account_code_anonymous_user_disallowed);
                break;
            case AccountErrorCodes.EXCEED_QUOTA:
                ToastUtils2.showToast(context, R.string.account_code_exceed_quota);
                break;
            case AccountErrorCodes.INVALID_ACCESS_TOKEN:
                ToastUtils2.showToast(context, R.string.account_code_invalid_access_token);
                break;
            case AccountErrorCodes.ACCESS_DENIED:
                ToastUtils2.showToast(context, R.string.account_code_access_deny);
                break;
        }
        // Every status that reaches the switch ends here, including default whether or not a toast
        // was shown, so any failure past the two early returns ends the session.
        AccountManager.getInstance().logout(context);
    }

    @Override
    public final void onSuccess(int httpCode, T t, Map<String, String> headers, boolean isFromCache,
                                long duration, String response) {
        Logger.debug("onSuccess : " + t.getClass().getName() + " " + t.toString());
        if (0 != t.getStatus()) {
            // The raw response text is passed on as errorMessage.
            onFail(httpCode, t, headers, isFromCache, duration, response);
        } else {
            onSuccessResult(t);
        }
    }

    /**
     * Returns true unless overridden. Overriding it silences only the default-case toast; logout
     * still follows.
     */
    public boolean shouldShowError(int httpCode, T t) {
        return true;
    }
}
