// Stand-in for the live-class SDK (com.easefun.polyv / com.plv, vendor repository, not served):
// the login callbacks.
package com.plv.livescenes.feature.login;

public interface IPLVSceneLoginManager {
    interface OnLoginListener<T> {
        void onLoginSuccess(T result);

        void onLoginFailed(String msg, Throwable throwable);
    }

    interface OnStringCodeLoginListener<T> extends OnLoginListener<T> {
        void onLoginFailed(String msg, String code, Throwable throwable);
    }
}
