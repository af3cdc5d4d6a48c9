/*
 * Holds one token string read by Gson from the key named in the SerializedName annotation.
 */
package app.jsbridge.params;

import app.bridge.BridgeData;
import com.google.gson.annotations.SerializedName;

/**
 * @用法 loginWithQQ 传递的参数
 */

public class QqTokenParam implements BridgeData {
    /**
     * QQToken : string
     */

    /**
     * QQToken直接获取的值
     */
    @SerializedName("QQToken")
    private String mQQToken;

    /**
     * Null when that key is absent.
     */
    public String getQQToken() {
        return mQQToken;
    }

    public void setQQToken(String QQToken) {
        mQQToken = QQToken;
    }
}
