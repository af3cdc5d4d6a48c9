package app.jsbridge.params;

import app.bridge.BridgeData;
import com.google.gson.annotations.SerializedName;

/**
 * @用法 getStorage 捕获的参数
 */

public class GetStorageParam implements BridgeData {
    /**
     * key : string
     */

    /**
     * 缓存信息的key
     */
    @SerializedName("key")
    private String mKey;

    /**
     * @return 缓存信息的key
     */
    public String getKey() {
        // There is no setter, so only deserialization fills this. It is null when "key" is absent.
        return mKey;
    }
}
