/*
 * Gson-mapped carrier for the single action string a page sends, read from the JSON key action.
 */
package app.jsbridge.params;

import app.bridge.BridgeData;
import com.google.gson.annotations.SerializedName;

/**
 * 这个类表示JS传递给Native的action
 */
public class ActionParams implements BridgeData {

    @SerializedName("action")
    private String mAction;

    public String getAction() {
        return mAction;
    }

    public void setAction(String action) {
        mAction = action;
    }
}
