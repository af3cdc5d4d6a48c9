/*
 * Gson-mapped upload request from a page. It holds the host and path of the target, the local file
 * path, extra headers, and the names of the success, failure and complete callbacks.
 */
package app.jsbridge.params;

import app.bridge.BridgeData;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/**
 * 这个类描述JS传递给Native的信息，请注意保持数据更新
 * 这个类表示JS传递给Native端的文件上传相关数据
 *
 */
public class FileUploadParams implements BridgeData {

    @SerializedName("host")
    private String mHost;

    @SerializedName("path")
    private String mPath;

    /**
     * The local file comes from the JSON key file. The key path names the upload endpoint path
     * instead.
     */
    @SerializedName("file")
    private String mFilePath;

    /**
     * Defaults to an empty map, so the headers can be iterated when the key is absent. Calling
     * setHeaders with null can still make it null.
     */
    @SerializedName("headers")
    private HashMap<String, String> mHeaders = new HashMap<>();

    @SerializedName("success")
    private String mSuccessCallback;

    /**
     * Read from the key failure, unlike the key fail used by CallbackParams and SensorParams.
     */
    @SerializedName("failure")
    private String mFailCallback;

    @SerializedName("complete")
    private String mCompleteCallback;

    public String getCompleteCallback() {
        return mCompleteCallback;
    }

    public String getFailCallback() {
        return mFailCallback;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public HashMap<String, String> getHeaders() {
        return mHeaders;
    }

    public String getHost() {
        return mHost;
    }

    public String getPath() {
        return mPath;
    }

    public String getSuccessCallback() {
        return mSuccessCallback;
    }

    public void setCompleteCallback(String completeCallback) {
        mCompleteCallback = completeCallback;
    }

    public void setFailCallback(String failCallback) {
        mFailCallback = failCallback;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public void setHeaders(HashMap<String, String> headers) {
        mHeaders = headers;
    }

    public void setHost(String host) {
        mHost = host;
    }

    public void setPath(String path) {
        mPath = path;
    }

    public void setSuccessCallback(String successCallback) {
        mSuccessCallback = successCallback;
    }
}
