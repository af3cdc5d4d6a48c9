package com.quavivik.ocs.slice.download.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.quavivik.download.model.DownloadInfo;

import sdk.player.common.constants.Constants;
import app.util.ArgFormatter;

public class SliceDownloadInfo implements Parcelable {
    private long                   mId;
    private long                   mGroupId;
    private long                   mDownloadId;
    private String                 mDownloadUrl;
    private int                    mDownloadStatus;
    private long                   mFileSize;
    private String                 mFileName;
    private long                   mDownloadedSize;
    private String                 mFilePath;
    private String                 mMd5;
    private long                   mAddEngineTime;
    private String                 mExtra;

    public SliceDownloadInfo() {
        mId = 0;
        mGroupId = 0;//默认的
        mDownloadId = 0;
    }

    /**
     * Fields other than URL, size and MD5 keep Java defaults: zero ids, status and progress, and
     * null name, path and extra.
     */
    public SliceDownloadInfo(String downloadUrl, long fileSize, String md5) {
        this.mDownloadUrl = downloadUrl;
        this.mFileSize = fileSize;
        this.mMd5 = md5;
    }


    /**
     * Reads the row the cursor is positioned on. getColumnIndexOrThrow throws
     * IllegalArgumentException if any of the twelve columns is missing from the projection.
     */
    public SliceDownloadInfo(Cursor cursor) {
        mId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        mGroupId = cursor.getLong(cursor.getColumnIndexOrThrow("group_id"));
        mDownloadId = cursor.getLong(cursor.getColumnIndexOrThrow("task_id"));
        mDownloadUrl = cursor.getString(cursor.getColumnIndexOrThrow("task_url"));
        mDownloadStatus = cursor.getInt(cursor.getColumnIndexOrThrow("download_status"));
        mFileSize = cursor.getLong(cursor.getColumnIndexOrThrow("total_bytes"));
        mFileName = cursor.getString(cursor.getColumnIndexOrThrow("task_filename"));
        mDownloadedSize = cursor.getLong(cursor.getColumnIndexOrThrow("downloaded_bytes"));
        mFilePath = cursor.getString(cursor.getColumnIndexOrThrow("file_path"));
        mMd5 = cursor.getString(cursor.getColumnIndexOrThrow("_md5"));
        mExtra = cursor.getString(cursor.getColumnIndexOrThrow("extra"));
        mAddEngineTime = cursor.getLong(cursor.getColumnIndexOrThrow("add_engine_time"));
    }

    /**
     * Joins with an underscore, so combineKey("seg1", "u1") gives "seg1_u1". A null part becomes
     * the text "null" through string concatenation.
     */
    public static String combineKey(String fileName, String url) {
        return fileName + "_" + url;
    }

    public void setMd5(String md5) {
        this.mMd5 = md5;
    }

    /**
     * Uses the same column names the Cursor constructor reads, and always includes _id, even when
     * it is still 0.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("_id", mId);
        values.put("group_id", mGroupId);
        values.put("task_id", mDownloadId);
        values.put("task_url", mDownloadUrl);
        values.put("download_status", mDownloadStatus);
        values.put("total_bytes", mFileSize);
        values.put("task_filename", mFileName);
        values.put("downloaded_bytes", mDownloadedSize);
        values.put("file_path", mFilePath);
        values.put("_md5", mMd5);
        values.put("extra", mExtra);
        values.put("add_engine_time", mAddEngineTime);
        return values;
    }
    /**
     * Android looks up this public static field by the name CREATOR to rebuild instances from a
     * Parcel. Each instance is built by the Parcel constructor.
     */
    public static final Creator<SliceDownloadInfo> CREATOR = new Creator<SliceDownloadInfo>() {
        @Override
        public SliceDownloadInfo createFromParcel(Parcel parcel) {
            return new SliceDownloadInfo(parcel);
        }

        @Override
        public SliceDownloadInfo[] newArray(int size) {
            return new SliceDownloadInfo[size];
        }
    };

    public long getAddEngineTime() {
        return mAddEngineTime;
    }

    public long getDownloadId() {
        return mDownloadId;
    }

    public int getDownloadStatus() {
        return mDownloadStatus;
    }

    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    public long getDownloadedSize() {
        return mDownloadedSize;
    }

    public String getExtra() {
        return mExtra;
    }

    public String getFileName() {
        return mFileName;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public long getFileSize() {
        return mFileSize;
    }

    public long getGroupId() {
        return mGroupId;
    }

    public long getId() {
        return mId;
    }

    public String getMd5() {
        return mMd5;
    }

    /**
     * Copies only URL, path, name, MD5 and group id. The file name fills both the file name and
     * the target name. Download id, status, sizes, extra and engine time are not carried over.
     */
    public DownloadInfo toDownloadInfo() {
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setTaskUrl(getDownloadUrl());
        downloadInfo.setFilePath(getFilePath());
        downloadInfo.setFileName(getFileName());
        downloadInfo.setTargetName(getFileName());
        downloadInfo.setMimeType(Constants.MIME_TYPE);
        // Built from file name and URL, so two slices with the same name and URL get the same task
        // id.
        downloadInfo.setTaskId(SliceDownloadInfo.combineKey(getFileName(), getDownloadUrl()));
        downloadInfo.setMd5(getMd5());
        // The group id travels as formatted text in the first plus-info slot.
        downloadInfo.setPlusInfo1(ArgFormatter.format(getGroupId()));
        return downloadInfo;
    }

    public void setAddEngineTime(long addEngineTime) {
        this.mAddEngineTime = addEngineTime;
    }

    public void setDownloadId(long downloadId) {
        this.mDownloadId = downloadId;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.mDownloadStatus = downloadStatus;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.mDownloadUrl = downloadUrl;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.mDownloadedSize = downloadedSize;
    }

    /**
     * Lists every field except that none are masked, including URL, path and MD5.
     */
    @Override
    public String toString() {
        return "SliceDownloadInfo{" +
                "mId=" + mId +
                ", mGroupId=" + mGroupId +
                ", mDownloadId=" + mDownloadId +
                ", mDownloadUrl='" + mDownloadUrl + '\'' +
                ", mDownloadStatus=" + mDownloadStatus +
                ", mFileSize=" + mFileSize +
                ", mFileName='" + mFileName + '\'' +
                ", mDownloadedSize=" + mDownloadedSize +
                ", mFilePath='" + mFilePath + '\'' +
                ", mMd5='" + mMd5 + '\'' +
                ", mAddEngineTime=" + mAddEngineTime +
                ", mExtra='" + mExtra + '\'' +
                '}';
    }

    public void setExtra(String extra) {
        this.mExtra = extra;
    }

    public void setFileName(String fileName) {
        this.mFileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.mFilePath = filePath;
    }

    /**
     * Zero declares that the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the read order in the Parcel constructor exactly. Swapping two
     * writes would shift every later field, for example reading a long into the wrong slot. The
     * flags argument is ignored.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(mId);
        parcel.writeLong(mGroupId);
        parcel.writeLong(mDownloadId);
        parcel.writeString(mDownloadUrl);
        parcel.writeInt(mDownloadStatus);
        parcel.writeLong(mFileSize);
        parcel.writeString(mFileName);
        parcel.writeLong(mDownloadedSize);
        parcel.writeString(mFilePath);
        parcel.writeString(mMd5);
        parcel.writeString(mExtra);
        parcel.writeLong(mAddEngineTime);
    }

    public void setFileSize(long fileSize) {
        this.mFileSize = fileSize;
    }

    public void setGroupId(long groupId) {
        this.mGroupId = groupId;
    }

    public void setId(long id) {
        this.mId = id;
    }

    /**
     * Reads the twelve fields in the exact order writeToParcel wrote them.
     */
    public SliceDownloadInfo(Parcel in) {
        mId = in.readLong();
        mGroupId = in.readLong();
        mDownloadId = in.readLong();
        mDownloadUrl = in.readString();
        mDownloadStatus = in.readInt();
        mFileSize = in.readLong();
        mFileName = in.readString();
        mDownloadedSize = in.readLong();
        mFilePath = in.readString();
        mMd5 = in.readString();
        mExtra = in.readString();
        mAddEngineTime = in.readLong();
    }
}
