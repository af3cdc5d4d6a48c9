package account.jsbridge;

/**
 * What the account bridges ask of a social sign-in manager (AccountLoginManager for the system
 * WebView's pages, X5AccountLoginManager for the X5 pages).
 */
interface SocialSignIn {

    void init(android.content.Context context);

    void loginWithHuawei(LoginCallback loginCallback);

    void loginWithOneKey(LoginCallback loginCallback);

    void loginWithQQ(LoginCallback loginCallback);

    void loginWithWeixin(LoginCallback loginCallback);

    void loginWithSina(LoginCallback loginCallback);

    void release();
}
