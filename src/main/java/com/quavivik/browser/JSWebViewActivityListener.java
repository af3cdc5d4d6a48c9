package com.quavivik.browser;

import android.app.Activity;

/**
 * Told when a browser page opened through the legacy start calls is created and destroyed.
 */
public interface JSWebViewActivityListener {

    void onWebViewActivityCreated(Activity activity);

    void onWebViewActivityDestroyed(Activity activity);
}
