/*
 * Serializable bag of a learner's results for one lesson: answers, score, correct count and rate,
 * exit page and offset, completion flag, study times and playback history. Every field is private
 * and reached through plain getters and setters. The one exception is setStoryHistories, which
 * also stamps the total time onto the last history entry. Instances travel inside
 * LessonItem.mUserPlayData, so they are serialized along with the lesson item.
 */
package app.config;

import com.quavivik.ocs.playv5.model.StoryHistory;

import java.io.Serializable;
import java.util.List;

/**
 * 用户学习成绩
 */
public class UserPlayData implements Serializable {

    /**
     * 用户回答结果
     */
    private String mUserAnswer;

    /**
     * 考试类Widget答题后的结果（分数）
     */
    private int mUserScore;

    /**
     * 用户退出时相对播放片段的位置
     */
    private int mExitTimeInMills;

    /**
     * 用户做对答案个数
     */
    private int mCorrectQuestionCount;

    /**
     * 用户正确率
     */
    private int mCorrectRate;

    /**
     * 退出时的页码
     */
    private int mExitPageNO;

    /**
     * 是否学习完成
     */
    private boolean mIsStudyCompleted;


    /**
     * 播放的历史记录
     */
    private List<StoryHistory> mStoryHistories;

    /**
     * 学习时间
     */
    private int mTotalStudyTime;

    private int mUserStudyTime;

    private String mWidgetAnswer;

    public int getCorrectQuestionCount() {
        return mCorrectQuestionCount;
    }

    public int getCorrectRate() {
        return mCorrectRate;
    }

    public int getExitPageNO() {
        return mExitPageNO;
    }

    public int getExitTimeInMills() {
        return mExitTimeInMills;
    }

    public List<StoryHistory> getStoryHistories() {
        return mStoryHistories;
    }

    public int getTotalStudyTime() {
        return mTotalStudyTime;
    }

    public String getUserAnswer() {
        return mUserAnswer;
    }

    public int getUserScore() {
        return mUserScore;
    }

    public int getUserStudyTime() {
        return mUserStudyTime;
    }

    public String getWidgetAnswer() {
        return mWidgetAnswer;
    }

    public boolean isStudyCompleted() {
        return mIsStudyCompleted;
    }

    public void setCorrectQuestionCount(int correctQuestionCount) {
        mCorrectQuestionCount = correctQuestionCount;
    }

    public void setCorrectRate(int correctRate) {
        mCorrectRate = correctRate;
    }

    public void setExitPageNO(int exitPageNO) {
        mExitPageNO = exitPageNO;
    }

    public void setExitTimeInMills(int exitTimeInMills) {
        mExitTimeInMills = exitTimeInMills;
    }

    public void setIsStudyCompleted(boolean isStudyCompleted) {
        mIsStudyCompleted = isStudyCompleted;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so the time written below also changes
     * the caller's last StoryHistory. Passing null throws NullPointerException at size(); an empty
     * list is stored without any stamping.
     */
    public void setStoryHistories(List<StoryHistory> storyHistories, long totalTime) {
        mStoryHistories = storyHistories;

        // Only the last entry receives totalTime. For example, with three entries, index 2 gets
        // the new time and indices 0 and 1 keep theirs.
        if (mStoryHistories.size() > 0) {
            mStoryHistories.get(mStoryHistories.size() - 1).time = totalTime;
        }
    }

    public void setTotalStudyTime(int totalStudyTime) {
        mTotalStudyTime = totalStudyTime;
    }

    public void setUserAnswer(String userAnswer) {
        mUserAnswer = userAnswer;
    }


    public void setUserScore(int userScore) {
        mUserScore = userScore;
    }

    public void setUserStudyTime(int userStudyTime) {
        mUserStudyTime = userStudyTime;
    }

    public void setWidgetAnswer(String widgetAnswer) {
        mWidgetAnswer = widgetAnswer;
    }

    /**
     * Prints all eleven fields. A null history list prints as "null" instead of having toString
     * called on it.
     */
    @Override
    public String toString() {
        return "OCSUserPlayDataDto{"
                + "mUserAnswer='" + mUserAnswer + '\''
                + ", mExitTimeInMills=" + mExitTimeInMills
                + ", mUserScore=" + mUserScore
                + ", mCorrectQuestionCount=" + mCorrectQuestionCount
                + ", mExitPageNO=" + mExitPageNO
                + ", mIsStudyCompleted=" + mIsStudyCompleted
                + ", mStoryHistory=" + (mStoryHistories == null ? "null" : mStoryHistories.toString())
                + ", mTotalStudyTime=" + mTotalStudyTime
                + ", mUserStudyTime=" + mUserStudyTime
                + ", mWidgetAnswer=" + mWidgetAnswer
                + ", mCorrectRate=" + mCorrectRate
                + '}';
    }
}
