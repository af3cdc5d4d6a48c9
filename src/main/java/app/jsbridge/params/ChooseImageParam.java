/*
 * Carries the arguments of an image-picking request: three callback names under "cancel", "fail"
 * and "success", plus a picture count under "count". Gson populates the fields from the JSON keys,
 * and the accessors only read and write them, with no check on the count.
 */
package app.jsbridge.params;

import app.bridge.BridgeData;
import com.google.gson.annotations.SerializedName;

/**
 * @用法 chooseImage 捕获的参数
 */

public class ChooseImageParam implements BridgeData {
    /**
     * cancel : string
     * fail : string
     * success : string
     * count : 0
     */

    /**
     * 取消按钮的返回值
     */
    @SerializedName("cancel")
    private String mCancelCallback;
    /**
     * 失败按钮的返回值
     */
    @SerializedName("fail")
    private String mFailCallback;
    /**
     * 成功按钮的返回值
     */
    @SerializedName("success")
    private String mSuccessCallback;
    /**
     * 选取的图片数字
     */
    @SerializedName("count")
    private int mMaxPictureCount;

    /**
     * Null when "cancel" is absent from the JSON.
     */
    public String getCancelCallback() {
        return mCancelCallback;
    }

    public String getFailCallback() {
        return mFailCallback;
    }

    /**
     * Returns 0 when the JSON omits "count", since an int field keeps its Java default. No lower
     * or upper bound is enforced here.
     */
    public int getMaxPictureCount() {
        return mMaxPictureCount;
    }

    public String getSuccessCallback() {
        return mSuccessCallback;
    }

    /**
     * @param cancelCallback 取消按钮的返回值
     */
    public void setCancelCallback(String cancelCallback) {
        mCancelCallback = cancelCallback;
    }

    /**
     * @param failCallback 失败按钮的返回值
     */
    public void setFailCallback(String failCallback) {
        mFailCallback = failCallback;
    }

    /**
     * @param maxPictureCount 选取的图片数字
     */
    public void setMaxPictureCount(int maxPictureCount) {
        mMaxPictureCount = maxPictureCount;
    }

    /**
     * @param successCallback 成功按钮的返回值
     */
    public void setSuccessCallback(String successCallback) {
        mSuccessCallback = successCallback;
    }
}
