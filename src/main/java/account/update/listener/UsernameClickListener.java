/*
 * Runs a two-phase username change from the edit screen. On OK it checks that the trimmed text is
 * non-empty, that the network is available and that PasswordCipher.isValidUserName accepts the
 * name. It then asks the server through validateUsername whether the change is allowed. A true
 * answer opens a confirm dialog whose confirm button is the only path to submitUsername. That
 * method re-reads the field, sends a ModifyAccountRequest with the current email and the new
 * username, and on success saves the name through AccountManager and closes the screen. Every
 * failure path ends in a toast and leaves the activity open.
 */
package account.update.listener;

import android.text.TextUtils;
import android.view.View;

import com.quavivik.account.R;
import com.quavivik.account.app.templates.EditTextUpdateActivity;

import app.account.AccountManager;
import account.api.AccountApi2;
import account.api.AccountCallback;
import account.response.UserInfo;
import account.request.ModifyAccountRequest;
import account.request.ValidUserNameRequest;
import account.data.BoolResponseD;
import account.data.ModifyAccountResult;
import lib.core.account.dialog.ConfirmDialog;
import account.update.ClickListenerFactory;
import account.cipher.PasswordCipher;
import app.util.NetworkUtils;
import app.lib.common.util.ToastUtils2;
import app.core.SdkConfig;

/**
 * Click listener for username update.
 *
 */
public class UsernameClickListener extends ClickListenerFactory.ActivityClickListener{
    public UsernameClickListener(EditTextUpdateActivity activity) {
        super(activity);
    }

    /**
     * Click listener for ok button.
     * This listener first validate the username.
     * If sucessful, it will check whether this account is already able to modify username.
     * If both these failed, it will then do nothing except displaying errors.
     * @param v The view clicked.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_ok) {

            final String username = this.activity.getEditText().getText().toString().trim();
            if (TextUtils.isEmpty(username)) {
                ToastUtils2.show(activity,activity.getResources().getString(R.string.username_empty));
                this.activity.getEditText().requestFocus();
                return;
            }

            // The network is checked before the local name rule, so an offline user sees only the
            // network toast, even for a name the rule would reject.
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                ToastUtils2.show(activity, activity.getResources().getString(R.string.networkIsUnavailable));
                return;
            }

            if (!PasswordCipher.isValidUserName(activity, username)) {
                return;
            }

            ValidUserNameRequest request = new ValidUserNameRequest.Builder(username).build();
            AccountApi2.getInstance().validateUsername(activity, request, new AccountCallback<BoolResponseD>() {
                @Override
                public boolean shouldShowError(int statusCode, BoolResponseD errorData) {
                    // If the error has no server message, a fixed invalid-username toast is shown
                    // and false is returned. When a message is present, true is returned.
                    if (TextUtils.isEmpty(errorData.getMessage())) {
                        ToastUtils2.show(activity,activity.getString(R.string.msg_invalid_username));
                        return false;
                    }
                    return true;
                }

                @Override
                public void onSuccessResult(BoolResponseD result) {
                    if (result.getData()) {//服务器提供了一个返回结果字段，true表示用户名是有效的，否则无效的用户名
                        showConfirmDialog();
                    } else {
                        ToastUtils2.show(activity,activity.getResources().getString(R.string.can_not_modify_username));
                    }
                }
            });
        }
    }
    /**
     * Pop-up dialog to ask whether user really want to modify his username.
     */
    private void showConfirmDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(activity);
        // The title shows the field's current text untrimmed, while submitUsername trims it.
        // Surrounding spaces therefore appear in the dialog but are not sent.
        dialog.setTitleText(activity.getString(R.string.your_user_name) + activity.getEditText().getEditableText().toString());
        dialog.setMessageText(activity.getString(R.string.can_not_modify_after_ok));
        dialog.setCancelText(activity.getString(R.string.think_again));
        dialog.setConfirmButton(activity.getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // 唯一方式进入提交步骤
                submitUsername();
            }
        });
        dialog.show();
    }

    /**
     * Submit the username update data.
     */
    private void submitUsername() {
        // The name is read again from the field rather than carried over from onClick.
        final String username = activity.getEditText().getEditableText().toString().trim();
        // The network is checked again because the validation round trip and the user's
        // confirmation both come between this point and the first check.
        if (NetworkUtils.isNetworkAvailable(activity)) {

            // This object is captured once. It supplies the request's email and, on success, is
            // the same object renamed and passed to updateUserInfo.
            final UserInfo userInfo = AccountManager.getInstance().getUserInfo();

            final ModifyAccountRequest request = new ModifyAccountRequest.ModifyAccountRequestBuilder(SdkConfig.getInstance().getAccessToken())
                    .setEmail(userInfo.getEmail())
                    .setUsername(username)
                    .build();

            AccountApi2.getInstance().updateAccount(activity, request, new AccountCallback<ModifyAccountResult>() {
                @Override
                public boolean shouldShowError(int statusCode, ModifyAccountResult errorData) {
                    // Every error shows the same failure toast and returns false, whatever the
                    // status code.
                    ToastUtils2.show(activity,activity.getString(R.string.msg_modify_username_fail));
                    return false;
                }

                @Override
                public void onSuccessResult(ModifyAccountResult result) {
                    // Only a true username update status changes local state. The new name is set
                    // on the captured UserInfo and saved before the screen closes; otherwise only
                    // the failure toast appears.
                    if (result.getData().isUsernameUpdateStatus()) {
                        userInfo.setUserName(username);
                        AccountManager.getInstance().updateUserInfo(userInfo);
                        ToastUtils2.show(activity,activity.getString(R.string.msg_modify_username_success));
                        activity.finish();
                    } else {
                        ToastUtils2.show(activity,activity.getString(R.string.msg_modify_username_fail));
                    }
                }
            });
        } else {
            ToastUtils2.show(activity,activity.getResources().getString(R.string.networkIsUnavailable));
        }
    }
}
