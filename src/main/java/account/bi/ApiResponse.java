/*
 * Holds a server reply that Gson fills from the JSON keys Code, Status, Message and Data, with
 * getters and setters for each field and a success test.
 */
package account.bi;

import com.google.gson.annotations.SerializedName;

public class ApiResponse {
    @SerializedName("Code")
    private int mCode;

    @SerializedName("Status")
    private int mStatus;

    @SerializedName("Message")
    private String mMessage;

    @SerializedName("Data")
    private Object mData;

    public int getCode() {
        return mCode;
    }

    public Object getData() {
        return mData;
    }

    public String getMessage() {
        return mMessage;
    }

    public int getStatus() {
        return mStatus;
    }

    /**
     * Only Code is checked, so a nonzero Status with Code 0 still counts as success. A reply whose
     * Code key is absent leaves the int at 0 and also passes.
     */
    public boolean isSuccess() {
        return mCode == 0;
    }

    public void setCode(int code) {
        mCode = code;
    }

    public void setData(Object data) {
        mData = data;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public void setStatus(int status) {
        mStatus = status;
    }
}
