package com.quavivik.browser;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the open browser views that the user logged in or out, so they sync the account into
 * the page again.
 */
public class WebBrowserAccountHelper {

    public interface WebAccountObserver {
        void onLogin();

        void onLogout();
    }

    private static final WebBrowserAccountHelper sInstance = new WebBrowserAccountHelper();
    private final List<WebAccountObserver> mObservers = new ArrayList<>();

    public static WebBrowserAccountHelper instance() {
        return sInstance;
    }

    public synchronized void registerObserver(WebAccountObserver observer) {
        if (observer != null && !mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public synchronized void unRegisterObserver(WebAccountObserver observer) {
        mObservers.remove(observer);
    }

    public void notifyLogin() {
        for (WebAccountObserver observer : snapshot()) {
            observer.onLogin();
        }
    }

    public void notifyLogout() {
        for (WebAccountObserver observer : snapshot()) {
            observer.onLogout();
        }
    }

    private synchronized List<WebAccountObserver> snapshot() {
        return new ArrayList<>(mObservers);
    }
}
