/*
 * Handles the OK button on the nickname edit screen. It reports a BI event, checks that the
 * trimmed text is non-empty and passes PasswordCipher.isValidUserName, then sends an
 * UpdateUserInfoRequest with the access token and the new nickname. On a successful nickname
 * status it stores the name in the cached user info, sets RESULT_OK and closes the activity.
 * Otherwise it shows the server's status message or a fixed failure toast.
 */
package account.update.listener;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.quavivik.account.R;
import com.quavivik.account.app.templates.EditTextUpdateActivity;

import app.account.AccountManager;
import account.api.AccountApi2;
import account.api.AccountCallback;
import account.request.UpdateUserInfoRequest;
import account.data.NestedResponse;
import account.bi.BiUtils;
import account.update.ClickListenerFactory;
import account.cipher.PasswordCipher;
import app.lib.common.util.ToastUtils2;
import app.core.SdkConfig;

/**
 * Click listener for nickname update.
 *
 */
public class NicknameClickListener extends ClickListenerFactory.ActivityClickListener{
    public NicknameClickListener(EditTextUpdateActivity activity) {
        super(activity);
    }

    /**
     * Click listener for ok button, which normally submits the nickname update.
     * @param v The view clicked.
     */
    @Override
    public void onClick(View v) {
        // Clicks on any other view are ignored.
        if (v.getId() == R.id.button_ok) {
            // This event is sent on every OK click, before validation, so it counts attempts that
            // include empty or rejected input.
            BiUtils.getInstance().beginEvent(activity, "nickname_show")
                    .sendEvent();

            final String nickname = this.activity.getEditText().getText().toString().trim();
            if (TextUtils.isEmpty(nickname)) {
                ToastUtils2.show(activity,activity.getResources().getString(R.string.username_empty));
                this.activity.getEditText().requestFocus();
                return;
            }

            // This path shows no toast of its own when the name is rejected.
            if (!PasswordCipher.isValidUserName(activity, nickname)) {
                return;
            }

            final UpdateUserInfoRequest request = new UpdateUserInfoRequest.Builder()
                    .setAccessToken(SdkConfig.getInstance().getAccessToken())
                    .setNickName(nickname)
                    .build();
            AccountApi2.getInstance().updateUserBasicInfo(activity, request, new AccountCallback<NestedResponse>() {
                @Override
                public boolean shouldShowError(int statusCode, NestedResponse errorData) {
                    BiUtils.getInstance().beginEvent(activity, "nickname_change_fail")
                            .sendEvent();
                    // With no server message, a fixed toast is shown and false is returned. When a
                    // message is present, true is returned instead.
                    if (TextUtils.isEmpty(errorData.getMessage())) {
                        ToastUtils2.show(activity, "更名失败");
                        return false;
                    }
                    return true;
                }

                @Override
                public void onSuccessResult(NestedResponse result) {
                    // Data or its status may be null, and only a status that explicitly reports
                    // success updates the name.
                    if (result.getData() != null && result.getData().getNickNameStatus() != null
                            && result.getData().getNickNameStatus().isSuccess()) {
                        ToastUtils2.show(activity, "更名成功");
                        AccountManager.getInstance().getUserInfo().setNickName(nickname);
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    } else {
                        // If data or its status is null, the NullPointerException is caught and no
                        // toast is shown.
                        try {
                            ToastUtils2.show(activity, result.getData().getNickNameStatus().getMessage());
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }
}
