/*
 * Adapts the legacy HttpCallback for account requests. onStart shows the shared loading dialog
 * using the context passed to the constructor, and onFinish hides it again. onFailure chooses a
 * toast from the network state, the HTTP status and the response's code. The class is abstract, so
 * concrete subclasses fill in whatever else HttpCallback requires.
 */
package account.api;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.account.R;

import app.account.AccountConfig;
import app.modules.account.ui.LoadingHelper;
import app.util.NetworkUtils;
import app.lib.common.util.ToastUtils2;
import app.http.legacy.HttpCallback;

/**
 * Legacy callback. It shows a toast for account errors and pairs each start with a finish of the
 * loading dialog.
 */
@Deprecated
public abstract class AccountResponseHandler<Data extends LegacyResponse> extends HttpCallback<Data> {
    /**
     * Only onStart reads this field. onFailure deliberately uses the application-level context
     * from AccountConfig instead.
     */
    public Context context;
    public AccountResponseHandler(Context context) {
        this.context = context;
    }

    /**
     * The HTTP status is ignored, so the answer depends only on the body's code being
     * INVALID_ACCESS_TOKEN.
     */
    public boolean isInvalidToken(Data data, int httpStatusCode) {
        return data.getCode() == AccountErrorCodes.INVALID_ACCESS_TOKEN;
    }

    @Override
    public void onFinish() {
        LoadingHelper.getInstance().hideLoading();
    }

    @Override
    public void onStart() {
        LoadingHelper.getInstance().showLoading(context);
    }

    @Override
    public boolean onFailure(Data errorResult, int httpStatusCode) {
        // This local variable shadows the field, so the toasts use the AccountConfig context
        // rather than the one given at construction.
        Context context = AccountConfig.getInstance().getContext();
        int errCode = errorResult.getCode();
        // The order of these checks decides which message wins. Being offline overrides
        // everything, and HTTP 400 is checked before any code. For example, a 400 response
        // carrying code 50000 shows token_error, not invalid_access_token.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            /**
             * 未连接网络
             */
            ToastUtils2.showToast(context, R.string.account_code_no_network);
        } else if (httpStatusCode == 400) {
            ToastUtils2.showToast(context, R.string.account_code_token_error);
        } else if (errCode == AccountErrorCodes.ACCESS_DENIED) {
            ToastUtils2.showToast(context, R.string.account_code_access_deny);
        } else if (errCode == AccountErrorCodes.ANONYMOUS_DISALLOWED) {
            ToastUtils2.showToast(context, R.string.account_code_anonymous_user_disallowed);
        } else if (errCode == AccountErrorCodes.EXCEED_QUOTA) {
            ToastUtils2.showToast(context, R.string.account_code_exceed_quota);
        } else if (errCode == AccountErrorCodes.INVALID_ACCESS_TOKEN) {
            ToastUtils2.showToast(context, R.string.account_code_invalid_access_token);
        } else if (errCode == AccountErrorCodes.NO_ACTIVE) {
            ToastUtils2.showToast(context, R.string.account_code_no_active);
        } else if (errCode == AccountErrorCodes.UNKNOWN_ERROR) {
            ToastUtils2.showToast(context, R.string.account_code_unknown_error);
        } else {
            // For a code that matches none of the branches, the server's own message is shown. If
            // that message is null or empty, the no-network string is used instead.
            String message = errorResult.getMessage();
            if (TextUtils.isEmpty(message)) {
                ToastUtils2.showToast(context, R.string.account_code_no_network);
            } else {
                ToastUtils2.showMessage(context, message);
            }
        }
        // Runs on every error path, in addition to onFinish. Always returns false.
        LoadingHelper.getInstance().hideLoading();
        return false;
    }
}
