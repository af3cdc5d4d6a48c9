/*
 * Callback that receives the outcome of a social login: a cancel, the login info, or a failure
 * message.
 */
package account.social;

public interface SocialLoginListener {

    void onCancel();
    void onSuccess(SocialLoginInfo info);
    void onFail(String message);
}
