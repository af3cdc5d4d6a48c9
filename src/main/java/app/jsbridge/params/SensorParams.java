/*
 * Gson-mapped sensor query from a page: an integer sensor selector plus the names of the success
 * and fail callbacks.
 */
package app.jsbridge.params;

import app.bridge.BridgeData;
import com.google.gson.annotations.SerializedName;

/**
 * 这个类描述JS传递给Native的信息，请注意保持数据的更新
 * 这个类表示系统传感器相关变量
 */
public class SensorParams implements BridgeData {

    /**
     * Defaults to 0 when the key is absent, so a sent 0 cannot be told apart from a missing value.
     */
    @SerializedName("sensor")
    private int mSensor;

    @SerializedName("success")
    private String mSuccess;

    @SerializedName("fail")
    private String mFail;

    public String getFail() {
        return mFail;
    }

    public int getSensor() {
        return mSensor;
    }

    public String getSuccess() {
        return mSuccess;
    }

    public void setFail(String fail) {
        mFail = fail;
    }

    public void setSensor(int sensor) {
        mSensor = sensor;
    }

    public void setSuccess(String success) {
        mSuccess = success;
    }
}
