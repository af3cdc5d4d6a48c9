package app.account.bi;

import com.google.gson.annotations.SerializedName;

/**
 * The pass server's answer to a request of the login page, as the page's JS SDK hands it on:
 * code 0 is success.
 */
public class ServerResponse {
    @SerializedName("code")
    private int code = -1;

    @SerializedName("message")
    private String message;

    public boolean isSuccess() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
