package app.jsbridge.params;

import app.bridge.BridgeData;
import com.google.gson.annotations.SerializedName;

/**
 * @用法 显示Alert的参数 类
 */
public class AlertParam implements BridgeData {
    /**
     * buttonTitle : string
     * message : string
     * title : string
     */

    /**
     * 按钮的名字
     */
    @SerializedName("buttonTitle")
    private String mButtonTitle;
    /**
     * Alert显示的内容
     */
    @SerializedName("message")
    private String mMessage;
    /**
     * Alert标题内容
     */
    @SerializedName("title")
    private String mTitle;

    /**
     * All three fields are null when their keys are absent. No default title or button text is
     * applied here.
     */
    public String getButtonTitle() {
        return mButtonTitle;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * @param buttonTitle 按钮的名字
     */
    public void setButtonTitle(String buttonTitle) {
        mButtonTitle = buttonTitle;
    }

    /**
     * @param message Alert显示的内容
     */
    public void setMessage(String message) {
        mMessage = message;
    }

    /**
     * @param title Alert标题内容
     */
    public void setTitle(String title) {
        mTitle = title;
    }
}
