/*
 * Supplies the X5 versions of the JS bridge processors. Each getter overrides AbsWebBrowserJSEvent
 * and returns a new X5 processor on every call, so two calls never hand back the same processor
 * object. X5HJWebBrowserSDK.start creates a fresh instance of this class when the caller gives no
 * JS event. It passes that instance on as the JsBridge for the page activity.
 */
package com.quavivik.browser;

import com.quavivik.browser.processor.BaseHideActionBarDataProcessor;
import com.quavivik.browser.processor.BaseHideLoadingDataProcessor;
import com.quavivik.browser.processor.BaseSetBackgroundNotTransparentDataProcessor;
import com.quavivik.browser.processor.BaseSetBackgroundTransparentDataProcessor;
import com.quavivik.browser.processor.BaseShowActionBarDataProcessor;
import com.quavivik.browser.processor.BaseShowLoadingDataProcessor;
import com.quavivik.browser.processor.X5HNFPProcessor;
import com.quavivik.browser.processor.X5HideActionBarDataProcessor;
import com.quavivik.browser.processor.X5HideLoadingDataProcessor;
import com.quavivik.browser.processor.X5ServiceEnvironmentDataProcessor;
import com.quavivik.browser.processor.X5SetBackgroundNotTransparentDataProcessor;
import com.quavivik.browser.processor.X5SetBackgroundTransparentDataProcessor;
import com.quavivik.browser.processor.X5ShowActionBarDataProcessor;
import com.quavivik.browser.processor.X5ShowLoadingDataProcessor;

import app.jsbridge.handlers.JsHandler;

public class X5WebBrowserJSEvent extends AbsWebBrowserJSEvent {
    @Override
    public BaseHideActionBarDataProcessor getHideActionBarDataProcessor() {
        return new X5HideActionBarDataProcessor();
    }

    @Override
    public BaseHideLoadingDataProcessor getHideLoadingDataProcessor() {
        return new X5HideLoadingDataProcessor();
    }

    /**
     * Typed as the general JsHandler rather than a Base processor class, unlike the show/hide and
     * background getters.
     */
    @Override
    public JsHandler getServiceEnvironmentDataProcessor() {
        return new X5ServiceEnvironmentDataProcessor();
    }

    @Override
    public BaseSetBackgroundNotTransparentDataProcessor getSetBackgroundNotTransparentDataProcessor() {
        return new X5SetBackgroundNotTransparentDataProcessor();
    }

    @Override
    public BaseSetBackgroundTransparentDataProcessor getSetBackgroundTransparentDataProcessor() {
        return new X5SetBackgroundTransparentDataProcessor();
    }

    @Override
    public BaseShowActionBarDataProcessor getShowActionBarDataProcessor() {
        return new X5ShowActionBarDataProcessor();
    }

    @Override
    public BaseShowLoadingDataProcessor getShowLoadingDataProcessor() {
        return new X5ShowLoadingDataProcessor();
    }

    /**
     * Also typed as JsHandler. Each call returns a new X5HNFPProcessor.
     */
    @Override
    public JsHandler getTracetNoProcessor() {
        return new X5HNFPProcessor();
    }
}
