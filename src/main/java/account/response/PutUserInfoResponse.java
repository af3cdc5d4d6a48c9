/*
 * Parses the deprecated reply to a user info update, where data holds one status for each edited
 * field: nickname, birthday, gender and signature. Each status is a StatusInfo with a success flag
 * and a message. Unlike most wrappers here, data has no default, so getData returns null when the
 * reply lacks it. Any of the four statuses is also null when its key is missing, so callers must
 * check each one before reading isSuccess.
 */
package account.response;

import com.google.gson.annotations.SerializedName;

import account.api.LegacyResponse;

@Deprecated
/**
 * put Userinfo api
 */
public class PutUserInfoResponse extends LegacyResponse {

    @SerializedName("data")
    private UserInfoStatus data;

    /**
     * general getter
     */
    public UserInfoStatus getData() {
        return data;
    }

    /**
     * general setter
     */
    public void setData(UserInfoStatus data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Appending a null data prints the text null, so this does not throw on an empty reply.
        final StringBuffer sb = new StringBuffer("PutUserInfoResult{");
        sb.append("data=").append(data);
        sb.append('}');
        return sb.toString();
    }

    /**
     * status info
     */
    public static class StatusInfo {
        /**
         * Null when the server sends no message, whether the update succeeded or failed.
         */
        @SerializedName("message")
        private String message;
        /**
         * Defaults to false, so an absent success key reads as a failure.
         */
        @SerializedName("success")
        private boolean success;

        /**
         * general getter
         */

        public String getMessage() {
            return message;
        }

        /**
         * general getter
         */
        public boolean isSuccess() {
            return success;
        }

        /**
         * general setter
         */
        public void setMessage(String message) {
            this.message = message;
        }

        /**
         * general setter
         */
        public void setSuccess(boolean success) {
            this.success = success;
        }

        @Override
        public String toString() {
            // Prints success before message, the reverse of the field order, and a null message
            // shows as 'null' inside the quotes.
            final StringBuffer sb = new StringBuffer("StatusInfo{");
            sb.append("success=").append(success);
            sb.append(", message='").append(message).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * userinfo status
     */
    public static class UserInfoStatus {
        /**
         * Each of these four keys ends in _status, and a key the server omits leaves its field
         * null.
         */
        @SerializedName("nick_name_status")
        private StatusInfo nickNameStatus;
        @SerializedName("birthday_status")
        private StatusInfo birthdayStatus;
        @SerializedName("gender_status")
        private StatusInfo genderStatus;
        @SerializedName("signature_status")
        private StatusInfo signatureStatus;

        /**
         * general getter
         */
        public StatusInfo getBirthdayStatus() {
            return birthdayStatus;
        }

        /**
         * general getter
         */
        public StatusInfo getGenderStatus() {
            return genderStatus;
        }

        /**
         * general getter
         */
        public StatusInfo getNickNameStatus() {
            return nickNameStatus;
        }

        /**
         * general getter
         */
        public StatusInfo getSignatureStatus() {
            return signatureStatus;
        }

        /**
         * general setter
         */
        public void setBirthdayStatus(StatusInfo birthdayStatus) {
            this.birthdayStatus = birthdayStatus;
        }

        /**
         * general setter
         */
        public void setGenderStatus(StatusInfo genderStatus) {
            this.genderStatus = genderStatus;
        }

        /**
         * general setter
         */
        public void setNickNameStatus(StatusInfo nickNameStatus) {
            this.nickNameStatus = nickNameStatus;
        }

        /**
         * general setter
         */
        public void setSignatureStatus(StatusInfo signatureStatus) {
            this.signatureStatus = signatureStatus;
        }

        @Override
        public String toString() {
            // Delegates to StatusInfo.toString for each of the four statuses and prints null for
            // any that are absent.
            final StringBuffer sb = new StringBuffer("PutUserInfoResultData{");
            sb.append("nickNameStatus=").append(nickNameStatus);
            sb.append(", birthdayStatus=").append(birthdayStatus);
            sb.append(", genderStatus=").append(genderStatus);
            sb.append(", signatureStatus=").append(signatureStatus);
            sb.append('}');
            return sb.toString();
        }
    }
}
