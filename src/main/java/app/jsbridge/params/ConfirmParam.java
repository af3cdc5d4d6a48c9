/*
 * Carries the text for a confirm dialog: title, message and the labels of the negative and
 * positive buttons. They are read from the JSON keys "title", "message", "negativeButtonTitle" and
 * "positiveButtonTitle". Gson fills the fields and the accessors pass the strings through
 * untouched, so any key missing from the JSON leaves its field null.
 */
package app.jsbridge.params;

import app.bridge.BridgeData;
import com.google.gson.annotations.SerializedName;

/**
 * @用法 显示Confirm的参数 类
 */
public class ConfirmParam implements BridgeData {
    /**
     * message : string
     * negativeButtonTitle : string
     * positiveButtonTitle : string
     * title : string
     */

    /**
     * 中间的内容
     */
    @SerializedName("message")
    private String mMessage;
    /**
     *  左边按钮的内容
     */
    @SerializedName("negativeButtonTitle")
    private String mNegativeButtonTitle;
    /**
     * 右边按钮内容
     */
    @SerializedName("positiveButtonTitle")
    private String mPositiveButtonTitle;
    /**
     * 头部标题
     */
    @SerializedName("title")
    private String mTitle;

    public String getMessage() {
        return mMessage;
    }

    public String getNegativeButtonTitle() {
        return mNegativeButtonTitle;
    }

    public String getPositiveButtonTitle() {
        return mPositiveButtonTitle;
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * @param message 中间的内容
     */
    public void setMessage(String message) {
        mMessage = message;
    }

    /**
     * @param negativeButtonTitle 左边按钮的内容
     */
    public void setNegativeButtonTitle(String negativeButtonTitle) {
        // Stored as given. An empty string stays empty and is not replaced with a default label.
        mNegativeButtonTitle = negativeButtonTitle;
    }

    /**
     * @param positiveButtonTitle 右侧按钮的内容
     */
    public void setPositiveButtonTitle(String positiveButtonTitle) {
        mPositiveButtonTitle = positiveButtonTitle;
    }

    /**
     * @param title 头部标题
     */
    public void setTitle(String title) {
        // No trimming or length check is applied to the title.
        mTitle = title;
    }
}
