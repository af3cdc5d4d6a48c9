/*
 * Reads data as a single boolean exposed by isValid; a missing key leaves it false.
 */
package account.response;

import com.google.gson.annotations.SerializedName;

import account.api.LegacyResponse;

@Deprecated
public class ValidResponse extends LegacyResponse {
    @SerializedName("data")
    private boolean mIsValid;

    public boolean isValid() {
        return mIsValid;
    }

}
