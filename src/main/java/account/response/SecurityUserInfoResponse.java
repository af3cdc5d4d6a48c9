/*
 * Parses a reply whose data object summarizes a user's account security: the password-change and
 * real-name flags, the pay password state, contact details and identity fields. The wrapper field
 * has no default, so getSecurityUserInfo returns null when data is absent. The nested class is
 * static, so it can be built without an outer instance. Inside it, every boolean defaults to false
 * and every string to null when its key is missing.
 */
package account.response;

import com.google.gson.annotations.SerializedName;

import account.api.LegacyResponse;

public class SecurityUserInfoResponse extends LegacyResponse {

    @SerializedName("data")
    private SecurityUserInfo securityUserInfo;

    public SecurityUserInfo getSecurityUserInfo() {
        return securityUserInfo;
    }

    public void setSecurityUserInfo(SecurityUserInfo securityUserInfo) {
        this.securityUserInfo = securityUserInfo;
    }

    public static class SecurityUserInfo{
        @SerializedName("is_changed_password")
        private boolean isChangedPassword;
        @SerializedName("mobile_num")
        private String mobileNum;
        /**
         * Read from the one-letter key a, not email, so the field can be renamed but the key must
         * match the reply.
         */
        @SerializedName("a")
        private String email;
        /**
         * Read from the key b in the same way; a missing b leaves this false.
         */
        @SerializedName("b")
        private boolean authenticated;
        @SerializedName("real_name_auth")
        private boolean isRealNameAuth;
        @SerializedName("set_pay_password")
        private boolean isSetPayPassword;
        @SerializedName("user_id")
        private String userId;
        @SerializedName("user_name")
        private String userName;
        @SerializedName("nick_name")
        private String nickName;
        /**
         * Read from the key c, so renaming the field does not change the mapping.
         */
        @SerializedName("c")
        private String avatar;

        public String getAvatar() {
            return avatar;
        }

        public String getEmail() {
            return email;
        }

        public String getMobileNum() {
            return mobileNum;
        }

        public String getNickName() {
            return nickName;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public boolean isAuthenticated() {
            return authenticated;
        }

        public boolean isChangedPassword() {
            return isChangedPassword;
        }

        public boolean isRealNameAuth() {
            return isRealNameAuth;
        }

        public boolean isSetPayPassword() {
            return isSetPayPassword;
        }

        public void setAuthenticated(boolean authenticated) {
            this.authenticated = authenticated;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        /**
         * The setters drop the is prefix: setChangedPassword writes isChangedPassword, and
         * setPayPassword below writes isSetPayPassword.
         */
        public void setChangedPassword(boolean changedPassword) {
            isChangedPassword = changedPassword;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setMobileNum(String mobileNum) {
            this.mobileNum = mobileNum;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setRealNameAuth(boolean realNameAuth) {
            isRealNameAuth = realNameAuth;
        }

        public void setPayPassword(boolean setPayPassword) {
            isSetPayPassword = setPayPassword;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        /**
         * Labels the output SecurityModel and prints authenticated as isAuthenticate, so the
         * logged text differs from both the class name and the field name.
         */
        @Override
        public String toString() {
            return "SecurityModel{" +
                    "isChangedPassword=" + isChangedPassword +
                    ", mobileNum='" + mobileNum + '\'' +
                    ", email='" + email + '\'' +
                    ", isAuthenticate=" + authenticated +
                    ", isRealNameAuth=" + isRealNameAuth +
                    ", isSetPayPassword=" + isSetPayPassword +
                    ", userId='" + userId + '\'' +
                    ", userName='" + userName + '\'' +
                    ", nickName='" + nickName + '\'' +
                    ", avatar='" + avatar + '\'' +
                    '}';
        }
    }

}
