/*
 * Holds the combined state of one slice group: status, downloaded and total byte counts, a tag, an
 * error code and an HTTP status. Like the slice record, it moves between a database row (the
 * Cursor constructor and toContentValues, which share eight column names) and a Parcel
 * (writeToParcel and the Parcel constructor, which share a field order). The name field is set and
 * read only in memory. No row or parcel path reads or writes it, so it is null after either round
 * trip.
 */
package com.quavivik.ocs.slice.download.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class SliceGroupInfo implements Parcelable {
    private long                   mId;
    private long                   mGroupId;
    private int                    mStatus;
    private long                   mDownloadedSize;
    private long                   mTotalSize;
    private String                 mTag;
    private int                    mErrorCode;
    private int                    mHttpStatus;
    private String name;

    /**
     * Status and HTTP status stay at their default of 0, and tag and name stay null.
     */
    public SliceGroupInfo() {
        mId = 0;
        mGroupId = 0;//默认的
        mErrorCode = 0;
    }

    /**
     * Expects the cursor on a row whose projection has all eight group columns.
     * getColumnIndexOrThrow throws IllegalArgumentException for any that is absent. The name is
     * left null.
     */
    public SliceGroupInfo(Cursor cursor) {
        mId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        mGroupId = cursor.getLong(cursor.getColumnIndexOrThrow("group_id"));
        mStatus = cursor.getInt(cursor.getColumnIndexOrThrow("group_status"));
        mDownloadedSize = cursor.getLong(cursor.getColumnIndexOrThrow("group_downloaded"));
        mTotalSize = cursor.getLong(cursor.getColumnIndexOrThrow("total_size"));
        mTag = cursor.getString(cursor.getColumnIndexOrThrow("group_tag"));
        mErrorCode = cursor.getInt(cursor.getColumnIndexOrThrow("error_code"));
        mHttpStatus = cursor.getInt(cursor.getColumnIndexOrThrow("http_status"));
    }

    /**
     * Keys match those the Cursor constructor reads, and _id is included even when 0. The name is
     * not written.
     */
    public ContentValues toContentValues(){
        ContentValues values = new ContentValues();
        values.put("_id", mId);
        values.put("group_id", mGroupId);
        values.put("group_status", mStatus);
        values.put("group_downloaded", mDownloadedSize);
        values.put("total_size", mTotalSize);
        values.put("group_tag", mTag);
        values.put("error_code", mErrorCode);
        values.put("http_status", mHttpStatus);
        return values;
    }

    /**
     * Android finds this field by the exact name CREATOR. Each instance is rebuilt through the
     * Parcel constructor.
     */
    public static final Creator<SliceGroupInfo> CREATOR = new Creator<SliceGroupInfo>() {
        @Override
        public SliceGroupInfo createFromParcel(Parcel in) {
            return new SliceGroupInfo(in);
        }

        @Override
        public SliceGroupInfo[] newArray(int size) {
            return new SliceGroupInfo[size];
        }
    };

    public String getName() {
        return name;
    }

    public long getDownloadedSize() {
        return mDownloadedSize;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public long getGroupId() {
        return mGroupId;
    }

    public int getHttpStatus() {
        return mHttpStatus;
    }

    public long getId() {
        return mId;
    }

    public int getStatus() {
        return mStatus;
    }

    public String getTag() {
        return mTag;
    }

    public long getTotalSize() {
        return mTotalSize;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.mDownloadedSize = downloadedSize;
    }
    public void setErrorCode(int errorCode) {
        this.mErrorCode = errorCode;
    }
    public void setGroupId(long groupId) {
        this.mGroupId = groupId;
    }

    public void setHttpStatus(int httpStatus) {
        this.mHttpStatus = httpStatus;
    }

    public void setId(long id) {
        this.mId = id;
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }

    public void setTag(String tag) {
        this.mTag = tag;
    }

    public void setTotalSize(long totalSize) {
        this.mTotalSize = totalSize;
    }

    @Override
    public String toString() {
        return "SliceGroupInfo{" +
                "mId=" + mId +
                ", mGroupId=" + mGroupId +
                ", mStatus=" + mStatus +
                ", mDownloadedSize=" + mDownloadedSize +
                ", mTotalSize=" + mTotalSize +
                ", mTag='" + mTag + '\'' +
                ", mErrorCode=" + mErrorCode +
                ", mHttpStatus=" + mHttpStatus +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is id, group id, status, downloaded, total, tag, error code, HTTP status. It must
     * stay identical to the Parcel constructor, or every later field is misread.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(mId);
        parcel.writeLong(mGroupId);
        parcel.writeInt(mStatus);
        parcel.writeLong(mDownloadedSize);
        parcel.writeLong(mTotalSize);
        parcel.writeString(mTag);
        parcel.writeInt(mErrorCode);
        parcel.writeInt(mHttpStatus);
    }

    /**
     * Mirrors writeToParcel field for field. The name is not part of the parcel, so it starts
     * null.
     */
    public SliceGroupInfo(Parcel in) {
        mId = in.readLong();
        mGroupId = in.readLong();
        mStatus = in.readInt();
        mDownloadedSize = in.readLong();
        mTotalSize = in.readLong();
        mTag = in.readString();
        mErrorCode = in.readInt();
        mHttpStatus = in.readInt();
    }
}
