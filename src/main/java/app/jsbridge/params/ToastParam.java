/*
 * Holds the toast text under "message" and its display time under "duration".
 */
package app.jsbridge.params;

import app.bridge.BridgeData;
import com.google.gson.annotations.SerializedName;

/**
 * @用法 显示Toast的参数类
 */

public class ToastParam implements BridgeData {
    /**
     * duration : long
     * message : string
     */

    /**
     * 显示时间
     */
    @SerializedName("duration")
    private String mDuration;
    /**
     * 内容信息
     */
    @SerializedName("message")
    private String mMessage;

    /**
     * The duration is kept as a string, though the JSON sample calls it a long. Callers must
     * convert it themselves and handle text that is not a number.
     */
    public String getDuration() {
        return mDuration;
    }

    public String getMessage() {
        return mMessage;
    }

    /**
     * @param duration 设置显示时间
     */
    public void setDuration(String duration) {
        mDuration = duration;
    }

    /**
     * @param message 保存显示区域内容
     */
    public void setMessage(String message) {
        mMessage = message;
    }
}
