/*
 * Gson-mapped response envelope with a numeric status plus a message, a trace id, and start and
 * end timestamps kept as strings.
 */
package app.jsbridge.params;

import com.google.gson.annotations.SerializedName;

public class ApiResponse {

    private static final long serialVersionUID = 9158665957446768147L;

    /**
     * The JSON key status maps to mCode and is exposed through getCode and setCode. It is 0 when
     * the key is absent.
     */
    @SerializedName("status")
    private int mCode;

    @SerializedName("endTimestamp")
    private String mEndTimeStamp;

    @SerializedName("message")
    private String mMessage;

    @SerializedName("startTimestamp")
    private String mStartTimeStamp;

    @SerializedName("traceid")
    private String mTraceId;

    /**
     * The string fields start empty rather than null, so keys missing from the JSON leave them
     * blank when this constructor is used.
     */
    public ApiResponse() {
        mTraceId = "";
        mStartTimeStamp = "";
        mEndTimeStamp = "";
        mMessage = "";
    }

    public int getCode() {
        return mCode;
    }

    public String getEndTimestamp() {
        return mEndTimeStamp;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getStartTimestamp() {
        return mStartTimeStamp;
    }

    public String getTraceId() {
        return mTraceId;
    }

    public void setCode(int code) {
        mCode = code;
    }

    public void setEndTimestamp(String endTimestamp) {
        mEndTimeStamp = endTimestamp;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public void setStartTimestamp(String startTimestamp) {
        mStartTimeStamp = startTimestamp;
    }

    public void setTraceId(String traceid) {
        mTraceId = traceid;
    }

}
