/*
 * Deprecated Gson-mapped response that stores the JSON "code" and "message" values behind
 * ResponseData's accessors.
 */
package account.api;

import com.google.gson.annotations.SerializedName;

import net.jalvovia.request.result.ResponseData;

@Deprecated
public class LegacyResponse extends ResponseData {
    private static final long serialVersionUID = -1006154896002967388L;

    @SerializedName("code")
    private int mCode;

    @SerializedName("message")
    private String mMessage;

    @Override
    public void setCode(int code) {
        mCode = code;
    }

    @Override
    public void setMessage(String message) {
        mMessage = message;
    }

    @Override
    public int getCode() {
        return mCode;
    }

    @Override
    public String getMessage() {
        return mMessage;
    }


    /**
     * Tests only its argument, not the stored code; 0 counts as success.
     */
    public boolean isSuccessCode(int code) {
        return code == 0;
    }
}
