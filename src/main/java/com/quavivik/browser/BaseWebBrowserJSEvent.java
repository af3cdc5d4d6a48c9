/*
 * Exposes the core set of JavaScript-callable events to a web page. Each forwards the page's JSON
 * string and callback name to the inherited runJSEvent, with a new model object and a new
 * processor of the matching type. Both are constructed on every call, so no state held in a model
 * or processor survives from one call to the next. Subclasses such as AbsWebBrowserJSEvent add
 * further events on top of these.
 */
package com.quavivik.browser;

import android.webkit.JavascriptInterface;

import com.quavivik.browser.model.AddMessageData;
import com.quavivik.browser.model.CheckAppExistData;
import com.quavivik.browser.model.EmptyJSModelData;
import com.quavivik.browser.model.OpenMiniProgramData;
import com.quavivik.browser.model.ServiceLogin;
import com.quavivik.browser.model.ServiceRefreshToken;
import com.quavivik.browser.model.ServiceRegister;
import com.quavivik.browser.model.ShareInfo;
import com.quavivik.browser.model.ShareMiniProgramInfo;
import com.quavivik.browser.processor.AddMessageDataProcessor;
import com.quavivik.browser.processor.CheckAppExistDataProcessor;
import com.quavivik.browser.processor.GetRegisteredBusinessListProcessor;
import com.quavivik.browser.processor.InstantShareInfoDataProcessor;
import com.quavivik.browser.processor.OpenMiniProgramProcessor;
import com.quavivik.browser.processor.ServiceLoginDataProcessor;
import com.quavivik.browser.processor.ServiceRefreshTokenDataProcessor;
import com.quavivik.browser.processor.ServiceRegisterDataProcessor;
import com.quavivik.browser.processor.SetShareInfoDataProcessor;
import com.quavivik.browser.processor.ShareInfoDataProcessor;
import com.quavivik.browser.processor.ShareMiniProgramProcessor;

import app.util.Logger;
import app.bridge.JsBridge;

/**
 * 注入Web内的JS方法
 * 请注意方法名称和 JSBridge-Web 的规范
 *
 */
public class BaseWebBrowserJSEvent extends JsBridge{

    /**
     * 添加消息中心
     */
    @JavascriptInterface
    public void service_addMessage(String jsonString, String jsCallBackName) {
        // The method names are the JavaScript-side contract, because only @JavascriptInterface
        // methods are exposed to the page. Renaming any of them breaks callers in the web pages.
        this.runJSEvent(jsonString, jsCallBackName, new AddMessageData(), new AddMessageDataProcessor());
    }

    @JavascriptInterface
    public void service_getRegisteredBusinessList(String jsonString, String jsCallBackName) {
        // No input fields are expected, so the empty model type is paired with this processor.
        this.runJSEvent(jsonString, jsCallBackName, new EmptyJSModelData(), new GetRegisteredBusinessListProcessor());
    }

    /**
     * 立即唤起分享
     */
    @JavascriptInterface
    public void service_instantShare(String jsonString, String jsCallBackName) {
        // Three events share the ShareInfo model: this one, service_setShareInfo and
        // service_share. Each sends the same payload shape to a different processor.
        this.runJSEvent(jsonString, jsCallBackName, new ShareInfo(), new InstantShareInfoDataProcessor());
    }

    /**
     * 判断目标 app 是否安装
     */
    @JavascriptInterface
    public void service_isAppExist(String jsonString, String jsCallBackName) {
        this.runJSEvent(jsonString, jsCallBackName, new CheckAppExistData(), new CheckAppExistDataProcessor());
    }

    @JavascriptInterface
    public void service_login(String jsonString, String jsCallBackName) {
        Logger.print("rkk:BaseWebBrowserJSEvent -> service_login: "+jsonString);
        // Logs the raw payload before dispatch; no other event in this class does so.
        this.runJSEvent(jsonString, jsCallBackName, new ServiceLogin(), new ServiceLoginDataProcessor());
    }

    @JavascriptInterface
    public void service_openMiniProgram(String jsonString, String jsCallBackName) {
        this.runJSEvent(jsonString, jsCallBackName, new OpenMiniProgramData(), new OpenMiniProgramProcessor());
    }

    /**
     * Follows the same pattern as the other events; only the callback parameter is spelled
     * jsCallbackName.
     */
    @JavascriptInterface
    public void service_refreshToken(String jsonString,String jsCallbackName){this.runJSEvent(jsonString,jsCallbackName,new ServiceRefreshToken(),new ServiceRefreshTokenDataProcessor());}

    @JavascriptInterface
    public void service_register(String jsonString, String jsCallBackName) {
        this.runJSEvent(jsonString, jsCallBackName, new ServiceRegister(), new ServiceRegisterDataProcessor());
    }

    /**
     * 设置分享文案
     */
    @JavascriptInterface
    public void service_setShareInfo(String jsonString, String jsCallBackName) {
        this.runJSEvent(jsonString, jsCallBackName, new ShareInfo(), new SetShareInfoDataProcessor());
    }

    /**
     * 分享
     */
    @JavascriptInterface
    public void service_share(String jsonString, String jsCallBackName) {
        this.runJSEvent(jsonString, jsCallBackName, new ShareInfo(), new ShareInfoDataProcessor());
    }

    @JavascriptInterface
    public void service_shareMiniProgram(String jsonString, String jsCallBackName) {
        // Uses ShareMiniProgramInfo rather than ShareInfo, so this payload has a different model
        // from the other share events.
        this.runJSEvent(jsonString, jsCallBackName, new ShareMiniProgramInfo(), new ShareMiniProgramProcessor());
    }

}
