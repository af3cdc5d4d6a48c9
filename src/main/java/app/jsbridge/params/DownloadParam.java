package app.jsbridge.params;

import app.bridge.BridgeData;
import com.google.gson.annotations.SerializedName;

/**
 * @用法 downloadFile 捕获的参数
 */

public class DownloadParam implements BridgeData {
    /**
     * url : string  要下载的文件url
     * fail : failCallback  下载被取消或者失败
     * fileName: fileName  下载的文件名
     * success : successCallback  下载成功
     */

    /**
     * 要下载的文件url
     */
    @SerializedName("url")
    private String mUrl;
    /**
     * 下载被取消或者失败
     */
    @SerializedName("fail")
    private String mFailCallback;
    /**
     *下载的文件名
     */
    @SerializedName("fileName")
    private String mFileName;
    /**
     * 下载成功
     */
    @SerializedName("success")
    private String mSuccessCallback;

    /**
     * Per the field docs, this one callback serves both cancellation and failure.
     */
    public String getFailCallback() {
        return mFailCallback;
    }

    /**
     * Used as sent, with no check on path characters. It is null when absent.
     */
    public String getFileName() {
        return mFileName;
    }

    public String getSuccessCallback() {
        return mSuccessCallback;
    }

    /**
     * Null when "url" is absent. The string is not checked here.
     */
    public String getUrl() {
        return mUrl;
    }

    /**
     * @param failCallback 下载被取消或者失败
     */
    public void setFailCallback(String failCallback) {
        mFailCallback = failCallback;
    }

    /**
     * @param fileName 下载的文件名
     */
    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    /**
     * @param successCallback 下载成功
     */
    public void setSuccessCallback(String successCallback) {
        mSuccessCallback = successCallback;
    }

    /**
     * @param url 要下载的文件url
     */
    public void setUrl(String url) {
        mUrl = url;
    }
}
