/*
 * Wraps one URI string taken from the JSON key "uri". It is kept as text, not parsed or checked.
 */
package app.jsbridge.params;

import app.bridge.BridgeData;
import com.google.gson.annotations.SerializedName;

public class SaveUriParam implements BridgeData {
    /**
     * uri : uri
     */

    @SerializedName("uri")
    private String mUri;

    public String getUri() {
        return mUri;
    }

    public void setUri(String uri) {
        mUri = uri;
    }
}
