package com.quavivik.browser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Lifecycle of a browser page whose WebView is V, handed on by the browser activity to the callback
 * set in the options (WebBrowserLifeCycleCallback for the system WebView, X5WebBrowserLifeCycleCallback
 * for X5).
 */
public interface EngineWebBrowserLifeCycleCallback<V> {

    void onWebCreate(Context context, V webBrowser);

    void onWebResume(Context context, V webBrowser);

    void onWebPause(Context context, V webBrowser);

    void onWebStop(Context context, V webBrowser);

    void onWebDestroy(Context context, V webBrowser);

    void onSaveInstanceState(Context context, V webBrowser, Bundle outState);

    void onWebActivityResult(Context context, V webBrowser, int requestCode, int resultCode, Intent data);

    /**
     * Empty implementations, for callbacks that need only some of the hooks.
     */
    abstract class Simple<V> implements EngineWebBrowserLifeCycleCallback<V> {
        @Override
        public void onWebCreate(Context context, V webBrowser) {
        }

        @Override
        public void onWebResume(Context context, V webBrowser) {
        }

        @Override
        public void onWebPause(Context context, V webBrowser) {
        }

        @Override
        public void onWebStop(Context context, V webBrowser) {
        }

        @Override
        public void onWebDestroy(Context context, V webBrowser) {
        }

        @Override
        public void onSaveInstanceState(Context context, V webBrowser, Bundle outState) {
        }

        @Override
        public void onWebActivityResult(Context context, V webBrowser, int requestCode, int resultCode, Intent data) {
        }
    }
}
