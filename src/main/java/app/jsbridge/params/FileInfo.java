/*
 * Gson-mapped pair of a file's MIME type and its uri, both stored as strings from the keys
 * mimeType and uri.
 */
package app.jsbridge.params;

import app.bridge.BridgeData;
import com.google.gson.annotations.SerializedName;

/**
 * 这个类描述JS传递给Native的信息，请注意保持数据的更新
 * 这个类表示文件的类型和uri
 */
public class FileInfo implements BridgeData {

    @SerializedName("mimeType")
    private String mMimeType;

    @SerializedName("uri")
    private String mUri;

    public String getMimeType() {
        return mMimeType;
    }

    public String getUri() {
        return mUri;
    }

    public void setMimeType(String mimeType) {
        mMimeType = mimeType;
    }

    public void setUri(String uri) {
        mUri = uri;
    }
}
