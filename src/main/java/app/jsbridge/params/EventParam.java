package app.jsbridge.params;

import app.bridge.BridgeData;
import com.google.gson.annotations.SerializedName;

/**
 * @用法 sendEvent传递的参数
 */

public class EventParam implements BridgeData {
    /**
     * eventArg : {"data":{},"eventName":"string"}
     * eventName : string
     */

    /**
     * 传递的数据
     */
    @SerializedName("eventArg")
    private EventData mData;
    /**
     * 事件的名字
     */
    @SerializedName("eventName")
    private String mEventName;

    /**
     * @return 传递的数据
     */
    public EventData getData() {
        // Filled from the JSON key "eventArg", not "data". That payload carries its own eventName,
        // which is separate from the top-level one.
        return mData;
    }

    /**
     * @return 事件的名字
     */
    public String getEventName() {
        return mEventName;
    }

    /**
     * @param data 传递的数据
     */
    public void setData(EventData data) {
        mData = data;
    }

    /**
     * @param eventName 事件的名字
     */
    public void setEventName(String eventName) {
        mEventName = eventName;
    }

}
