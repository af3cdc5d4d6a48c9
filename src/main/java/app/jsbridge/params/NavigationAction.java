/*
 * Gson-mapped navigation bar item with an action name, an icon string and a title. It is also
 * Serializable, so it can be carried inside NavigationInfo through Java serialization.
 */
package app.jsbridge.params;

import app.bridge.BridgeData;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 这个类描述JS传递给Native的信息，请注意保持数据更新
 * 这个类表示导航栏视图NavigationInfo的子Action描述类
 */
public class NavigationAction implements BridgeData, Serializable {

    /**
     * No serialVersionUID is declared, so Java uses the computed default, and that value changes
     * whenever the fields change.
     */
    @SerializedName("actionName")
    private String mActionName;

    @SerializedName("icon")
    private String mIcon;

    @SerializedName("title")
    private String mTitle;

    public String getActionName() {
        return mActionName;
    }

    public String getIcon() {
        return mIcon;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setActionName(String actionName) {
        mActionName = actionName;
    }

    public void setIcon(String icon) {
        mIcon = icon;
    }

    public void setTitle(String title) {
        mTitle = title;
    }
}
