/*
 * Holds a user id and a user name, read by Gson from the JSON keys "userID" and "userName", with
 * plain getters and setters.
 */
package app.jsbridge.params;

import app.bridge.BridgeData;
import com.google.gson.annotations.SerializedName;

/**
 * @用法 setCurrentUser和setCurrentUserId 传递的参数
 */

public class UserInfoParam implements BridgeData {
    /**
     * userID : string
     * userName : string
     */

    /**
     * 用户ID
     */
    @SerializedName("userID")
    private String mUserID;
    /**
     * 用户Name
     */
    @SerializedName("userName")
    private String mUserName;

    /**
     * Null when "userID" is absent; no format check is made.
     */
    public String getUserID() {
        return mUserID;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserID(String userID) {
        mUserID = userID;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }
}
