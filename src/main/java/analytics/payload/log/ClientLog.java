/*
 * Plain Gson model describing the client device for one log record. It holds the IMSI, IMEI, Wi-Fi
 * MAC, manufacturer, model, language, browser and Flash details, hardware flags, location, a
 * jail-break flag and extra parameters, added to the BiHeader fields. It has only getters and
 * setters and no logic of its own. LogBundle rebuilds instances from stored CLIENT records and
 * puts them in its clientData list.
 */
package analytics.payload.log;

import com.google.gson.annotations.SerializedName;

import bi.api.model.BiHeader;
import bi.api.model.BiParams;

@SuppressWarnings("unused")
public class ClientLog extends BiHeader {

    /**
     * JSON keys come from SerializedName, not from field or accessor names, so renaming a field or
     * getter leaves the wire format as is. Changing an annotation value stops LogBundle from
     * mapping that key in records stored under the old value.
     */
    @SerializedName("a1")
    private String mIMSI;

    @SerializedName("a2")
    private String mWifiMac;
    @SerializedName("a3")
    private String mManufacturer;
    @SerializedName("a4")
    private String mModel;
    @SerializedName("a5")
    private String mLanguage;
    /**
     * Booleans default to false, so a flag that was never set serializes the same as a real false.
     */
    @SerializedName("a6")
    private boolean mIsMobileDevice;
    @SerializedName("a7")
    private String mDefaultBrowser;

    @SerializedName("a8")
    private boolean mIsJavaSupport;
    @SerializedName("a9")
    private String mFlashVersion;
    /**
     * After a9 the keys go on with letters, aa through aj, rather than a10 upward.
     */
    @SerializedName("aa")
    private String mModuleName;
    @SerializedName("ab")
    private String mIMEI;
    @SerializedName("ac")
    private boolean mHaveGPS;
    @SerializedName("ad")
    private boolean mHaveBlueteeth;
    @SerializedName("ae")
    private boolean mHaveWifi;
    @SerializedName("af")
    private boolean mHaveGravity;
    /**
     * Latitude and longitude default to 0.0, so a record without a location carries 0.0, 0.0. That
     * reads the same as a real point at that coordinate.
     */
    @SerializedName("ag")
    private double mLatitude;
    @SerializedName("ah")
    private double mLongitude;
    @SerializedName("ai")
    private boolean mIsJailBroken;
    /**
     * Extra parameters sit under aj as a BiParams value, whose serialized shape BiParams itself
     * decides.
     */
    @SerializedName("aj")
    private BiParams mExtJson;

    public String getDefaultBrowser() {
        return mDefaultBrowser;
    }

    public BiParams getExtJson() {
        return mExtJson;
    }

    public String getFlashVersion() {
        return mFlashVersion;
    }

    public String getIMEI() {
        return mIMEI;
    }

    public String getIMSI() {
        return mIMSI;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public String getManufacturer() {
        return mManufacturer;
    }

    public String getModel() {
        return mModel;
    }

    public String getModuleName() {
        return mModuleName;
    }

    public String getWifiMac() {
        return mWifiMac;
    }

    public boolean isHaveBlueteeth() {
        return mHaveBlueteeth;
    }

    public boolean isHaveGPS() {
        return mHaveGPS;
    }

    public boolean isHaveGravity() {
        return mHaveGravity;
    }

    public boolean isHaveWifi() {
        return mHaveWifi;
    }

    public boolean isJailBroken() {
        return mIsJailBroken;
    }

    public boolean isJavaSupport() {
        return mIsJavaSupport;
    }

    public boolean isMobileDevice() {
        return mIsMobileDevice;
    }

    public void setDefaultBrowser(String defaultBrowser) {
        this.mDefaultBrowser = defaultBrowser;
    }

    public void setExtJson(BiParams extJson) {
        mExtJson = extJson;
    }

    public void setFlashVersion(String flashVersion) {
        this.mFlashVersion = flashVersion;
    }

    public void setHaveBlueteeth(boolean haveBlueteeth) {
        this.mHaveBlueteeth = haveBlueteeth;
    }

    public void setHaveGPS(boolean haveGPS) {
        this.mHaveGPS = haveGPS;
    }

    public void setHaveGravity(boolean haveGravity) {
        this.mHaveGravity = haveGravity;
    }

    public void setHaveWifi(boolean haveWifi) {
        this.mHaveWifi = haveWifi;
    }

    public void setIMEI(String imei) {
        mIMEI = imei;
    }

    public void setIMSI(String imsi) {
        mIMSI = imsi;
    }

    public void setJailBroken(boolean isJailBroken) {
        mIsJailBroken = isJailBroken;
    }

    public void setJavaSupport(boolean isJavaSupport) {
        this.mIsJavaSupport = isJavaSupport;
    }

    public void setLanguage(String language) {
        this.mLanguage = language;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    public void setManufacturer(String manufacturer) {
        this.mManufacturer = manufacturer;
    }

    public void setMobileDevice(boolean isMobileDevice) {
        this.mIsMobileDevice = isMobileDevice;
    }

    public void setModel(String model) {
        this.mModel = model;
    }

    public void setModuleName(String moduleName) {
        this.mModuleName = moduleName;
    }

    public void setWifiMac(String wifiMac) {
        this.mWifiMac = wifiMac;
    }
}
