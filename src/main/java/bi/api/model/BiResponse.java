/*
 * Gson-mapped result type for uploadFile callbacks, with flag mapped to the code and msg to the
 * message.
 */
package bi.api.model;

import com.google.gson.annotations.SerializedName;

public class BiResponse {

    private static final int SUCCESS_CODE = 1;

    @SerializedName("flag")
    private int mCode;

    @SerializedName("msg")
    private String mMessage;

    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    /**
     * True only when flag equals 1; a response without flag leaves the int at 0 and counts as a
     * failure.
     */
    public boolean isSuccess() {
        return mCode == SUCCESS_CODE;
    }

    public void setCode(int code) {
        mCode = code;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    @Override
    public String toString() {
        return "code: " + mCode + ", message: " + mMessage;
    }
}
