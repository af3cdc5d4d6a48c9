package com.quavivik.browser;

import com.quavivik.browser.processor.BaseHideActionBarDataProcessor;
import com.quavivik.browser.processor.BaseHideLoadingDataProcessor;
import com.quavivik.browser.processor.BaseSetBackgroundNotTransparentDataProcessor;
import com.quavivik.browser.processor.BaseSetBackgroundTransparentDataProcessor;
import com.quavivik.browser.processor.BaseShowActionBarDataProcessor;
import com.quavivik.browser.processor.BaseShowLoadingDataProcessor;
import com.quavivik.browser.processor.HNFPProcessor;
import com.quavivik.browser.processor.HideActionBarDataProcessor;
import com.quavivik.browser.processor.HideLoadingDataProcessor;
import com.quavivik.browser.processor.ServiceEnvironmentDataProcessor;
import com.quavivik.browser.processor.SetBackgroundNotTransparentDataProcessor;
import com.quavivik.browser.processor.SetBackgroundTransparentDataProcessor;
import com.quavivik.browser.processor.ShowActionBarDataProcessor;
import com.quavivik.browser.processor.ShowLoadingDataProcessor;

import app.jsbridge.handlers.JsHandler;

/**
 * Provides the X5 implementations of the processors AbsWebBrowserJSEvent asks for.
 */
/**
 * The bridge events of a system-WebView page (the X5 page's are X5WebBrowserJSEvent).
 */
public class WebBrowserJSEvent extends AbsWebBrowserJSEvent {
    @Override
    public BaseHideActionBarDataProcessor getHideActionBarDataProcessor() {
        // Every getter builds a new processor on each call, so no processor state is shared
        // between calls.
        return new HideActionBarDataProcessor();
    }

    @Override
    public BaseHideLoadingDataProcessor getHideLoadingDataProcessor() {
        return new HideLoadingDataProcessor();
    }

    @Override
    public JsHandler getServiceEnvironmentDataProcessor() {
        return new ServiceEnvironmentDataProcessor();
    }

    @Override
    public BaseSetBackgroundNotTransparentDataProcessor getSetBackgroundNotTransparentDataProcessor() {
        return new SetBackgroundNotTransparentDataProcessor();
    }

    @Override
    public BaseSetBackgroundTransparentDataProcessor getSetBackgroundTransparentDataProcessor() {
        return new SetBackgroundTransparentDataProcessor();
    }

    @Override
    public BaseShowActionBarDataProcessor getShowActionBarDataProcessor() {
        return new ShowActionBarDataProcessor();
    }

    @Override
    public BaseShowLoadingDataProcessor getShowLoadingDataProcessor() {
        return new ShowLoadingDataProcessor();
    }

    @Override
    public JsHandler getTracetNoProcessor() {
        // Supplies HNFPProcessor for this handler slot.
        return new HNFPProcessor();
    }
}
