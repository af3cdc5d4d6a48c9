/*
 * Holds the three callback names a JavaScript caller sends under the JSON keys "cancel", "fail"
 * and "success". Gson fills the private fields through the SerializedName mappings, and the
 * getters hand the names back unchanged.
 */
package app.jsbridge.params;

import app.bridge.BridgeData;
import com.google.gson.annotations.SerializedName;

/**
 * @用法 无特殊含义，只是做一下参数数据转换而已
 */
public class CallbackParam implements BridgeData {
    /**
     * cancel : string
     * fail : string
     * success : string
     */

    @SerializedName("cancel")
    private String mCancelCallback;
    /**
     * Left null when the JSON has no "fail" key, and the getter then returns null.
     */
    @SerializedName("fail")
    private String mFailCallback;
    @SerializedName("success")
    private String mSuccessCallback;

    public String getCancelCallback() {
        // Null when "cancel" is absent from the incoming JSON.
        return mCancelCallback;
    }

    public String getFailCallback() {
        return mFailCallback;
    }

    public String getSuccessCallback() {
        return mSuccessCallback;
    }

    /**
     * @param cancelCallback 取消的回调方法名
     */
    public void setCancelCallback(String cancelCallback) {
        mCancelCallback = cancelCallback;
    }

    /**
     * @param failCallback 失败的回调方法名
     */
    public void setFailCallback(String failCallback) {
        mFailCallback = failCallback;
    }

    /**
     * @param successCallback 成功的回调方法名
     */
    public void setSuccessCallback(String successCallback) {
        mSuccessCallback = successCallback;
    }
}
