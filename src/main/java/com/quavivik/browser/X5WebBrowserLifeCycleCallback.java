package com.quavivik.browser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quavivik.browser.view.X5HJWebView;

/**
 * Lifecycle of an X5 browser page, handed on by the browser activity to the callback set in
 * the options (X5WebBrowserOptions.getWebBrowserLifeCycleCallback).
 */
public interface X5WebBrowserLifeCycleCallback {

    void onWebCreate(Context context, X5HJWebView webBrowser);

    void onWebResume(Context context, X5HJWebView webBrowser);

    void onWebPause(Context context, X5HJWebView webBrowser);

    void onWebStop(Context context, X5HJWebView webBrowser);

    void onWebDestroy(Context context, X5HJWebView webBrowser);

    void onSaveInstanceState(Context context, X5HJWebView webBrowser, Bundle outState);

    void onWebActivityResult(Context context, X5HJWebView webBrowser, int requestCode, int resultCode, Intent data);

    /**
     * Empty implementations, for callbacks that need only some of the hooks.
     */
    abstract class SimpleWebBrowserLifeCycleCallback implements X5WebBrowserLifeCycleCallback {
        @Override
        public void onWebCreate(Context context, X5HJWebView webBrowser) {
        }

        @Override
        public void onWebResume(Context context, X5HJWebView webBrowser) {
        }

        @Override
        public void onWebPause(Context context, X5HJWebView webBrowser) {
        }

        @Override
        public void onWebStop(Context context, X5HJWebView webBrowser) {
        }

        @Override
        public void onWebDestroy(Context context, X5HJWebView webBrowser) {
        }

        @Override
        public void onSaveInstanceState(Context context, X5HJWebView webBrowser, Bundle outState) {
        }

        @Override
        public void onWebActivityResult(Context context, X5HJWebView webBrowser, int requestCode, int resultCode, Intent data) {
        }
    }
}
