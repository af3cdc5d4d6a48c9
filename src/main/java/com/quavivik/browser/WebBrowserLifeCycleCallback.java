package com.quavivik.browser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quavivik.browser.view.HJWebView;

/**
 * Lifecycle of a system-WebView browser page, handed on by the browser activity to the callback set in
 * the options (WebBrowserOptions.getWebBrowserLifeCycleCallback).
 */
public interface WebBrowserLifeCycleCallback {

    void onWebCreate(Context context, HJWebView webBrowser);

    void onWebResume(Context context, HJWebView webBrowser);

    void onWebPause(Context context, HJWebView webBrowser);

    void onWebStop(Context context, HJWebView webBrowser);

    void onWebDestroy(Context context, HJWebView webBrowser);

    void onSaveInstanceState(Context context, HJWebView webBrowser, Bundle outState);

    void onWebActivityResult(Context context, HJWebView webBrowser, int requestCode, int resultCode, Intent data);

    /**
     * Empty implementations, for callbacks that need only some of the hooks.
     */
    abstract class SimpleWebBrowserLifeCycleCallback implements WebBrowserLifeCycleCallback {
        @Override
        public void onWebCreate(Context context, HJWebView webBrowser) {
        }

        @Override
        public void onWebResume(Context context, HJWebView webBrowser) {
        }

        @Override
        public void onWebPause(Context context, HJWebView webBrowser) {
        }

        @Override
        public void onWebStop(Context context, HJWebView webBrowser) {
        }

        @Override
        public void onWebDestroy(Context context, HJWebView webBrowser) {
        }

        @Override
        public void onSaveInstanceState(Context context, HJWebView webBrowser, Bundle outState) {
        }

        @Override
        public void onWebActivityResult(Context context, HJWebView webBrowser, int requestCode, int resultCode, Intent data) {
        }
    }
}
