/*
 * Holds the share data a page sends: description, image URL, link, share title, a state string and
 * a screen title, each mapped from its JSON key by Gson. All six fields are plain strings with
 * direct accessors. No URL checks or defaults are applied, and missing keys leave nulls.
 */
package app.jsbridge.params;

import app.bridge.BridgeData;
import com.google.gson.annotations.SerializedName;

/**
 * @用法 显示分享按钮的时候,点击分享按钮之后的回调函数
 */

public class ShareParam implements BridgeData {
    /**
     * description : string
     * imageUrl : string
     * link : string
     * shareTitle : string
     * state : AppStateFormal
     * title : string
     */

    /**
     * 分享的描述
     */
    @SerializedName("description")
    private String mDescription;
    /**
     * 分享的缩列图
     */
    @SerializedName("imageUrl")
    private String mImageUrl;
    /**
     * 分享的连接
     */
    @SerializedName("link")
    private String mLink;
    /**
     * 分享的标题
     */
    @SerializedName("shareTitle")
    private String mShareTitle;
    /**
     * AppStateFormal
     */
    @SerializedName("state")
    private String mState;
    /**
     * 整个分享vc的标题
     */
    @SerializedName("title")
    private String mTitle;

    public String getDescription() {
        return mDescription;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getLink() {
        return mLink;
    }

    /**
     * "shareTitle" and "title" are separate keys. This one is the title of the shared item, while
     * getTitle returns the title of the whole share screen.
     */
    public String getShareTitle() {
        return mShareTitle;
    }

    /**
     * The state arrives as free text; nothing here limits it to particular values.
     */
    public String getState() {
        return mState;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public void setLink(String link) {
        mLink = link;
    }

    public void setShareTitle(String shareTitle) {
        mShareTitle = shareTitle;
    }

    public void setState(String state) {
        mState = state;
    }

    public void setTitle(String title) {
        mTitle = title;
    }
}
