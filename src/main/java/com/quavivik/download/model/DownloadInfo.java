/*
 * Holds one download task's record and converts it between three forms: ContentValues keyed by
 * column names, the current row of a database Cursor, and a Parcel. The ContentValues constructor,
 * the Cursor constructor and toContentValues all use the same nineteen column names, so a record
 * written with toContentValues can be read back by either constructor. The Parcel constructor must
 * read fields in exactly the order writeToParcel writes them. Builder fills a fresh instance
 * through the setters and returns that same instance from build.
 */
package com.quavivik.download.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class DownloadInfo implements Parcelable {
    /**
     * Zero is the starting value for rowId, the byte counts, errorCode and both times until a
     * constructor or setter replaces it.
     */
    public static final int DEFAULT_VALUE = 0;

    /**
     * Parcelable needs this static field to recreate objects. It delegates to the Parcel
     * constructor, so that constructor's read order must stay in step with writeToParcel.
     */
    public static final Creator<DownloadInfo> CREATOR = new Creator<DownloadInfo>() {
        @Override
        public DownloadInfo createFromParcel(Parcel source) {
            return new DownloadInfo(source);
        }

        @Override
        public DownloadInfo[] newArray(int size) {
            return new DownloadInfo[size];
        }
    };

    /**
     * The no-argument, two-, five- and six-argument constructors keep these initial values,
     * including priority 10 and status 190. The ContentValues, Cursor and Parcel constructors
     * overwrite every field.
     */
    private long rowId = DEFAULT_VALUE;
    // the key used to hash for a task
    private String taskId;
    // the url of a task
    private String taskUrl;
    // the storage address of file
    private String filePath;
    // priority for task
    private int priority = 10;
    // the status of task
    private int status = 190;
    // the real size of a file to downloading, unit use byte
    private long totalBytes = DEFAULT_VALUE;
    // the progress of current downloading file, unit use byte
    private long downloadedBytes = DEFAULT_VALUE;
    /**
     * Stored under the error_code key. It stays zero unless a source row or setErrorCode supplies
     * a value.
     */
    private int errorCode = DEFAULT_VALUE;
    // time stamp
    private long timestamp = DEFAULT_VALUE;
    // task latest modify time
    private long modifyTime = DEFAULT_VALUE;
    /**
     * Stored under target_name. It is kept separate from fileName, which uses the task_filename
     * key.
     */
    private String targetName;
    private String fileName;
    /**
     * The three plus_info fields are stored under plus_info_1 to plus_info_3 and are only copied
     * in and out, never interpreted here.
     */
    private String plusInfo1;
    private String plusInfo2;
    private String plusInfo3;
    private String mimeType;
    /**
     * A primitive int, so it reads 0 when no source has set it.
     */
    private int httpStatus;
    /**
     * Stored under the _md5 key. It is set only by the six-argument constructor, setMd5 or a full
     * source row.
     */
    private String md5;

    /**
     * Leaves all defaults in place; Builder starts from this constructor.
     */
    public DownloadInfo() {

    }

    /**
     * getAsLong and getAsInteger return boxed values that are unboxed into primitive fields. If
     * any numeric key such as _id or http_status is missing or null, this throws
     * NullPointerException. A missing string key only leaves that field null.
     */
    public DownloadInfo(ContentValues values) {
        this.rowId = values.getAsLong("_id");
        this.taskId = values.getAsString("task_id");
        this.taskUrl = values.getAsString("task_url");
        this.filePath = values.getAsString("file_path");
        this.priority = values.getAsInteger("task_priority");
        this.status = values.getAsInteger("task_status");
        this.totalBytes = values.getAsLong("total_bytes");
        this.downloadedBytes = values.getAsLong("downloaded_bytes");
        this.errorCode = values.getAsInteger("error_code");
        this.timestamp = values.getAsLong("task_timestamp");
        this.modifyTime = values.getAsLong("task_modify_time");
        this.targetName = values.getAsString("target_name");
        this.fileName = values.getAsString("task_filename");
        this.plusInfo1 = values.getAsString("plus_info_1");
        this.plusInfo2 = values.getAsString("plus_info_2");
        this.plusInfo3 = values.getAsString("plus_info_3");
        this.mimeType = values.getAsString("mime_type");
        this.httpStatus = values.getAsInteger("http_status");
        this.md5 = values.getAsString("_md5");
    }

    /**
     * Sets only the URL and path. taskId stays null, rowId 0, priority 10 and status 190.
     */
    public DownloadInfo(String taskUrl, String filePath) {
        this.taskUrl = taskUrl;
        this.filePath = filePath;
    }

    /**
     * Like the six-argument form, but leaves md5 null.
     */
    public DownloadInfo(String taskId, String taskUrl, String filePath,
                        String targetName, String mimeType) {
        this.taskId = taskId;
        this.taskUrl = taskUrl;
        this.filePath = filePath;
        this.targetName = targetName;
        this.mimeType = mimeType;
    }

    public DownloadInfo(String taskId, String taskUrl, String filePath,
                        String targetName, String mimeType, String md5) {
        this.taskId = taskId;
        this.taskUrl = taskUrl;
        this.filePath = filePath;
        this.targetName = targetName;
        this.mimeType = mimeType;
        this.md5 = md5;
    }

    /**
     * Reads in the exact sequence writeToParcel writes: long, three strings, two ints, two longs,
     * int, two longs, six strings, int, string. Reordering either side shifts every later read
     * onto the wrong field.
     */
    public DownloadInfo(Parcel in) {
        this.rowId = in.readLong();
        this.taskId = in.readString();
        this.taskUrl = in.readString();
        this.filePath = in.readString();
        this.priority = in.readInt();
        this.status = in.readInt();
        this.totalBytes = in.readLong();
        this.downloadedBytes = in.readLong();
        this.errorCode = in.readInt();
        this.timestamp = in.readLong();
        this.modifyTime = in.readLong();
        this.targetName = in.readString();
        this.fileName = in.readString();
        this.plusInfo1 = in.readString();
        this.plusInfo2 = in.readString();
        this.plusInfo3 = in.readString();
        this.mimeType = in.readString();
        this.httpStatus = in.readInt();
        this.md5 = in.readString();
    }

    /**
     * Reads the cursor's current row, so the cursor must already be positioned on one.
     * getColumnIndexOrThrow throws IllegalArgumentException if the query did not project any of
     * the nineteen named columns.
     */
    public DownloadInfo(Cursor c) {
        this.rowId = c.getLong(c.getColumnIndexOrThrow("_id"));
        this.taskId = c.getString(c.getColumnIndexOrThrow("task_id"));
        this.taskUrl = c.getString(c.getColumnIndexOrThrow("task_url"));
        this.filePath = c.getString(c.getColumnIndexOrThrow("file_path"));
        this.priority = c.getInt(c.getColumnIndexOrThrow("task_priority"));
        this.status = c.getInt(c.getColumnIndexOrThrow("task_status"));
        this.totalBytes = c.getLong(c.getColumnIndexOrThrow("total_bytes"));
        this.downloadedBytes = c.getLong(c.getColumnIndexOrThrow("downloaded_bytes"));
        this.errorCode = c.getInt(c.getColumnIndexOrThrow("error_code"));
        this.timestamp = c.getLong(c.getColumnIndexOrThrow("task_timestamp"));
        this.modifyTime = c.getLong(c.getColumnIndexOrThrow("task_modify_time"));
        this.targetName = c.getString(c.getColumnIndexOrThrow("target_name"));
        this.fileName = c.getString(c.getColumnIndexOrThrow("task_filename"));
        this.plusInfo1 = c.getString(c.getColumnIndexOrThrow("plus_info_1"));
        this.plusInfo2 = c.getString(c.getColumnIndexOrThrow("plus_info_2"));
        this.plusInfo3 = c.getString(c.getColumnIndexOrThrow("plus_info_3"));
        this.mimeType = c.getString(c.getColumnIndexOrThrow("mime_type"));
        this.httpStatus = c.getInt(c.getColumnIndexOrThrow("http_status"));
        this.md5 = c.getString(c.getColumnIndexOrThrow("_md5"));
    }

    /**
     * Always puts _id, even when rowId is still 0, and puts null strings as null values. As a
     * result, the ContentValues constructor can read back every numeric key it needs.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("_id", rowId);
        values.put("task_id", taskId);
        values.put("task_url", taskUrl);
        values.put("file_path", filePath);
        values.put("task_priority", priority);
        values.put("task_status", status);
        values.put("total_bytes", totalBytes);
        values.put("downloaded_bytes", downloadedBytes);
        values.put("error_code", errorCode);
        values.put("task_timestamp", timestamp);
        values.put("task_modify_time", modifyTime);
        values.put("target_name", targetName);
        values.put("task_filename", fileName);
        values.put("plus_info_1", plusInfo1);
        values.put("plus_info_2", plusInfo2);
        values.put("plus_info_3", plusInfo3);
        values.put("mime_type", mimeType);
        values.put("http_status", httpStatus);
        values.put("_md5", md5);
        return values;
    }

    /**
     * A null array returns null and an empty array returns an empty array. A null element throws
     * NullPointerException when its toContentValues is called.
     */
    public static ContentValues[] toContentValuesArray(DownloadInfo[] infos) {
        if (null == infos) {
            return null;
        }
        int length = infos.length;
        ContentValues[] valuesArray = new ContentValues[length];

        for (int i = 0; i < length; i++) {
            valuesArray[i] = infos[i].toContentValues();
        }

        return valuesArray;
    }

    /**
     * Same as the ContentValues constructor, including its NullPointerException on a missing
     * numeric key.
     */
    public static DownloadInfo fromContentValues(ContentValues values) {
        return new DownloadInfo(values);
    }

    public void setHttpStatus(int httpStatus) {
        this.httpStatus = httpStatus;
    }

    public void setId(long id) {
        this.rowId = id;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setPlusInfo1(String plusInfo1) {
        this.plusInfo1 = plusInfo1;
    }

    public void setPlusInfo2(String plusInfo2) {
        this.plusInfo2 = plusInfo2;
    }

    public void setPlusInfo3(String plusInfo3) {
        this.plusInfo3 = plusInfo3;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public void setTaskUrl(String taskUrl) {
        this.taskUrl = taskUrl;
    }

    /**
     * Returns rowId, which is 0 until a row source or setId provides one.
     */
    public long getId() {
        return rowId;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTaskUrl() {
        return taskUrl;
    }

    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getHttpStatus() {

        return httpStatus;
    }

    public String getMd5() {
        return md5;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getFileName() {
        return fileName;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public String getPlusInfo1() {
        return plusInfo1;
    }

    public String getPlusInfo2() {
        return plusInfo2;
    }

    public String getPlusInfo3() {
        return plusInfo3;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getPriority() {
        return priority;
    }

    public int getStatus() {
        return status;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Wraps one DownloadInfo created when the builder is made. Each setter changes that object and
     * returns the builder for chaining. build returns the same object rather than a copy, so later
     * setter calls also change an already built instance, and a second build call returns the same
     * object again.
     */
    public static class Builder {
        private DownloadInfo info;

        public Builder() {
            info = new DownloadInfo();
        }

        public DownloadInfo build() {
            return info;
        }

        public Builder setTimestamp(long timestamp) {
            info.setTimestamp(timestamp);

            return this;
        }

        public Builder setDownloadedBytes(long downloadedBytes) {
            info.setDownloadedBytes(downloadedBytes);
            return this;
        }

        public Builder setErrorCode(int errorCode) {
            info.setErrorCode(errorCode);
            return this;
        }

        public Builder setFileName(String fileName) {
            info.setFileName(fileName);
            return this;
        }

        public Builder setHttpStatus(int httpStatus) {
            info.setHttpStatus(httpStatus);
            return this;
        }

        public Builder setId(long id) {
            info.setId(id);
            return this;
        }

        public Builder setMd5(String md5) {
            info.setMd5(md5);
            return this;
        }

        public Builder setMimeType(String mimeType) {
            info.setMimeType(mimeType);
            return this;
        }

        public Builder setModifyTime(long modifyTime) {
            info.setModifyTime(modifyTime);
            return this;
        }

        public Builder setFilePath(String filePath) {
            info.setFilePath(filePath);
            return this;
        }

        public Builder setPlusInfo1(String plusInfo1) {
            info.setPlusInfo1(plusInfo1);
            return this;
        }

        public Builder setPlusInfo2(String plusInfo2) {
            info.setPlusInfo2(plusInfo2);
            return this;
        }

        public Builder setPlusInfo3(String plusInfo3) {
            info.setPlusInfo3(plusInfo3);
            return this;
        }

        public Builder setPriority(int priority) {
            info.setPriority(priority);
            return this;
        }

        public Builder setStatus(int status) {
            info.setStatus(status);
            return this;
        }

        public Builder setTaskId(String taskId) {
            info.setTaskId(taskId);
            return this;
        }

        public Builder setTargetName(String targetName) {
            info.setTargetName(targetName);
            return this;
        }

        public Builder setTotalBytes(long totalBytes) {
            info.setTotalBytes(totalBytes);
            return this;
        }

        public Builder setTaskUrl(String taskUrl) {
            info.setTaskUrl(taskUrl);
            return this;
        }
    }


    /**
     * Returns 0 because writeToParcel writes only primitives and strings, with no file
     * descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is ignored. The write order here defines the layout that the Parcel
     * constructor depends on.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.rowId);
        dest.writeString(this.taskId);
        dest.writeString(this.taskUrl);
        dest.writeString(this.filePath);
        dest.writeInt(this.priority);
        dest.writeInt(this.status);
        dest.writeLong(this.totalBytes);
        dest.writeLong(this.downloadedBytes);
        dest.writeInt(this.errorCode);
        dest.writeLong(this.timestamp);
        dest.writeLong(this.modifyTime);
        dest.writeString(this.targetName);
        dest.writeString(this.fileName);
        dest.writeString(this.plusInfo1);
        dest.writeString(this.plusInfo2);
        dest.writeString(this.plusInfo3);
        dest.writeString(this.mimeType);
        dest.writeInt(this.httpStatus);
        dest.writeString(this.md5);
    }
}
