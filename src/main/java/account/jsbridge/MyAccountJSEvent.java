/*
 * Answers the page's service_getEntry bridge call by sending a JSON result to the named callback,
 * naming the entry as "my_account".
 */
package account.jsbridge;

import android.webkit.JavascriptInterface;

import com.quavivik.account.R;
import com.quavivik.browser.WebBrowserJSEvent;

import app.bridge.JsBridge;
import app.bridge.ResponseBuilder;

public class MyAccountJSEvent extends WebBrowserJSEvent {

    /**
     * web中我的模块的入口
     */
    public static final String MY_ACCOUNT = "my_account";

    public static final String ENTRY = "entry";

    public MyAccountJSEvent() {
    }

    @JavascriptInterface
    public void service_getEntry(String param, String callback) {
        // Without a context the reply is status -1 with message "fail" and no entry data; with one
        // it is status 0, the localized success text and the pair entry = "my_account".
        if (null == mContext) {
            String json = ResponseBuilder.create().setStatus(-1).setMessage("fail").toJsonString();

            JsBridge.callJSMethod(mJSCallback, callback, json);
        } else {

            String json = ResponseBuilder.create().setStatus(0).setMessage(mContext.getString(R.string.web_browser_request_success)).putData(ENTRY, MY_ACCOUNT).toJsonString();
            JsBridge.callJSMethod(mJSCallback, callback, json);
        }
    }
}
