/*
 * Gson-mapped session record: a string map from ext_json and a session identifier.
 */
package app.jsbridge.params;

import app.bridge.BridgeData;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/**
 * 这个类描述JS传递给Native的信息，请注意保持数据的更新
 * 这个类表示埋点的相关参数
 */
public class SessionInfo implements BridgeData {

    @SerializedName("ext_json")
    private HashMap<String, String> mExtData;

    /**
     * The session id is read from the JSON key url.
     */
    @SerializedName("url")
    private String mSessionId;

    public HashMap<String, String> getExtData() {
        return mExtData;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public void setExtData(HashMap<String, String> extData) {
        mExtData = extData;
    }

    public void setSessionId(String sessionId) {
        mSessionId = sessionId;
    }
}
