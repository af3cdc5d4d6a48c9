package app.jsbridge.params;

import app.bridge.BridgeData;
import com.google.gson.annotations.SerializedName;

/**
 * navigator_setTitle: the title the page asks for.
 */
public class NavigatorSetTitleAction implements BridgeData {

    @SerializedName("title")
    private String mTitle;

    public String getTitle() {
        return mTitle;
    }
}
