/*
 * Adds eight JavaScript-callable events on top of those inherited from BaseWebBrowserJSEvent. Each
 * forwards the page's JSON string and callback name to runJSEvent, together with a fresh model of
 * the matching type. Unlike the base class, it does not build processors itself: every call asks
 * an abstract getter. A concrete subclass therefore decides which handler runs, and whether that
 * handler is new or reused on each call.
 */
package com.quavivik.browser;

import android.webkit.JavascriptInterface;

import com.quavivik.browser.model.EmptyJSModelData;
import com.quavivik.browser.model.HideActionBarData;
import com.quavivik.browser.model.HideLoadingData;
import com.quavivik.browser.model.ServiceEnvironment;
import com.quavivik.browser.model.SetBackgroundNotTransparentData;
import com.quavivik.browser.model.SetBackgroundTransparentData;
import com.quavivik.browser.model.ShowActionBarData;
import com.quavivik.browser.model.ShowLoadingData;
import com.quavivik.browser.processor.BaseHideActionBarDataProcessor;
import com.quavivik.browser.processor.BaseHideLoadingDataProcessor;
import com.quavivik.browser.processor.BaseSetBackgroundNotTransparentDataProcessor;
import com.quavivik.browser.processor.BaseSetBackgroundTransparentDataProcessor;
import com.quavivik.browser.processor.BaseShowActionBarDataProcessor;
import com.quavivik.browser.processor.BaseShowLoadingDataProcessor;

import app.jsbridge.handlers.JsHandler;

/**
 * 注入Web内的JS方法
 * 请注意方法名称和 JSBridge-Web 的规范
 *
 */
public abstract class AbsWebBrowserJSEvent extends BaseWebBrowserJSEvent{
    /**
     * 获取客户端的环境变量
     */
    @JavascriptInterface
    public void service_getEnvironment(String jsonString, String jsCallBackName) {
        // The page calls this event by the method name, since only @JavascriptInterface methods
        // are visible to JavaScript. Renaming it breaks every page that uses it.
        this.runJSEvent(jsonString, jsCallBackName, new ServiceEnvironment(), getServiceEnvironmentDataProcessor());
    }

    @JavascriptInterface
    public void service_hideActionBar(String jsonString, String jsCallBackName) {
        this.runJSEvent(jsonString, jsCallBackName, new HideActionBarData(), getHideActionBarDataProcessor());
    }

    @JavascriptInterface
    public void service_hideLoading(String jsonString, String jsCallBackName) {
        this.runJSEvent(jsonString, jsCallBackName, new HideLoadingData(), getHideLoadingDataProcessor());
    }

    /**
     * 将背景透明变为不透明
     */
    @JavascriptInterface
    public void service_setBackgroundNotTransparent(String jsonString, String jsCallBackName) {
        this.runJSEvent(jsonString, jsCallBackName, new SetBackgroundNotTransparentData(), getSetBackgroundNotTransparentDataProcessor());
    }

    /**
     * 将背景变为透明的
     */
    @JavascriptInterface
    public void service_setBackgroundTransparent(String jsonString, String jsCallBackName) {
        // Pairs with service_setBackgroundNotTransparent. Each has its own model type and its own
        // processor getter, so the two directions can be handled differently.
        this.runJSEvent(jsonString, jsCallBackName, new SetBackgroundTransparentData(), getSetBackgroundTransparentDataProcessor());
    }

    @JavascriptInterface
    public void service_showActionBar(String jsonString, String jsCallBackName) {
        this.runJSEvent(jsonString, jsCallBackName, new ShowActionBarData(), getShowActionBarDataProcessor());
    }

    @JavascriptInterface
    public void service_showLoading(String jsonString, String jsCallBackName) {
        this.runJSEvent(jsonString, jsCallBackName, new ShowLoadingData(), getShowLoadingDataProcessor());
    }

    /**
     * Takes no input fields, so the empty model is paired with whatever handler
     * getTracetNoProcessor returns.
     */
    @JavascriptInterface
    public void tracetNo(String jsonString, String jsCallBackName) {
        this.runJSEvent(jsonString, jsCallBackName, new EmptyJSModelData(), getTracetNoProcessor());
    }

    /**
     * These two getters return the general JsHandler type. The six below return specific base
     * processor types, which limits what a subclass may supply for those events.
     */
    public abstract JsHandler getServiceEnvironmentDataProcessor();

    public abstract JsHandler getTracetNoProcessor();

    public abstract BaseHideLoadingDataProcessor getHideLoadingDataProcessor();

    public abstract BaseShowActionBarDataProcessor getShowActionBarDataProcessor();

    public abstract BaseHideActionBarDataProcessor getHideActionBarDataProcessor();

    public abstract BaseShowLoadingDataProcessor getShowLoadingDataProcessor();

    public abstract BaseSetBackgroundNotTransparentDataProcessor getSetBackgroundNotTransparentDataProcessor();

    public abstract BaseSetBackgroundTransparentDataProcessor getSetBackgroundTransparentDataProcessor();

}
