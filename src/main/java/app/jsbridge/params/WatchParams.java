/*
 * Configures a watch request: callback names for success, failure and each change, plus a
 * per-second limit on deliveries. Gson maps them from "success", "fail", "onChange" and
 * "frequency". The accessors store and return values without checks.
 */
package app.jsbridge.params;

import app.bridge.BridgeData;
import com.google.gson.annotations.SerializedName;

/**
 * @用法 调用RegisterActivityDetected的参数
 */

public class WatchParams implements BridgeData {
    /**
     * 失败的回调函数 名字
     */
    @SerializedName("fail")
    private String mFailCallback;
    /**
     * 前端能接受的一秒钟内接受数据数量最大值
     */
    @SerializedName("frequency")
    private int mFrequency;
    /**
     * 数据变化的时候的回调函数
     */
    @SerializedName("onChange")
    private String mOnChangeCallback;
    /**
     * 开启监听成功之后的回调函数
     */
    @SerializedName("success")
    private String mSuccessCallback;

    /**
     * @return 失败的回调函数 名字
     */
    public String getFailCallback() {
        return mFailCallback;
    }

    /**
     * @return 前端能接受的一秒钟内接受数据数量最大值
     */
    public int getFrequency() {
        // Zero when "frequency" is missing, the int default. Negative values are accepted as
        // given, so code that uses this as a rate must decide how to treat 0 or less.
        return mFrequency;
    }

    /**
     * @return 数据变化的时候的回调函数
     */
    public String getOnChangeCallback() {
        // Per the field comment, this callback is for data changes. It is separate from success,
        // which reports that watching has started.
        return mOnChangeCallback;
    }

    /**
     * @return 开启监听成功之后的回调函数
     */
    public String getSuccessCallback() {
        return mSuccessCallback;
    }

    /**
     * @param failCallback 失败的回调函数 名字
     */
    public void setFailCallback(String failCallback) {
        mFailCallback = failCallback;
    }

    /**
     * @param frequency 前端能接受的一秒钟内接受数据数量最大值
     */
    public void setFrequency(int frequency) {
        mFrequency = frequency;
    }

    /**
     * @param onChangeCallback 数据变化的时候的回调函数
     */
    public void setOnChangeCallback(String onChangeCallback) {
        mOnChangeCallback = onChangeCallback;
    }

    /**
     * @param successCallback 开启监听成功之后的回调函数
     */
    public void setSuccessCallback(String successCallback) {
        mSuccessCallback = successCallback;
    }
}
