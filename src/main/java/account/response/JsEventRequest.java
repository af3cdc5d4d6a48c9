package account.response;

import app.bridge.BridgeData;

/**
 * The page's request to open another page in a new browser (navigator_openNewBrowser): its url.
 */
public class JsEventRequest implements BridgeData {
    private String url;

    public String getUrl() {
        return url;
    }
}
