/*
 * Reports the outcome of a profile update field by field: nickname, birthday, gender and signature
 * each get a Status holding a success flag and a message. Gson maps the four nested JSON objects
 * by the keys in the annotations. A Status field stays null when its key is missing, so callers
 * must null-check it before calling isSuccess. toString prints each Status through that Status's
 * own toString.
 */
package account.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import account.response.ResponseData;

/**
 * 更新用户资料
 */

public class UpdateUserInfoData implements ResponseData {
    @SerializedName("nick_name_status")
    private Status nickNameStatus = null;// 更新昵称状态

    /**
     * Unlike nickNameStatus and genderStatus this field has no initializer, but as a reference
     * field it still starts null.
     */
    @SerializedName("birthday_status")
    private Status birthdayStatus;// 更新生日状态

    @SerializedName("gender_status")
    private Status genderStatus = null;// 更新性别状态

    @SerializedName("signature_status")
    private Status signatureStatus;// 更新个性签名状态

    /**
     * Non-static inner class, so building one in code needs an enclosing instance (outer.new
     * Status()). success defaults to false and message to null.
     */
    public class Status implements Serializable {
        @SerializedName("success")
        private boolean success = false;

        @SerializedName("message")
        private String message = null;

        public String getMessage() {
            return message;
        }

        public boolean isSuccess() {
            return success;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        @Override
        public String toString() {
            // Only the message is quoted, so a null message prints as 'null'.
            return "Status{" +
                    "success=" + success +
                    ", message='" + message + '\'' +
                    '}';
        }
    }

    public Status getBirthdayStatus() {
        return birthdayStatus;
    }

    public Status getGenderStatus() {
        return genderStatus;
    }

    public Status getNickNameStatus() {
        return nickNameStatus;
    }

    public Status getSignatureStatus() {
        return signatureStatus;
    }

    public void setBirthdayStatus(Status birthdayStatus) {
        this.birthdayStatus = birthdayStatus;
    }

    public void setGenderStatus(Status genderStatus) {
        this.genderStatus = genderStatus;
    }

    public void setNickNameStatus(Status nickNameStatus) {
        this.nickNameStatus = nickNameStatus;
    }

    public void setSignatureStatus(Status signatureStatus) {
        this.signatureStatus = signatureStatus;
    }

    @Override
    public String toString() {
        // The label printed is UpdateUserInfoResponseData rather than the class name.
        final StringBuffer sb = new StringBuffer("UpdateUserInfoResponseData{");
        sb.append("nickNameStatus=").append(nickNameStatus);
        sb.append(", birthdayStatus=").append(birthdayStatus);
        // Gender and signature are wrapped in single quotes while nickname and birthday are not,
        // so the printed form differs between the two pairs.
        sb.append(", genderStatus='").append(genderStatus).append('\'');
        sb.append(", signatureStatus='").append(signatureStatus).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
