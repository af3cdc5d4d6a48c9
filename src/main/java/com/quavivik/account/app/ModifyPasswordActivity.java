/*
 * Lets the signed-in user either change an existing password, sending the old and new one, or set
 * a first password, sending only the new one. The mode comes from the passwordSet flag, which
 * onCreate reads once from AccountStatusStore. The flag decides the title, whether the
 * old-password field and its divider show, the new-field hint, which request the confirm button
 * sends and which success toast appears. Both request paths replace the stored access and refresh
 * tokens with the ones returned, mark the password as set in AccountStatusStore, log an analytics
 * event and close the screen.
 */
package com.quavivik.account.app;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.quavivik.account.R;
import com.quavivik.account.view.NewPasswordEditText;
import com.quavivik.account.view.PasswordEditText;

import app.account.AccountManager;
import app.account.AccountTheme;
import account.api.AccountApi2;
import account.api.AccountCallback;
import account.bi.BiUtils;
import account.data.UserTokenResult;
import account.register.AccountStatusStore;
import account.request.ChangePasswordRequest;
import account.request.SetPasswordRequest;
import app.core.SdkConfig;
import account.cipher.PasswordCipher;

public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener, PasswordEditText.PasswordListener {

    private PasswordEditText oldPasswordEdit;

    private NewPasswordEditText newPasswordEdit;

    private Button confirmButton;

    private String currentPassword;

    private String newPassword;

    /**
     * True when the account already has a password. Only onCreate assigns it, so it stays fixed
     * for the life of the screen, even after a successful submit.
     */
    private boolean passwordSet;

    /**
     * Both PasswordListener callbacks do nothing. Only the old-password field registers this
     * activity as its listener.
     */
    @Override
    public void onForgetClicked() {
    }

    @Override
    public void onPasswordChanged(CharSequence password) {
    }

    /**
     * Must run before applyThemeColors, which dereferences the view fields set here. In
     * set-first-password mode the old-password field and divider are GONE, so onClick still reads
     * that field's text but never sends it.
     */
    private void initViews() {
        this.oldPasswordEdit = (PasswordEditText) this.findViewById(R.id.modify_password_password);
        this.oldPasswordEdit.setHint(getString(R.string.old_password));
        oldPasswordEdit.setVisibility(this.passwordSet ? View.VISIBLE : View.GONE);
        findViewById(R.id.edit_divider).setVisibility(this.passwordSet ? View.VISIBLE : View.GONE);
        this.newPasswordEdit = (NewPasswordEditText) this.findViewById(R.id.modify_password_new_password);
        this.newPasswordEdit.setHint(this.passwordSet ? R.string.setting_new_pwd : R.string.setting_login_pwd);
        this.confirmButton = (Button) this.findViewById(R.id.button_confirm);

        this.oldPasswordEdit.setListener(this);
        this.confirmButton.setOnClickListener(this);
    }

    /**
     * Change path, used when passwordSet is true: builds a ChangePasswordRequest from the current
     * access token, the typed old password and the new one.
     */
    private void submitNewPassword() {
        ChangePasswordRequest request = new ChangePasswordRequest.ChangePasswordRequestBuilder(
                SdkConfig.getInstance().getAccessToken(), currentPassword, newPassword).build();
        AccountApi2.getInstance().changePassword(this, request, new AccountCallback<UserTokenResult>() {
            @Override
            public void onSuccessResult(UserTokenResult result) {
                // The tokens returned in result replace the ones held by AccountManager, so later
                // calls use the credentials issued with the new password.
                AccountManager.getInstance().setAccessToken(result.getData().getAccessToken());
                AccountManager.getInstance().setRefreshToken(result.getData().getRefreshToken());
                // passwordSet still holds its onCreate value here, so the toast reflects the mode
                // the screen opened in: true gives modify_password_success, false gives
                // set_password_success.
                int msgResId = isPasswordSet(ModifyPasswordActivity.this) ? R.string.modify_password_success :
                        R.string.set_password_success;
                Toast.makeText(ModifyPasswordActivity.this, msgResId, Toast.LENGTH_SHORT).show();
                // Updates the shared store so other screens see the password as set. The local
                // field is left unchanged, and finish follows.
                AccountStatusStore.INSTANCE.savePasswordSet(true);
                BiUtils.getInstance().beginEvent(ModifyPasswordActivity.this, "account_password_modify")
                        .addParam("result", "success").sendEvent();
                finish();
            }

            @Override
            public boolean shouldShowError(int errorCode, UserTokenResult result) {
                BiUtils.getInstance().beginEvent(ModifyPasswordActivity.this, "account_password_modify")
                        .addParam("result", "fail")
                        .addParam("return_code", String.valueOf(result.getCode()))
                        .sendEvent();
                return true;
            }
        });
    }

    /**
     * Set path, used when passwordSet is false: the SetPasswordRequest carries only the access
     * token and the new password, with no old password.
     */
    private void submitModifyPassword() {
        SetPasswordRequest request = new SetPasswordRequest
                .SetPasswordRequestBuilder(SdkConfig.getInstance().getAccessToken(), newPassword)
                .build();
        AccountApi2.getInstance().quickSetPassword(this, request, new AccountCallback<UserTokenResult>() {
            @Override
            public void onSuccessResult(UserTokenResult result) {
                AccountManager.getInstance().setAccessToken(result.getData().getAccessToken());
                AccountManager.getInstance().setRefreshToken(result.getData().getRefreshToken());
                int msgResId = isPasswordSet(ModifyPasswordActivity.this) ? R.string.modify_password_success :
                        R.string.set_password_success;
                Toast.makeText(ModifyPasswordActivity.this, msgResId, Toast.LENGTH_SHORT).show();
                AccountStatusStore.INSTANCE.savePasswordSet(true);
                BiUtils.getInstance().beginEvent(ModifyPasswordActivity.this, "account_password_modify")
                        .addParam("result", "success").sendEvent();
                finish();
            }

            @Override
            public boolean shouldShowError(int errorCode, UserTokenResult result) {
                BiUtils.getInstance().beginEvent(ModifyPasswordActivity.this, "account_password_modify")
                        .addParam("result", "fail")
                        .addParam("return_code", String.valueOf(result.getCode()))
                        .sendEvent();
                // After logging, the return value is left to the base AccountCallback.
                return super.shouldShowError(errorCode, result);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button_confirm) {
            // Both fields are read on every tap, even when the old-password field is hidden.
            this.currentPassword = this.oldPasswordEdit.getText().toString();
            this.newPassword = this.newPasswordEdit.getText().toString();

            // Accepts 8 to 20 characters inclusive: 7 or 21 characters are rejected with
            // pwd_length_wrong, while 8 and 20 pass. An empty field fails the first test before
            // any length is checked.
            if (TextUtils.isEmpty(this.newPassword) ||
                    (this.newPassword.length() < 8) || (this.newPassword.length() > 20)) {
                Toast.makeText(this, R.string.pwd_length_wrong, Toast.LENGTH_SHORT)
                        .show();
                this.newPasswordEdit.requestFocus();
            } else {
                // Only a password that passed the length check reaches the PasswordCipher strength
                // check. A weak one keeps focus on the new-password field and nothing is sent.
                if (PasswordCipher.isWeak(this.newPassword)) {
                    Toast.makeText(this, R.string.weak_pwd, Toast.LENGTH_SHORT)
                            .show();
                    this.newPasswordEdit.requestFocus();
                } else {
                    if (this.passwordSet) {
                        submitNewPassword();
                    } else {
                        submitModifyPassword();
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the flag already holds its stored value before any
        // base-class setup runs.
        passwordSet = AccountStatusStore.INSTANCE.isPasswordSet();
        super.onCreate(savedInstanceState);
        setTitle(passwordSet ? R.string.modify_password : R.string.set_password);
    }

    /**
     * Static accessor the anonymous callbacks use to read passwordSet.
     */
    public static boolean isPasswordSet(ModifyPasswordActivity activity) {
        return activity.passwordSet;
    }

    @Override
    public void applyThemeColors() {
        super.applyThemeColors();

        oldPasswordEdit.getEditText().setTextColor(AccountTheme.mainNormalColor);
        oldPasswordEdit.getEditText().setHintTextColor(AccountTheme.mainThinColor);
        oldPasswordEdit.getForgetView().setTextColor(AccountTheme.mainHighlightColor);
        oldPasswordEdit.setPasswordIcons(AccountTheme.showPasswordIcon, AccountTheme.hidePasswordIcon);

        newPasswordEdit.getEditText().setTextColor(AccountTheme.mainNormalColor);
        newPasswordEdit.getEditText().setHintTextColor(AccountTheme.mainThinColor);
        newPasswordEdit.setIcons(AccountTheme.showPasswordIcon, AccountTheme.hidePasswordIcon);

        confirmButton.setBackgroundResource(AccountTheme.buttonBackground);
    }

    @Override
    public void initContent() {
        initViews();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_modify_password;
    }

}
