/*
 * Serializable set of device, app and user values that accompanies reported data. Each field
 * carries a Gson SerializedName, so it is written and read under a short key from c0 to cc,
 * matching the constants in BiKeys rather than the Java field names. Accessors only store and
 * return values, without validation or formatting.
 */
package bi.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Renaming a Java field leaves the JSON unchanged; changing an annotation does change it, and
 * BiKeys must then be changed to match.
 */
public class BiHeader implements Serializable {
    /**
     * c0	应用编号
     */
    @SerializedName("c0")
    private String mAppKey;
    /**
     * c1	操作系统版本
     */
    @SerializedName("c1")
    private String mOSVersion;
    /**
     * c2	设备ID
     */
    @SerializedName("c2")
    private String mDeviceID;
    /**
     * c3	分辨率
     */
    @SerializedName("c3")
    private String mResolution;
    /**
     * c4	设备名
     */
    @SerializedName("c4")
    private String mDeviceName;
    /**
     * c5	应用版本号
     */
    @SerializedName("c5")
    private String mVersion;

    /**
     * c6	网络
     */
    @SerializedName("c6")
    private String mNetwork;

    /**
     * c7	用户ID
     */
    @SerializedName("c7")
    private String mUserID;
    /**
     * c8	当前时间
     */
    @SerializedName("c8")
    private String mTime;
    /**
     * c9	移动国家码与移动网络码
     */
    @SerializedName("c9")
    private String mMCCMNC;
    /**
     * ca	渠道
     */
    @SerializedName("ca")
    private String mChannel;
    /**
     * cb	发送时间戳
     */
    @SerializedName("cb")
    private long mTimestamp;
    /**
     * cc	唯一交易号
     */
    @SerializedName("cc")
    private String mTracetNo;

    public String getAppKey() {
        return mAppKey;
    }

    public String getOSVersion() {
        return mOSVersion;
    }

    public String getDeviceID() {
        return mDeviceID;
    }

    public String getResolution() {
        return mResolution;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public String getVersion() {
        return mVersion;
    }

    public String getNetwork() {
        return mNetwork;
    }

    public String getUserID() {
        return mUserID;
    }

    public String getTime() {
        return mTime;
    }

    public String getMCCMNC() {
        return mMCCMNC;
    }

    public String getChannel() {
        return mChannel;
    }

    /**
     * Primitive long, so an unset timestamp reads as 0, whereas unset string fields read as null.
     */
    public long getTimestamp() {
        return mTimestamp;
    }

    /**
     * Field and accessor keep the TracetNo spelling; its JSON key is cc.
     */
    public String getTracetNo() {
        return mTracetNo;
    }

    public void setAppKey(String appKey) {
        mAppKey = appKey;
    }

    public void setOSVersion(String OSVersion) {
        mOSVersion = OSVersion;
    }

    public void setDeviceID(String deviceID) {
        mDeviceID = deviceID;
    }

    public void setResolution(String resolution) {
        mResolution = resolution;
    }

    public void setDeviceName(String deviceName) {
        mDeviceName = deviceName;
    }

    public void setVersion(String version) {
        mVersion = version;
    }

    public void setNetwork(String network) {
        mNetwork = network;
    }

    public void setUserID(String userID) {
        mUserID = userID;
    }

    /**
     * Time is kept as a string in whatever format the caller supplies, separate from the numeric
     * timestamp.
     */
    public void setTime(String time) {
        mTime = time;
    }

    public void setMCCMNC(String MCCMNC) {
        mMCCMNC = MCCMNC;
    }

    public void setChannel(String channel) {
        mChannel = channel;
    }

    public void setTimestamp(long timestamp) {
        mTimestamp = timestamp;
    }

    public void setTracetNo(String tracetNo) {
        mTracetNo = tracetNo;
    }
}
