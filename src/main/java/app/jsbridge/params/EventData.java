/*
 * Gson-mapped tracking event from a page: event and type identifiers plus two string maps, one
 * under ext_json and one under data.
 */
package app.jsbridge.params;

import app.bridge.BridgeData;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/**
 * 这个类描述JS传递给Native的信息，请注意保持数据更新
 * 这个类表示埋点的相关参数
 */
public class EventData implements BridgeData {

    @SerializedName("event_id")
    private String mEventID;

    /**
     * ext_json must be a JSON object whose values are strings, not an encoded JSON string. Both
     * maps stay null when their key is absent.
     */
    @SerializedName("ext_json")
    private HashMap<String, String> mExtData;

    @SerializedName("type_id")
    private String mTypeID;

    @SerializedName("data")
    private HashMap<String, String> mData;

    public HashMap<String, String> getData() {
        return mData;
    }

    public String getEventID() {
        return mEventID;
    }

    public HashMap<String, String> getExtData() {
        return mExtData;
    }

    public String getTypeID() {
        return mTypeID;
    }

    public void setData(HashMap<String, String> data) {
        mData = data;
    }

    public void setEventID(String eventID) {
        mEventID = eventID;
    }

    public void setExtData(HashMap<String, String> extData) {
        mExtData = extData;
    }

    public void setTypeID(String typeID) {
        mTypeID = typeID;
    }
}
