/*
 * Gson-mapped carrier for a platform name with its cookie and password, passed across the bridge
 * as BridgeData. The @SerializedName values fix the JSON field names, whatever the Java field
 * names are.
 */
package account.bean;

import com.google.gson.annotations.SerializedName;

import app.bridge.BridgeData;

public class PlatformCredential implements BridgeData {

    @SerializedName("cookie")
    private String mCookie;

    @SerializedName("password")
    private String mPassword;

    @SerializedName("platform")
    private String mPlatform;

    public String getCookie() {
        return mCookie;
    }

    public String getPassword() {
        return mPassword;
    }

    public String getPlatform() {
        return mPlatform;
    }

    public void setCookie(String cookie) {
        mCookie = cookie;
    }

    public void setPassword(String password) {
        this.mPassword = password;
    }

    public void setPlatform(String platform) {
        this.mPlatform = platform;
    }
}
