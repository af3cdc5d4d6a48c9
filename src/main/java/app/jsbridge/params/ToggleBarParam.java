/*
 * Describes a request to show or hide a bar: an action string, a masked flag and a title, all
 * mapped from JSON by Gson.
 */
package app.jsbridge.params;

import app.bridge.BridgeData;
import com.google.gson.annotations.SerializedName;

public class ToggleBarParam implements BridgeData {

    /**
     * 动作隐藏
     */
    public static final String ACTION_HIDE = "hide";
    /**
     * 动作显示
     */
    public static final String ACTION_SHOW = "show";
    /**
     * action  传递的动作
     */
    @SerializedName("action")
    private String mAction;
    /**
     * masked  如果是显示,表示是否全屏
     */
    @SerializedName("masked")
    private boolean mMasked;
    /**
     * title  显示的标题
     */
    @SerializedName("title")
    private String mTitle;

    /**
     * @return 传递的动作
     */
    public String getAction() {
        // Returns the raw string. The class defines ACTION_HIDE ("hide") and ACTION_SHOW ("show")
        // but does not check the value against them.
        return mAction;
    }

    /**
     * @return 显示的标题
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * @return 如果是显示,表示是否全屏
     */
    public boolean isMasked() {
        // False when "masked" is absent, the boolean default. Per the field comment it only has
        // meaning for the show action.
        return mMasked;
    }

    /**
     * @param action 传递的动作
     */
    public void setAction(String action) {
        mAction = action;
    }

    /**
     * @param masked 如果是显示,表示是否全屏
     */
    public void setMasked(boolean masked) {
        mMasked = masked;
    }

    /**
     * @param title 显示的标题
     */
    public void setTitle(String title) {
        mTitle = title;
    }
}
