/*
 * Carries only the storage key read from the JSON key "key". It has no setter, so the field is
 * filled by Gson or otherwise stays null.
 */
package app.jsbridge.params;

import app.bridge.BridgeData;
import com.google.gson.annotations.SerializedName;

/**
 * @用法 removeStorage 捕获的参数
 */

public class RemoveStorageParam implements BridgeData {
    /**
     * key : string
     */

    /**
     * key
     */
    @SerializedName("key")
    private String mKey;

    /**
     * 得到Key
     */
    public String getKey() {
        return mKey;
    }

}
