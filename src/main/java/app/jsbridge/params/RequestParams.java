/*
 * Gson-mapped description of an HTTP call that a page asks the native side to make: host and path,
 * a method name, key-value params, an optional raw body, headers, and success, failure and
 * complete callback names. RequestSender.sendRequest reads it to build the request and send it.
 */
package app.jsbridge.params;

import app.bridge.BridgeData;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/**
 * 这个类描述JS传递给Native的信息，请注意保持数据更新
 * 这个类表示JS传递给Native端的网络请求相关数据
 *
 */
public class RequestParams implements BridgeData {

    @SerializedName("host")
    private String mHost;

    @SerializedName("path")
    private String mPath;

    /**
     * params and headers default to empty maps, so RequestSender can iterate them when the keys
     * are absent. Calling the setter with null removes that guarantee.
     */
    @SerializedName("params")
    private HashMap<String, String> mParams = new HashMap<>();

    /**
     * When the body is non-empty, RequestSender sends it as a JSON entity and ignores both params
     * and method.
     */
    @SerializedName("body")
    private String mBody;

    /**
     * RequestSender upper-cases the method when the body is empty, so the method must not be null
     * in that case.
     */
    @SerializedName("method")
    private String mMethod;

    @SerializedName("headers")
    private HashMap<String, String> mHeaders = new HashMap<>();

    @SerializedName("success")
    private String mSuccessCallback;

    /**
     * Read from the key failure, not fail.
     */
    @SerializedName("failure")
    private String mFailCallback;

    @SerializedName("complete")
    private String mCompleteCallback;

    public String getBody() {
        return mBody;
    }

    public String getCompleteCallback() {
        return mCompleteCallback;
    }

    public String getFailCallback() {
        return mFailCallback;
    }

    public HashMap<String, String> getHeaders() {
        return mHeaders;
    }

    public String getHost() {
        return mHost;
    }

    public String getMethod() {
        return mMethod;
    }

    public HashMap<String, String> getParams() {
        return mParams;
    }

    public String getPath() {
        return mPath;
    }

    public String getSuccessCallback() {
        return mSuccessCallback;
    }

    public void setBody(String body) {
        mBody = body;
    }

    public void setCompleteCallback(String completeCallback) {
        mCompleteCallback = completeCallback;
    }

    public void setFailCallback(String failCallback) {
        mFailCallback = failCallback;
    }

    public void setHeaders(HashMap<String, String> headers) {
        mHeaders = headers;
    }

    public void setHost(String host) {
        mHost = host;
    }

    public void setMethod(String method) {
        mMethod = method;
    }

    public void setParams(HashMap<String, String> params) {
        mParams = params;
    }

    public void setPath(String path) {
        mPath = path;
    }

    public void setSuccessCallback(String successCallback) {
        mSuccessCallback = successCallback;
    }

    @Override
    public String toString() {
        // Callback names are left out of this text. The maps print through HashMap.toString, e.g.
        // host = a,path = /b,method = GET,params = {k=v},body = null,headers = {}.
        return String.format("host = %s,path = %s,method = %s,params = %s,body = %s,headers = %s",
            mHost, mPath, mMethod, mParams, mBody, mHeaders);
    }
}
