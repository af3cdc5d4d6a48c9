/*
 * Models the JSON reply of an upload service: a numeric status, a message and a list of uploaded
 * file entries, each with an id, a published URL and a metadata block. It extends ResponseData and
 * maps that base type's code accessors onto status, so getCode and setCode use the same field as
 * getStatus and setStatus. Gson fills everything from the annotated keys. The toString methods
 * nest, so printing a result prints every file and its metadata.
 */
package app.jsbridge.params;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import net.jalvovia.request.result.ResponseData;

/**
 * @用法 uploads接口的返回数据
 */

public class UploadResult extends ResponseData {

    /**
     * status : 0
     * message : string
     * data : [{"fileId":"string","publishUrl":"string","metadata":{...}}]
     */

    @SerializedName("status")
    private int mStatus;
    @SerializedName("message")
    private String mMessage;
    /**
     * Initialised to an empty list, so an instance built with new and never given data returns an
     * empty list, not null. setData(null) still replaces it.
     */
    @SerializedName("data")
    private List<UploadedFile> mData = new ArrayList<>();

    /**
     * Delegates to getStatus, so the base class's code and this class's status are one value. For
     * example, a reply with "status": 0 gives getCode() == 0.
     */
    @Override
    public int getCode() {
        return getStatus();
    }

    public List<UploadedFile> getData() {
        return mData;
    }

    @Override
    public String getMessage() {
        return mMessage;
    }

    public int getStatus() {
        return mStatus;
    }

    /**
     * Writes through setStatus, which keeps code and status in step.
     */
    @Override
    public void setCode(int status) {
        setStatus(status);
    }

    public void setData(List<UploadedFile> data) {
        mData = data;
    }

    @Override
    public void setMessage(String message) {
        mMessage = message;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    /**
     * Lists status, message and the data list. The list's own toString calls UploadedFile.toString
     * on each entry.
     */
    @Override
    public String toString() {
        return "UploadResult{" +
                "mStatus=" + mStatus +
                ", mMessage='" + mMessage + '\'' +
                ", mData=" + mData +
                '}';
    }

    /**
     * One entry of the "data" array, holding the file id, the publish URL and a nested metadata
     * object.
     */
    public static class UploadedFile {
        /**
         * fileId : string
         * publishUrl : string
         * metadata : {"duration":0,"isPrivate":true,"rawFileName":"string","size":0,"hash":"string","contentType":"string","uploadTime":"string"}
         */

        @SerializedName("fileId")
        private String mFileId;
        @SerializedName("publishUrl")
        private String mPublishUrl;
        @SerializedName("metadata")
        private FileMetadata mMetadata;

        public String getFileId() {
            return mFileId;
        }

        public FileMetadata getMetadata() {
            return mMetadata;
        }

        public String getPublishUrl() {
            return mPublishUrl;
        }

        public void setFileId(String fileId) {
            mFileId = fileId;
        }

        public void setMetadata(FileMetadata metadata) {
            mMetadata = metadata;
        }

        public void setPublishUrl(String publishUrl) {
            mPublishUrl = publishUrl;
        }

        /**
         * Output starts with "DataBean{" and embeds the metadata's toString, or "null" if there is
         * none.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "mFileId='" + mFileId + '\'' +
                    ", mPublishUrl='" + mPublishUrl + '\'' +
                    ", mMetadata=" + mMetadata +
                    '}';
        }

        /**
         * The "metadata" block of a file entry: duration, privacy flag, original file name, size,
         * hash, content type and upload time.
         */
        public static class FileMetadata {
            /**
             * duration : 0
             * isPrivate : true
             * rawFileName : string
             * size : 0
             * hash : string
             * contentType : string
             * uploadTime : string
             */

            @SerializedName("duration")
            private int mDuration;
            @SerializedName("isPrivate")
            private boolean mIsPrivate;
            @SerializedName("rawFileName")
            private String mRawFileName;
            /**
             * Held as an int, so it accepts values only up to Integer.MAX_VALUE. Gson rejects a
             * larger number in the JSON rather than truncating it.
             */
            @SerializedName("size")
            private int mSize;
            @SerializedName("hash")
            private String mHash;
            @SerializedName("contentType")
            private String mContentType;
            /**
             * Kept as the raw string from the JSON, not parsed into a date or time type.
             */
            @SerializedName("uploadTime")
            private String mUploadTime;

            public String getContentType() {
                return mContentType;
            }

            public int getDuration() {
                return mDuration;
            }

            public String getHash() {
                return mHash;
            }

            public String getRawFileName() {
                return mRawFileName;
            }

            public int getSize() {
                return mSize;
            }

            public String getUploadTime() {
                return mUploadTime;
            }

            /**
             * Uses the "is" form for the boolean. Returns false when "isPrivate" is missing.
             */
            public boolean isPrivate() {
                return mIsPrivate;
            }

            public void setContentType(String contentType) {
                mContentType = contentType;
            }

            public void setDuration(int duration) {
                mDuration = duration;
            }

            public void setHash(String hash) {
                mHash = hash;
            }

            /**
             * The parameter is named aPrivate because "private" is a Java keyword.
             */
            public void setPrivate(boolean aPrivate) {
                mIsPrivate = aPrivate;
            }

            public void setRawFileName(String rawFileName) {
                mRawFileName = rawFileName;
            }

            public void setSize(int size) {
                mSize = size;
            }

            public void setUploadTime(String uploadTime) {
                mUploadTime = uploadTime;
            }

            /**
             * Lists all seven metadata fields under the "MetadataBean{" label.
             */
            @Override
            public String toString() {
                return "MetadataBean{" +
                        "mDuration=" + mDuration +
                        ", mIsPrivate=" + mIsPrivate +
                        ", mRawFileName='" + mRawFileName + '\'' +
                        ", mSize=" + mSize +
                        ", mHash='" + mHash + '\'' +
                        ", mContentType='" + mContentType + '\'' +
                        ", mUploadTime='" + mUploadTime + '\'' +
                        '}';
            }
        }
    }
}
