package app.jsbridge.params;

import app.bridge.BridgeData;
import com.google.gson.annotations.SerializedName;

/**
 * @用法 setStorage 捕获的参数
 */
public class SetStorageParam implements BridgeData {
    /**
     * key : string
     * value : {}
     */

    /**
     * key
     */
    @SerializedName("key")
    private String mKey;
    /**
     * 值
     */
    @SerializedName("value")
    private Object mValue;

    public String getKey() {
        return mKey;
    }

    /**
     * Typed as Object, so Gson picks the runtime type. A JSON number arrives as Double, an object
     * as a Map, an array as a List.
     */
    public Object getValue() {
        return mValue;
    }

    /**
     * @param key key  存储在localstorage中的key
     */
    public void setKey(String key) {
        mKey = key;
    }

    /**
     * @param value {}  被存储的value
     */
    public void setValue(Object value) {
        mValue = value;
    }
}
