// Stand-in for the Weibo SDK (com.sina.weibo.sdk, not served by any registry): how a sign-in
// ended.
package com.sina.weibo.sdk.auth;

public interface WbAuthListener {
    void onSuccess(Oauth2AccessToken token);

    void cancel();

    void onFailure(WbConnectErrorMessage errorMessage);
}
