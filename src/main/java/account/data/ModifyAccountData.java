/*
 * Holds the two flags reported after an account change, one for the username and one for the
 * email. Gson fills them from the JSON keys named in the annotations, and toString prints both.
 */
package account.data;

import com.google.gson.annotations.SerializedName;

import account.response.ResponseData;

public class ModifyAccountData implements ResponseData {
    /**
     * False unless the JSON carries true under this key; the same holds for the email flag below.
     */
    @SerializedName("update_username_status")
    private boolean usernameUpdateStatus = false;

    @SerializedName("update_email_status")
    private boolean emailUpdateStatus = false;

    public boolean isEmailUpdateStatus() {
        return emailUpdateStatus;
    }

    public boolean isUsernameUpdateStatus() {
        return usernameUpdateStatus;
    }

    public void setEmailUpdateStatus(boolean emailUpdateStatus) {
        this.emailUpdateStatus = emailUpdateStatus;
    }

    public void setUsernameUpdateStatus(boolean usernameUpdateStatus) {
        this.usernameUpdateStatus = usernameUpdateStatus;
    }

    @Override
    public String toString() {
        // The printed label is ModifyAccountResponseData rather than the class name, so look for
        // that text in output.
        final StringBuffer sb = new StringBuffer("ModifyAccountResponseData{");
        sb.append("usernameUpdateStatus=").append(usernameUpdateStatus);
        sb.append(", emailUpdateStatus=").append(emailUpdateStatus);
        sb.append('}');
        return sb.toString();
    }
}
