/*
 * Serializable description of one lesson to be played: lesson and class IDs and names, where the
 * media lives locally, where to resume, who the user is, and switches for answer saving, player
 * type, gestures and watermarks. Callers either fill the public fields directly or use one of the
 * constructors. Any field a constructor does not take keeps its declared default, such as a play
 * position of -1, version "3", player type 1 and language "en". Two constructors derive the media
 * path from the download directory instead of taking it. mBundle is transient, so it comes back
 * null after the item is serialized and restored.
 */
package app.config;

import android.os.Bundle;

import app.download.db.OcsDownloadManager;

import java.io.Serializable;

public class LessonItem implements Serializable {



    public static final int MEDIA_TYPE_VIDEO = 5;
    public static final int MEDIA_TYPE_AUDIO = 3;
    /**
     * The .hjmp3 extension is the one AudioPlayer puts in place of .dat when its native decoder
     * branch loads a file.
     */
    public static final String MEDIA_FILE_NAME = "index.hjmp3";
    public static final String MEDIA_CONFIG_FILE_NAME = "index.xml";
    /**
     * Values for mLessonType. Since that field defaults to 0, an item counts as a normal lesson
     * unless it is set otherwise.
     */
    public static final int LESSON_TYPE_TRIAL = 1;

    public static final int LESSON_TYPE_NORMAL = 0;

    /**
     * 课程ID
     */
    public long mLessonID;
    /**
     * 课程名称
     */
    public String mLessonName;
    /**
     * 班级课程ID
     */
    public long mClassID;
    /**
     * 班级课程名称
     */
    public String mClassName;
    /**
     * 课程文件的本地路径
     */
    public String mMediaPath;
    /**
     * 播放进度
     */
    public int mPlayPosition = -1;
    /**
     * 用户名
     */
    public String mUserName = "";
    /**
     * 用户昵称
     */
    public String mNikeName = "";
    /**
     * 用户ID
     */
    public String mUserID;
    /**
     * 用户Token
     */
    public String mUserToken;
    /**
     * 媒体类型
     */
    public int mMediaType;

    /**
     * 答题记录
     */
    public String mAnswerRecords;

    /**
     * 课程版本
     */
    public String mVersion = "3";

    /**
     * 课程类型：
     * 普通课程 为0: /  /试听课程 为1
     */
    public int mLessonType;

    /**
     * May stay null; toString checks for null before printing it.
     */
    public UserPlayData mUserPlayData;

    /**
     * 是否记录回答记录
     */
    public boolean mDoSavePlayData = true;

    /**
     * 学习状态
     */
    public int mStudyStatus;

    /**
     * Typed as Serializable so whatever business payload is attached here is written out together
     * with the item.
     */
    public Serializable mBussinessData;

    /**
     * 播放器类型
     */
    public int mPlayerType = 1;

    /**
     * 课程语言
     */
    public String mLessonLanguage = "en";

    public boolean isHideContinueDialog;

    public String classScheduleId;

    /**
     * 是否加载网络数据
     */
    public boolean mIsOnline;


    /**
     * 是否为试听课
     */
    public int isTasteClass;

    /**
     * 视频播放器操作控制
     */
    public boolean mUseVideoGesture;

    /**
     * 用于自定义的播放页自己控制是否开启水印
     */
    public int mWatermark;

    public int mPageWatermark;
    /**
     * 用于自定义的播放页自己控制水印文字
     */
    public String mCopyrightWatermark;

    /**
     * 封装数据的Bundle
     */
    @Deprecated
    public transient Bundle mBundle;

    public boolean mPlayWhenQuestionPage = true;

    @Deprecated
    public int mBusinessId = 2714782;
    public int mBusinessType = 4;
    public String mXUserSign;
    public String mXTenantID;

    public boolean mCompulsoryFivePlay = false;


    /**
     * 弹幕当前用户id
     */
    public long mBarrageBusinessId;
    /**
     * 点评当前用户的数据ID
     */
    public long mEvaluateBusinessId;

    /**
     * The only setter in the class; every other field is assigned directly or through a
     * constructor.
     */
    public void setLessonLanguage (String p_lessonLanguage) {
        mLessonLanguage = p_lessonLanguage;
    }

    /**
     * Leaves every field at its declared default, for callers that assign the public fields
     * themselves.
     */
    public LessonItem() {
    }

    /**
     * Uses the given media path. The play position stays -1 and the answer-saving flag stays true.
     */
    public LessonItem(long lessonID, String lessonName, long classID, String className, String mediaPath, String userID, String userName, String userToken) {
        mLessonID = lessonID;
        mLessonName = lessonName;
        mClassID = classID;
        mClassName = className;
        mMediaPath = mediaPath;
        mUserID = userID;
        mUserName = userName;
        mUserToken = userToken;
    }

    /**
     * Builds mMediaPath as download directory, class ID and lesson ID joined by '/'; for example,
     * class 12 and lesson 345 give "<dir>/12/345". Lesson and class names stay null. The directory
     * is read from the OcsDownloadManager singleton at construction time.
     */
    public LessonItem(long lessonID, long classID, String userID, String userName, String userToken) {
        mLessonID = lessonID;
        mClassID = classID;
        mUserID = userID;
        mUserName = userName;
        mUserToken = userToken;
        mMediaPath = OcsDownloadManager.getInstance().getDownloadDir() + "/" + String.valueOf(classID) + "/" + String.valueOf(lessonID);
    }

    /**
     * Same path derivation as the constructor above, but this one also fills in the lesson and
     * class names.
     */
    public LessonItem(long lessonID, String lessonName, long classID, String className, String userID, String userName, String userToken) {
        mLessonID = lessonID;
        mLessonName = lessonName;
        mClassID = classID;
        mClassName = className;
        mUserID = userID;
        mUserName = userName;
        mUserToken = userToken;
        mMediaPath = OcsDownloadManager.getInstance().getDownloadDir() + "/" + String.valueOf(classID) + "/" + String.valueOf(lessonID);
    }

    /**
     * Adds an explicit resume position in place of the -1 default.
     */
    public LessonItem(long lessonID, String lessonName, long classID, String className, String mediaPath, int playPosition, String userID, String userName, String userToken) {
        mLessonID = lessonID;
        mLessonName = lessonName;
        mClassID = classID;
        mClassName = className;
        mMediaPath = mediaPath;
        mPlayPosition = playPosition;
        mUserID = userID;
        mUserName = userName;
        mUserToken = userToken;
    }

    /**
     * Adds answer records, saved play data and the save flag. Study status and lesson type stay 0,
     * which means a normal lesson.
     */
    public LessonItem(long lessonID, String lessonName, long classID, String className, String mediaPath, int playPosition, String userID, String userName, String userToken, String answerRecords, UserPlayData userAnswers, boolean doSavePlayData) {
        mLessonID = lessonID;
        mLessonName = lessonName;
        mClassID = classID;
        mClassName = className;
        mMediaPath = mediaPath;
        mPlayPosition = playPosition;
        mUserID = userID;
        mUserName = userName;
        mUserToken = userToken;
        mAnswerRecords = answerRecords;
        mUserPlayData = userAnswers;
        mDoSavePlayData = doSavePlayData;
    }

    /**
     * Fullest constructor; it also sets study status and lesson type.
     */
    public LessonItem(long lessonID, String lessonName, long classID, String className, String mediaPath, int playPosition, String userID, String userName, String userToken, String answerRecords, int studyStatus, int lessonType, UserPlayData userAnswers, boolean doSavePlayData) {
        mLessonID = lessonID;
        mLessonName = lessonName;
        mClassID = classID;
        mClassName = className;
        mMediaPath = mediaPath;
        mPlayPosition = playPosition;
        mUserID = userID;
        mUserName = userName;
        mUserToken = userToken;
        mAnswerRecords = answerRecords;
        mStudyStatus = studyStatus;
        mLessonType = lessonType;
        mUserPlayData = userAnswers;
        mDoSavePlayData = doSavePlayData;
    }


    /**
     * Prints the identity, path, user, type and play-data fields and leaves out the watermark,
     * business, language, online and several other fields. Play data is printed through its own
     * toString, or as "null" when absent.
     */
    @Override
    public String toString() {
        return "OCSItemEntity{"
                + "mLessonID=" + mLessonID
                + ", mLessonName='" + mLessonName + '\''
                + ", mClassID=" + mClassID
                + ", mClassName='" + mClassName + '\''
                + ", mMediaPath='" + mMediaPath + '\''
                + ", mPlayPosition=" + mPlayPosition
                + ", mUserName='" + mUserName + '\''
                + ", mUserID='" + mUserID + '\''
                + ", mUserToken='" + mUserToken + '\''
                + ", mMediaType=" + mMediaType
                + ", mAnswerRecords='" + mAnswerRecords + '\''
                + ", mVersion='" + mVersion + '\''
                + ", mLessonType=" + mLessonType
                + ", mUserPlayData=" + (mUserPlayData == null ? "null" : mUserPlayData.toString())
                + ", mDoSavePlayData=" + mDoSavePlayData
                + ", mStudyStatus=" + mStudyStatus
                + ", isTasteClass=" + isTasteClass
                + ", mPlayerType='" + mPlayerType
                + '}';
    }


}
