/*
 * Gson-mapped navigation bar setup: a flat list of NavigationAction under data and a list of
 * action groups under newActionList. It is Serializable together with its elements.
 */
package app.jsbridge.params;

import app.bridge.BridgeData;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 这个类描述JS传递给Native的信息，请注意保持数据的更新
 * 这个类表示设置导航栏信息时所需的参数的汇总
 */
public class NavigationInfo implements BridgeData, Serializable {

    /**
     * data defaults to an empty list, but newActionList stays null when its key is absent. Without
     * a setter call, only the latter needs a null check.
     */
    @SerializedName("data")
    private List<NavigationAction> mNavigatorInfoList = new ArrayList<>();

    @SerializedName("newActionList")
    private List<List<NavigationAction>> mNewActionList;

    public List<NavigationAction> getNavigatorInfoList() {
        return mNavigatorInfoList;
    }

    public List<List<NavigationAction>> getNewActionList() {
        return mNewActionList;
    }


    public void setNavigatorInfoList(List<NavigationAction> navigatorInfoList) {
        mNavigatorInfoList = navigatorInfoList;
    }

    public void setNewActionList(List<List<NavigationAction>> newActionList) {
        mNewActionList = newActionList;
    }
}
