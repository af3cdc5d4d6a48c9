/*
 * Gson-mapped page request with the same shape and JSON keys as CallbackParams: url, uri, and the
 * names of the success and fail callbacks.
 */
package app.jsbridge.params;

import app.bridge.BridgeData;
import com.google.gson.annotations.SerializedName;

/**
 * 这个类描述JS传递给Native的信息，请注意保持数据更新
 * 这个类表示JS传递给Native端的地址及回调
 */
public class PageCallbackParams implements BridgeData {

    /**
     * url and uri are independent keys. Neither is derived from the other.
     */
    @SerializedName("url")
    private String mURL;

    /**
     * Callback names are kept exactly as received and are null when their key is absent.
     */
    @SerializedName("success")
    private String mSuccessCallback;

    @SerializedName("fail")
    private String mFailCallback;

    @SerializedName("uri")
    private String mUri;

    public String getFailCallback() {
        return mFailCallback;
    }

    public String getSuccessCallback() {
        return mSuccessCallback;
    }

    public String getURL() {
        return mURL;
    }

    public String getUri() {
        return mUri;
    }

    public void setFailCallback(String failCallback) {
        mFailCallback = failCallback;
    }

    public void setSuccessCallback(String successCallback) {
        mSuccessCallback = successCallback;
    }

    public void setURL(String url) {
        mURL = url;
    }

    public void setUri(String uri) {
        mUri = uri;
    }
}
