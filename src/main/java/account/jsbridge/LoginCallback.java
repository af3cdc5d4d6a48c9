/*
 * Receives a social login's outcome: success info, failure text, or cancel.
 */
package account.jsbridge;

import account.social.SocialLoginInfo;

public interface LoginCallback {

    void onSuccess(SocialLoginInfo loginInfo);

    void onFailure(String errorInfo);

    void onCancel();
}
