package app.sdk.jsbridge.auth;

import js.bridge.auth.AuthProvider;

/**
 * Holds the AuthProvider that gives the bridge's uploads their app key and user token; the
 * browser SDK sets it at init. Until then the provider answers empty values.
 */
public class AuthManager {

    private static final AuthManager sInstance = new AuthManager();
    private volatile AuthProvider mProvider = AuthProvider.EMPTY;

    public static AuthManager getInstance() {
        return sInstance;
    }

    public static AuthProvider getProvider() {
        return sInstance.mProvider;
    }

    public void setAuthProvider(AuthProvider provider) {
        mProvider = provider == null ? AuthProvider.EMPTY : provider;
    }
}
