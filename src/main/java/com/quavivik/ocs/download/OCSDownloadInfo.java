package com.quavivik.ocs.download;

import android.content.ContentValues;
import android.database.Cursor;

import app.download.db.DownloadColumns;

/**
 * One row of the offline courseware table (app.download.db.DownloadDatabaseHelper): a lesson's
 * package, who downloads it and how far it got. The Cursor constructor and toContentValues use the
 * names in DownloadColumns.
 */
public class OCSDownloadInfo {
    private long mId;
    /** Slice group id given by SliceDownloadManager, 0 until the package is queued there. */
    private long mDownloadId;
    private String mUserId;
    private long mClassId;
    private String mClassName;
    /** Courseware key sent with the courseware request. */
    private String mClassKey;
    private long mLessonId;
    private String mLessonName;
    /** Lesson type; 5 is a video lesson. */
    private int mLessonIndex;
    private int mLessonVersion;
    private int mIsLock;
    private String mDownloadUrl;
    private int mStatus;
    private long mFileSize;
    private long mDownloadedSize;
    private String mFilePath;
    private int mErrorCode;
    private long mAddTime;
    private long mModifyTime;
    private int mHttpCode;
    private String mUserSign;
    private String mTenantId;
    private String mExtra;
    private boolean mSliceDownload;

    public OCSDownloadInfo() {
    }

    public OCSDownloadInfo(Cursor cursor) {
        mId = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadColumns.ID));
        mDownloadId = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadColumns.DOWNLOAD_ID));
        mUserId = cursor.getString(cursor.getColumnIndexOrThrow(DownloadColumns.USER_ID));
        mClassId = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadColumns.CLASS_ID));
        mClassName = cursor.getString(cursor.getColumnIndexOrThrow(DownloadColumns.CLASS_NAME));
        mClassKey = cursor.getString(cursor.getColumnIndexOrThrow(DownloadColumns.CLASS_KEY));
        mLessonId = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadColumns.LESSON_ID));
        mLessonName = cursor.getString(cursor.getColumnIndexOrThrow(DownloadColumns.LESSON_NAME));
        mLessonIndex = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadColumns.LESSON_INDEX));
        mLessonVersion = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadColumns.LESSON_VERSION));
        mIsLock = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadColumns.ISLOCK));
        mDownloadUrl = cursor.getString(cursor.getColumnIndexOrThrow(DownloadColumns.DOWNLOAD_URL));
        mStatus = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadColumns.DOWNLOAD_STATUS));
        mFileSize = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadColumns.FILE_SIZE));
        mDownloadedSize = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadColumns.DOWNLOADED_SIZE));
        mFilePath = cursor.getString(cursor.getColumnIndexOrThrow(DownloadColumns.FILE_PATH));
        mErrorCode = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadColumns.ERROR_CODE));
        mAddTime = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadColumns.ADD_TIME));
        mModifyTime = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadColumns.MODIFY_TIME));
        mHttpCode = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadColumns.HTTP_STATUS));
        mUserSign = cursor.getString(cursor.getColumnIndexOrThrow(DownloadColumns.USER_SIGN));
        mTenantId = cursor.getString(cursor.getColumnIndexOrThrow(DownloadColumns.TENANT_ID));
        mExtra = cursor.getString(cursor.getColumnIndexOrThrow(DownloadColumns.EXTRA));
        mSliceDownload = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadColumns.IS_SLICE_DOWNLOAD)) == 1;
    }

    /**
     * Every column but _id and prompted, times and sizes included, so an update keeps the row as
     * this object holds it.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(DownloadColumns.DOWNLOAD_ID, mDownloadId);
        values.put(DownloadColumns.USER_ID, mUserId);
        values.put(DownloadColumns.CLASS_ID, mClassId);
        values.put(DownloadColumns.CLASS_NAME, mClassName == null ? "" : mClassName);
        values.put(DownloadColumns.CLASS_KEY, mClassKey);
        values.put(DownloadColumns.LESSON_ID, mLessonId);
        values.put(DownloadColumns.LESSON_NAME, mLessonName == null ? "" : mLessonName);
        values.put(DownloadColumns.LESSON_INDEX, mLessonIndex);
        values.put(DownloadColumns.LESSON_VERSION, mLessonVersion);
        values.put(DownloadColumns.ISLOCK, mIsLock);
        values.put(DownloadColumns.DOWNLOAD_URL, mDownloadUrl);
        values.put(DownloadColumns.DOWNLOAD_STATUS, mStatus);
        values.put(DownloadColumns.FILE_SIZE, mFileSize);
        values.put(DownloadColumns.DOWNLOADED_SIZE, mDownloadedSize);
        values.put(DownloadColumns.FILE_PATH, mFilePath);
        values.put(DownloadColumns.ERROR_CODE, mErrorCode);
        values.put(DownloadColumns.ADD_TIME, mAddTime);
        values.put(DownloadColumns.MODIFY_TIME, mModifyTime);
        values.put(DownloadColumns.HTTP_STATUS, mHttpCode);
        values.put(DownloadColumns.USER_SIGN, mUserSign);
        values.put(DownloadColumns.TENANT_ID, mTenantId);
        values.put(DownloadColumns.EXTRA, mExtra);
        values.put(DownloadColumns.IS_SLICE_DOWNLOAD, mSliceDownload ? 1 : 0);
        return values;
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public long getDownloadId() {
        return mDownloadId;
    }

    public void setDownloadId(long downloadId) {
        mDownloadId = downloadId;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public long getClassId() {
        return mClassId;
    }

    public void setClassId(long classId) {
        mClassId = classId;
    }

    public String getClassName() {
        return mClassName;
    }

    public void setClassName(String className) {
        mClassName = className;
    }

    public String getClassKey() {
        return mClassKey;
    }

    public void setClassKey(String classKey) {
        mClassKey = classKey;
    }

    public long getLessonId() {
        return mLessonId;
    }

    public void setLessonId(long lessonId) {
        mLessonId = lessonId;
    }

    public String getLessonName() {
        return mLessonName;
    }

    public void setLessonName(String lessonName) {
        mLessonName = lessonName;
    }

    public int getLessonIndex() {
        return mLessonIndex;
    }

    public void setLessonIndex(int lessonIndex) {
        mLessonIndex = lessonIndex;
    }

    public int getLessonVersion() {
        return mLessonVersion;
    }

    public void setLessonVersion(int lessonVersion) {
        mLessonVersion = lessonVersion;
    }

    public int getIsLock() {
        return mIsLock;
    }

    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        mDownloadUrl = downloadUrl;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public long getFileSize() {
        return mFileSize;
    }

    public void setFileSize(long fileSize) {
        mFileSize = fileSize;
    }

    public long getDownloadedSize() {
        return mDownloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        mDownloadedSize = downloadedSize;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    public long getAddTime() {
        return mAddTime;
    }

    public void setAddTime(long addTime) {
        mAddTime = addTime;
    }

    public long getModifyTime() {
        return mModifyTime;
    }

    public void setModifyTime(long modifyTime) {
        mModifyTime = modifyTime;
    }

    public int getHttpCode() {
        return mHttpCode;
    }

    public void setHttpCode(int httpCode) {
        mHttpCode = httpCode;
    }

    public String getUserSign() {
        return mUserSign;
    }

    public void setUserSign(String userSign) {
        mUserSign = userSign;
    }

    public String getTenantId() {
        return mTenantId;
    }

    public String getExtra() {
        return mExtra;
    }

    public boolean isSliceDownload() {
        return mSliceDownload;
    }

    public void setSliceDownload(boolean sliceDownload) {
        mSliceDownload = sliceDownload;
    }
}
