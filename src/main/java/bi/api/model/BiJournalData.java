/*
 * Record type for the journal layer, implementing JournalExtras, with the same event, error, extra
 * data and file fields as BiData plus an app key, a LifecycleAction, a LogType and a timestamp. It
 * has an implicit public constructor and plain setters, so any caller fills it field by field;
 * there are no builders or checks. The file is named mUploadFile here but holds the same kind of
 * value BiData keeps in file.
 */
package bi.api.model;

import android.app.Activity;

import app.journal.payload.JournalExtras;

import java.io.File;

/**
 * Journal数据
 *
 */
public class BiJournalData implements JournalExtras {
    /**
     * Activity相关属性
     */
    private String mActivityName;

    /**
     * 应用编号
     */
    private String mAppKey;

    /**
     * 事件编号
     */
    private String mEventID;

    /**
     * 事件类型
     */
    private String mEventType;

    /**
     * 次数
     */
    private Long mCount;

    /**
     * 持续时间
     */
    private Long mDuration;

    /**
     * 事件标签
     */
    private String mEventLabel;

    /**
     * 当前次数
     */
    private String mEventTriggerCount;

    /**
     * 事件数据
     */
    private BiParams mEventData;

    /**
     * 额外信息储存
     */
    private BiParams mExtraData;

    /**
     * 异常信息
     */
    private String mStacktrace;

    /**
     * 错误项目类型
     */
    private String mErrorProjectType;

    /**
     * 上传文件
     */
    private File mUploadFile;

    /**
     * 日志行为
     */
    private LifecycleAction mBIAction;

    /**
     * 日志类型
     */
    private LogType mLogType;

    /**
     * 时间戳
     */
    private long mTimeStamp;

    public String getActivityName() {
        return mActivityName;
    }

    public String getAppKey() {
        return mAppKey;
    }

    /**
     * The lifecycle step that produced the record; null until setBIAction is called.
     */
    public LifecycleAction getBIAction() {
        return mBIAction;
    }

    public Long getCount() {
        return mCount;
    }

    public Long getDuration() {
        return mDuration;
    }

    public String getErrorProjectType() {
        return mErrorProjectType;
    }

    public BiParams getEventData() {
        return mEventData;
    }

    public String getEventID() {
        return mEventID;
    }

    public String getEventLabel() {
        return mEventLabel;
    }

    public String getEventTriggerCount() {
        return mEventTriggerCount;
    }

    public String getEventType() {
        return mEventType;
    }

    public BiParams getExtraData() {
        return mExtraData;
    }

    /**
     * Category of the record, null until set; LogType.to converts a stored numeric code back to a
     * constant.
     */
    public LogType getLogType() {
        return mLogType;
    }

    public String getStacktrace() {
        return mStacktrace;
    }

    /**
     * Primitive, so it reads 0 until setTimeStamp is called.
     */
    public long getTimeStamp() {
        return mTimeStamp;
    }

    public File getUploadFile() {
        return mUploadFile;
    }

    /**
     * Uses getLocalClassName, the activity's class name relative to the application package,
     * whereas BiData's builders store the fully qualified name, so one screen can be named
     * differently in the two types. A null activity throws NullPointerException.
     */
    public void setActivityName(Activity activity) {
        mActivityName = activity.getLocalClassName();
    }

    public void setAppKey(String appKey) {
        mAppKey = appKey;
    }

    public void setBIAction(LifecycleAction BIAction) {
        mBIAction = BIAction;
    }

    public void setCount(Long count) {
        mCount = count;
    }

    public void setDuration(Long duration) {
        mDuration = duration;
    }

    public void setErrorProjectType(String errorProjectType) {
        mErrorProjectType = errorProjectType;
    }

    public void setEventData(BiParams eventData) {
        mEventData = eventData;
    }

    public void setEventID(String eventID) {
        mEventID = eventID;
    }

    public void setEventLabel(String eventLabel) {
        mEventLabel = eventLabel;
    }

    public void setEventTriggerCount(String eventTriggerCount) {
        mEventTriggerCount = eventTriggerCount;
    }

    public void setEventType(String eventType) {
        mEventType = eventType;
    }

    public void setExtraData(BiParams extraData) {
        mExtraData = extraData;
    }

    public void setLogType(LogType logType) {
        mLogType = logType;
    }

    public void setStacktrace(String stacktrace) {
        mStacktrace = stacktrace;
    }

    public void setTimeStamp(long timeStamp) {
        mTimeStamp = timeStamp;
    }

    public void setUploadFile(File uploadFile) {
        mUploadFile = uploadFile;
    }

    /**
     * Lists fields in a different order from their declarations, with the activity name after the
     * event data.
     */
    @Override
    public String toString() {
        return "BIJournalData{" +
                "mAppKey='" + mAppKey + '\'' +
                ", mEventID='" + mEventID + '\'' +
                ", mEventType='" + mEventType + '\'' +
                ", mCount=" + mCount +
                ", mDuration=" + mDuration +
                ", mEventLabel='" + mEventLabel + '\'' +
                ", mEventTriggerCount='" + mEventTriggerCount + '\'' +
                ", mEventData=" + mEventData +
                ", mActivityName='" + mActivityName + '\'' +
                ", mExtraData=" + mExtraData +
                ", mStacktrace='" + mStacktrace + '\'' +
                ", mErrorProjectType='" + mErrorProjectType + '\'' +
                ", mUploadFile=" + mUploadFile +
                ", mBIAction=" + mBIAction +
                ", mLogType=" + mLogType +
                ", mTimeStamp=" + mTimeStamp +
                '}';
    }

    /**
     * Overload that stores the name as given, null included, without the local-name conversion.
     */
    public void setActivityName(String activityName) {
        mActivityName = activityName;
    }
}
