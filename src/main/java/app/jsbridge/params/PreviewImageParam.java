/*
 * Holds an image preview request: the URL under "current" and the URL list under "urls", both
 * filled by Gson. The accessors return the stored values directly.
 */
package app.jsbridge.params;

import app.bridge.BridgeData;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * @用法 previewImage捕获的参数
 */

public class PreviewImageParam implements BridgeData {
    /**
     * current : url
     * urls : ["string"]
     */

    /**
     * 当前的图片Url
     */
    @SerializedName("current")
    private String mCurrentUrl;
    /**
     * 图片集合
     */
    @SerializedName("urls")
    private ArrayList<String> mUrls;

    public String getCurrentUrl() {
        return mCurrentUrl;
    }

    /**
     * Returns the list object itself, so changes made by the caller show up in this instance. Null
     * if "urls" was absent.
     */
    public ArrayList<String> getUrls() {
        return mUrls;
    }

    /**
     * @param  currentUrl 当前的图片Url
     */
    public void setCurrentUrl(String currentUrl) {
        mCurrentUrl = currentUrl;
    }

    /**
     * @param urls 保存图片集合
     */
    public void setUrls(ArrayList<String> urls) {
        mUrls = urls;
    }
}
