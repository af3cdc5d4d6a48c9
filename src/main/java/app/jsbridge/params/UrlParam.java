/*
 * Carries one URL string from the JSON key "url". The field and accessors use the uppercase "URL"
 * spelling while the key is lowercase.
 */
package app.jsbridge.params;

import app.bridge.BridgeData;
import com.google.gson.annotations.SerializedName;

/**
 * @用法 openURL传递的参数
 */

public class UrlParam implements BridgeData {
    /**
     * 传递的URL
     */
    @SerializedName("url")
    private String mURL;

    /**
     * @return 得到URL
     */
    public String getURL() {
        return mURL;
    }

    /**
     * @param URL 保存URL
     */
    public void setURL(String URL) {
        mURL = URL;
    }
}
