/*
 * Models a reply with a status number, a message and a data object holding one URL, read by Gson
 * from "status", "message" and "data".
 */
package app.jsbridge.params;

import com.google.gson.annotations.SerializedName;

/**
 * @用法 openURL得到的返回参数
 */

public class UrlResponse {

    /**
     * data : {"url":"string"}
     * message : string
     * status : 0
     */

    @SerializedName("data")
    private UrlData mData;
    @SerializedName("message")
    private String mMessage;
    @SerializedName("status")
    private int mStatus;

    public UrlData getData() {
        return mData;
    }

    public String getMessage() {
        return mMessage;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setData(UrlData data) {
        mData = data;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    /**
     * A non-static inner class, so each instance is tied to an outer UrlResponse. Creating one
     * from outside needs an outer instance, as in response.new UrlData().
     */
    public class UrlData {
        /**
         * url : string
         */

        @SerializedName("url")
        private String mUrl;

        public String getUrl() {
            return mUrl;
        }

        public void setUrl(String url) {
            mUrl = url;
        }
    }
}
