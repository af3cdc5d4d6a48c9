/*
 * Gson-mapped token record for a third-party platform. Each @SerializedName key matches the
 * snake_case JSON field, while the getters use camelCase. Every field, the expiry included, stays
 * a String, and nothing here parses or checks it, so callers must convert expire_in themselves.
 * Setters overwrite a field with no validation, and a field stays null until Gson or a setter
 * fills it.
 */
package account.bean;

import com.google.gson.annotations.SerializedName;

public class TokenInfo {

    @SerializedName("access_token")
    private String mAccessToken;
    @SerializedName("app_id")
    private String mAppID;
    @SerializedName("expire_in")
    private String mExpireIn;
    @SerializedName("open_id")
    private String mOpenID;
    @SerializedName("platform")
    private String mPlatform;
    @SerializedName("refresh_token")
    private String mRefreshToken;
    /**
     * union_id is read like the others, but AccountKeys has no constant for it.
     */
    @SerializedName("union_id")
    private String mUnionID;

    public String getAccessToken() {
        return mAccessToken;
    }

    public String getAppId() {
        return mAppID;
    }

    public String getExpireIn() {
        return mExpireIn;
    }

    public String getOpenId() {
        return mOpenID;
    }

    public String getPlatform() {
        return mPlatform;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    public String getUnionId() {
        return mUnionID;
    }

    /**
     * The setter parameters use the JSON key names and do nothing beyond plain assignment.
     */
    public void setAccessToken(String access_token) {
        this.mAccessToken = access_token;
    }

    public void setAppId(String app_id) {
        this.mAppID = app_id;
    }

    public void setExpireIn(String expire_in) {
        this.mExpireIn = expire_in;
    }

    public void setOpenId(String open_id) {
        this.mOpenID = open_id;
    }

    public void setPlatform(String platform) {
        this.mPlatform = platform;
    }

    public void setRefreshToken(String refresh_token) {
        this.mRefreshToken = refresh_token;
    }

    public void setUnionId(String union_id) {
        this.mUnionID = union_id;
    }

}
