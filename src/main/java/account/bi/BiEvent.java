/*
 * Holds one step of a request trace for BI: a node name, transferred data, a URL and an optional
 * error map. Gson maps these to the JSON names nodeName, data, URL and error. BiEventCache
 * serialises lists of these objects and uses the node name and error map to decide when to upload
 * or drop a trace.
 */
package account.bi;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Represents an event.
 * An event contains a nodeName, network transfer data, and error status.
 *
 */
public class BiEvent implements Serializable {
    /**
     * These are the node names BiEventCache checks. Only the two END values trigger upload or
     * clearing there; events with the START values are only stored.
     */
    public static final String JS_SDK_START_REQUEST = "usernameFromJSSDK";
    public static final String JS_SDK_END_REQUEST ="responseFromJSSDK";
    public static final String ACCOUNT_SDK_START_REQUEST = "cookieFromFrontend";
    public static final String ACCOUNT_SDK_END_REQUEST = "userInfoFromServer";

    @SerializedName("nodeName")
    private String mNodeName;
    @SerializedName("error")
    private HashMap<String, Object> mErrorInfoMap = null;
    @SerializedName("data")
    private String mNetworkTransferData;
    @SerializedName("URL")
    private String mURL;

    public HashMap<String, Object> getErrorInfoMap() {
        return mErrorInfoMap;
    }

    public String getNetworkTransferData() {
        return mNetworkTransferData;
    }

    public String getNodeName() {
        return mNodeName;
    }

    public String getURL() {
        return mURL;
    }

    public void setErrorInfoMap(HashMap<String, Object> mErrorInfoMap) {
        this.mErrorInfoMap = mErrorInfoMap;
    }

    public void setNetworkTransferData(String mNetworkTransferData) {
        this.mNetworkTransferData = mNetworkTransferData;
    }

    public void setNodeName(String mNodeName) {
        this.mNodeName = mNodeName;
    }

    public void setURL(String mURL) {
        this.mURL = mURL;
    }
}
