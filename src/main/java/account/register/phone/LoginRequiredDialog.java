package account.register.phone;

import android.content.Context;

import lib.core.account.dialog.ConfirmDialog;

/**
 * "Please sign in" dialog of AccountManager.checkLogin: a message and the sign-in button.
 */
public class LoginRequiredDialog extends ConfirmDialog {
    public LoginRequiredDialog(Context context) {
        super(context);
    }
}
