/*
 * Carries an upload request: the target URL, a local file id, and the names of the callbacks for
 * completion ("complete") and error ("error"). Gson reads each one from its JSON key.
 */
package app.jsbridge.params;

import app.bridge.BridgeData;
import com.google.gson.annotations.SerializedName;

/**
 * @用法 uploadFile的参数
 */

public class UploadParam implements BridgeData {
    /**
     * complete : string
     * error : string
     * localId : string
     * url : string
     */

    /**
     * 完成之后的回调函数
     */
    @SerializedName("complete")
    private String mCompleteCallback;
    /**
     *  上传失败之后的回调函数
     */
    @SerializedName("error")
    private String mErrorCallback;
    /**
     * 上传的文件的本地Id
     */
    @SerializedName("localId")
    private String mLocalid;
    /**
     * 上传的后台连接
     */
    @SerializedName("url")
    private String mUrl;

    public String getCompleteCallback() {
        return mCompleteCallback;
    }

    public String getErrorCallback() {
        return mErrorCallback;
    }

    /**
     * The getter and setter spell the id "Localid" while the JSON key is "localId". Serialization
     * follows the annotation, not the method names.
     */
    public String getLocalid() {
        return mLocalid;
    }

    /**
     * Returned as received; nothing checks its scheme or format.
     */
    public String getUrl() {
        return mUrl;
    }

    /**
     * @param completeCallback 完成之后的回调函数
     */
    public void setCompleteCallback(String completeCallback) {
        mCompleteCallback = completeCallback;
    }

    /**
     * @param errorCallback 失败之后的回调函数
     */
    public void setErrorCallback(String errorCallback) {
        mErrorCallback = errorCallback;
    }

    /**
     * @param localid 保存的文件Localid
     */
    public void setLocalid(String localid) {
        mLocalid = localid;
    }

    /**
     * @param url 上传的后台连接
     */
    public void setUrl(String url) {
        mUrl = url;
    }
}
