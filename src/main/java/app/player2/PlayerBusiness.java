/*
 * Keeps the per-lesson state of the player in one shared object and answers the player's questions
 * about pages, timing, interactivity and saved progress. parseCourseware or parseXml obtains a
 * LessonInfo, starts StoryNavigator with it and then runs parseLesson, which turns the navigator's
 * page list into millisecond time ranges, question and widget page lists, skip-prohibited story
 * pages and timer stops. Most query methods depend on those tables and on the navigator's current
 * pages, so they are only meaningful after a parse. Progress is stored as JSON in preferences
 * under keys built from the current lesson's user and lesson ids, with study time buffered in
 * pending counters until saveProgress folds it in. Feedback sounds are played through a SoundPool
 * that is created lazily and dropped by release or reset.
 */
package app.player2;

import android.media.AudioManager;
import android.media.SoundPool;
import android.text.TextUtils;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.ElementInfo;
import com.quavivik.ocs.player.djinni.LessonInfo;
import com.quavivik.ocs.player.djinni.MediaType;
import com.quavivik.ocs.player.djinni.PageInfo;
import com.quavivik.ocs.player.djinni.PageType;
import com.quavivik.ocs.player.djinni.QuestionElementInfo;
import com.quavivik.ocs.player.djinni.SlideLayerInfo;
import com.quavivik.ocs.player.djinni.TimerElementInfo;
import com.quavivik.ocs.player.djinni.WidgetElementInfo;
import com.quavivik.ocs.player.djinni.XmlVersion;
import com.quavivik.ocs.playv5.model.StoryHistory;
import com.mitalia.makerx.ocs.decrypt.model.CoursewareModel;

import app.config.LessonItem;
import app.config.PageTiming;
import app.config.UserPlayData;
import app.ocs.parser.LessonParser;
import app.player.group.AudioVideoViewGroup;
import app.player.progress.PracticeProgress;
import app.player.trigger.CacheUtil;
import app.player3.ExpressionEngine;
import app.player3.PageStateCache;
import app.player3.PlaybackController;
import app.player3.PlayerError;
import app.player3.StoryNavigator;
import app.player3.StudyTimer;
import app.ui.PreferenceUtils;
import app.util.JsonUtils;
import app.util.Logger;
import ocs.courseware.util.OcsReporter;
import sdk.player.PlayerManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Page numbers passed to its methods are indices into StoryNavigator's current page list, and the
 * "current lesson" is the lessonList entry at listIndex.
 */
public class PlayerBusiness {

    private static final String TAG = "OCSPlayerBusiness";

    /**
     * Three minutes in milliseconds (180000), the study time isStudyTimeEnough asks for.
     */
    private static final int MIN_STUDY_TIME = 3 * 60 * 1000;
    /**
     * Priority handed to SoundPool.play for every effect.
     */
    private static final int DEFAULT_PRIORITY = 1;
    private static final int LONG_STUDY_TIME = 30 * 60 * 1000;

    /**
     * Filled by parseLesson in ascending page order; isInteractivePage tests membership here.
     */
    private List<Integer> questionPageIndexes = new ArrayList<>();//问题页码列表

    /**
     * 控件所在页码列表
     */
    private List<Integer> widgetPageIndexes = new ArrayList<>();

    /**
     * One PageTiming in milliseconds is added for each non-null page, so a list position equals
     * the page index only while no earlier page was null.
     */
    public List<PageTiming> pageRanges = new ArrayList<>();

    /**
     * Page index to the question info of the last slide on that page that carried one.
     */
    private Map<Integer, QuestionElementInfo> questionMap = new HashMap<>();

    /**
     * Timer stop time in ms, a whole-second multiple, mapped to the countdown in ms.
     */
    private Map<Long, Integer> timerStopMap = new HashMap<>();

    private static PlayerBusiness instance;//单一实例

    private int pageIndex;               //当前页码
    /**
     * Position in lessonList; getCurrentLesson falls back to the first item when it is out of
     * range.
     */
    private int listIndex;
    /**
     * Read by most of the "current page" queries; changed only through setCurrentPageIndex and
     * reset.
     */
    private int currentPageIndex;        //当前页码序号

    /**
     * Created by loadSounds, set to null by release and reset, and recreated by playSound when
     * needed.
     */
    private SoundPool soundPool;         //音效管理器
    private int wrongSoundId;            //回答错误音效Id
    private int rightSoundId;            //回答正确音效Id
    private int dragSoundId;             //拖动音效Id
    /**
     * A mode 2 question adds one per item, every other question page adds one.
     */
    private int questionCount;           //问题总数目
    /**
     * Milliseconds, compared against MIN_STUDY_TIME; zeroed by release and reset and otherwise set
     * from outside.
     */
    public long totalDuration;           //本课程总时长
    /**
     * Set to "3", "4" or "5" by parseLesson; any other XML version leaves the previous value.
     */
    private String lessonVersion;        //OCS 课程的版本号
    private boolean started;             //课程是否开始
    private LessonInfo lessonInfo;       //课程信息
    private CoursewareModel courseware;  //OCS课程

    private List<LessonItem> lessonList;

    /**
     * 剧情页清单
     * key:流程Id
     * value:页码列表
     */
    private Map<String, List<Integer>> storyPageIndexes = new HashMap<>();
    /**
     * saveProgress adds this to the stored total and zeroes it; getStudyTime adds it on top of the
     * stored total.
     */
    private int pendingStudyTime;//尚未保存进UserPlayData的学习时间
    /**
     * Folded into the user study time by saveProgress in the same way as pendingStudyTime.
     */
    private int pendingUserStudyTime;
    private AudioVideoViewGroup callback;
    /**
     * The older player's play state saved on entering interactive pages: 0 none, 1 playing,
     * 2 paused.
     */
    private int pendingPlayState;
    /**
     * 已经释放
     */
    private boolean released;

    private PlayerBusiness() {

    }

    /**
     * Rebuilds every derived table from the navigator's pages and returns 0, or PLAYER_CANCELED
     * when there is no current lesson; lessonInfo must be set and the navigator started first,
     * because both are read here.
     */
    private int parseLesson() {
        // Clearing first lets reparseLesson run repeatedly without the tables piling up.
        questionPageIndexes.clear();
        widgetPageIndexes.clear();

        storyPageIndexes.clear();
        pageRanges.clear();
        questionMap.clear();
        timerStopMap.clear();

        questionCount = 0;
        List<PageInfo> pageInfoList = StoryNavigator.getInstance().getPages();
        if (pageInfoList != null) {
            PageTiming lastRange = null;
            for (int i = 0; i < pageInfoList.size(); i++) {
                PageInfo pageInfo = pageInfoList.get(i);
                // A null page gets no range, which shifts the positions of all later ranges.
                if (pageInfo == null) {
                    continue;
                }
                boolean isQuestion = pageInfo.getType() == PageType.QUESTION;
                // Seconds to rounded milliseconds: a start of 12.3456 s becomes 12346.
                int startTime = (int) Math.round(pageInfo.getStartTime() * 1000);
                int endTime = (int) Math.round(pageInfo.getEndTime() * 1000);

                // Question pages keep their raw range; only other pages get their edges moved.
                if (!isQuestion) { //题目页暂时不用处理
                    // Searches the ranges already added, newest first, for one ending exactly
                    // where this page starts.
                    lastRange = findRangeEndingAt(startTime);

                    if (lastRange != null) //如果上一页和当前页有共享帧,区间要单闭单开
                    {
                        // Gives a shared frame to the earlier page: previous [0,5000] and this
                        // start 5000 make this page begin at 5001.
                        startTime += 1;
                    }

                    if (i < pageInfoList.size() - 1)//当前页不是最后一页
                    {
                        boolean nextPageIsQuestion = false;
                        PageInfo nextPageInfo = pageInfoList.get(i + 1);
                        if (nextPageInfo != null && nextPageInfo.getType() == PageType.QUESTION) {
                            nextPageIsQuestion = true;
                        }
                        // A null next page yields endTime, so no trimming follows from it.
                        int nextStartTime = nextPageInfo == null ? endTime : (int) Math.round(nextPageInfo.getStartTime() * 1000);

                        //如果当前页不是最后一页，且当前页的结束帧和下一页的开始帧重合，且下一页是问答页
                        //则区间要开闭左开右闭区间
                        if (nextPageIsQuestion && endTime == nextStartTime) {
                            // The shared frame goes to the question page: this page [5001,10000]
                            // before a question starting at 10000 becomes [5001,9999].
                            endTime -= 1;
                        }
                    }
                }

                // Widget pages are recorded whatever the page type.
                if (hasWidgetElement(pageInfo)) {
                    widgetPageIndexes.add(i);
                }

                // Skip-prohibited pages are filed under the navigator's current story id.
                if (isSkipProhibited(pageInfo)) {
                    addStoryPage(i);
                }

                // Keeps ranges non-inverted: a zero-length page at 5000 moved to start 5001 would
                // end at 5000, so its end is raised to 5001.
                if (endTime < startTime) {
                    endTime = startTime;
                }

                pageRanges.add(new PageTiming(i, startTime, endTime));

                if (isQuestion) {
                    questionPageIndexes.add(i);
                    // The loop keeps going after a hit, so the last slide with question info
                    // decides both questionMap and the count below.
                    QuestionElementInfo questionInfo = null;
                    ArrayList<SlideLayerInfo> slideInfos = pageInfo.getSlideListInfo();
                    if (slideInfos != null) {
                        //目前一页暂时处理一个题目
                        for (int j = 0; j < pageInfo.getSlideListInfo().size(); j++) {
                            SlideLayerInfo slideLayerInfo = pageInfo.getSlideListInfo().get(j);
                            if (slideLayerInfo.getQuestionInfo() != null) {
                                questionInfo = slideLayerInfo.getQuestionInfo().getOcs3Info();
                                if (questionInfo != null) {
                                    questionMap.put(i, questionInfo);
                                }
                            }
                        }
                    }

                    // The mode is compared as text; a mode 2 question with 4 items adds 4, while a
                    // missing question info still adds 1.
                    if (questionInfo != null && "2".equals(String.valueOf(questionInfo.getMode()))) {
                        questionCount += questionInfo.getQuestionItemsMap().size();
                    } else {
                        questionCount++;
                    }
                }

                ArrayList<TimerElementInfo> timerElementInfos = pageInfo.getTimerListInfo();
                if (timerElementInfos != null && timerElementInfos.size() > 0) {
                    for (TimerElementInfo timerInfo : timerElementInfos) {
                        // The stop is rounded to whole seconds before scaling: a stop at 12.4 s
                        // gives key 12000; the countdown keeps its fraction: 5.6 s gives 5600.
                        // Timers with the same stop second overwrite each other, so the last one
                        // read wins.
                        long stopTime = Math.round(timerInfo.getStopTimestamp()) * 1000;
                        int countdown = (int) Math.round(timerInfo.getCountDown() * 1000);
                        timerStopMap.put(stopTime, countdown);
                    }
                }
            }
        }

        // Dereferences lessonInfo, so a null lesson here throws instead of returning an error
        // code.
        if (lessonInfo.getLessonXmlVersion() == XmlVersion.THIRD) {
            lessonVersion = "3";
        } else if (lessonInfo.getLessonXmlVersion() == XmlVersion.FOURTH) {
            lessonVersion = "4";
            // Version 4 lessons get one null entry at the end of the navigator's page list; the
            // check on the last entry stops a reparse from adding a second one, and getPageCount
            // counts it.
            if (pageInfoList != null && (pageInfoList.isEmpty() || pageInfoList.get(pageInfoList.size() - 1) != null)) {
                pageInfoList.add(null);
            }
        } else if (lessonInfo.getLessonXmlVersion() == XmlVersion.FIFTH) {
            lessonVersion = "5";
        }

        // The tables above are already rebuilt when this cancel code is returned.
        if (getInstance().getCurrentLesson() == null) {
            return PlayerError.PLAYER_CANCELED.toIntValue();
        }

        // isThirdVersion reads this value back from the lesson item.
        getInstance().getCurrentLesson().mVersion = lessonVersion;

        // Audio gets 3 and video 5; other media types leave mMediaType as it was.
        if (lessonInfo.getLessonMediaType() == MediaType.AUDIO) {
            getInstance().getCurrentLesson().mMediaType = 3;
        } else if (lessonInfo.getLessonMediaType() == MediaType.VIDEO) {
            getInstance().getCurrentLesson().mMediaType = 5;
        }

        Logger.log("==========>finish parsering xml ");

        return 0;
    }

    /**
     * Returns the most recently added range whose end equals the time, or null.
     */
    private PageTiming findRangeEndingAt(int time) {
        for (int i = pageRanges.size() - 1; i >= 0; i--) {
            PageTiming range = pageRanges.get(i);
            if (time == range.endTime) {
                return range;
            }
        }
        return null;
    }

    /**
     * Null for a null id or for a story with no prohibited pages.
     */
    private List<Integer> getStoryPages(String storyId) {
        if (storyId != null) {
            return storyPageIndexes.get(storyId);
        }
        return null;
    }

    /**
     * Appends the page to the current story's list, creating that list when the map is still
     * empty; the navigator must have a current story.
     */
    private void addStoryPage(int page) {
        List<Integer> list = new ArrayList<>();
        StoryHistory story = StoryNavigator.getInstance().getCurrentStory();
        String storyId = story.storyId;
        if (storyPageIndexes.size() > 0) {
            list = storyPageIndexes.get(storyId);
        } else {
            storyPageIndexes.put(storyId, list);
        }
        if (!list.contains(storyId)) {
            list.add(page);
        }
    }

    /**
     * Null when the current story has no list; the navigator's current story must not be null.
     */
    private List<Integer> getCurrentStoryPages() {
        StoryHistory story = StoryNavigator.getInstance().getCurrentStory();
        return storyPageIndexes.get(story.storyId);
    }

    /**
     * Creates the shared instance on first use; later calls return that same object.
     */
    public static PlayerBusiness getInstance() {
        if (instance == null) {
            synchronized (PlayerBusiness.class) {
                instance = new PlayerBusiness();
            }
        }

        return instance;
    }

    /**
     * 获得指定的页码(从零开始)
     */
    public PageInfo getPage(int pageNo) {
        // Null when no lesson is loaded, the index is out of range, or the entry itself is null,
        // such as the version 4 end entry.
        if (lessonInfo == null) {
            return null;
        }
        PageInfo info = null;

        List<PageInfo> list = StoryNavigator.getInstance().getPages();
        if (list != null && pageNo < list.size() && pageNo >= 0) {
            info = list.get(pageNo);
        }

        return info;
    }

    /**
     * 是否隐藏播放进度条
     */
    public boolean isProgressBarHidden() {
        // Without player options the bar stays visible.
        if (getLessonInfo() != null && getLessonInfo().getPlayerOptions() != null) {
            return !getLessonInfo().getPlayerOptions().getProgressBarVisible();
        }

        return false;
    }

    /**
     * Like the other key getters except getUserPlayDataKey, this needs a current lesson.
     */
    public String getPageStateKey() {
        return "com.quavivik.ocs.pagestates" + getCurrentLesson().mUserID + getCurrentLesson().mLessonID;
    }

    /**
     * 播放回答音效
     */
    public void playFeedbackSound(boolean right) {
        // Playback failures are caught here so a missing sound never breaks answer handling.
        try {
            if (right) {
                playSound(rightSoundId);
            } else {
                playSound(wrongSoundId);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * 获得页面的时间区间
     */
    public PageTiming getPageRange(int pageIndex) {
        // Out of range gives a new PageTiming from its no-argument constructor rather than null.
        if (pageRanges != null && pageIndex >= 0 && pageIndex < pageRanges.size()) {
            return pageRanges.get(pageIndex);
        }
        return new PageTiming();
    }

    public void playSound(int soundId) {
        // Reloads the effects after release or reset; if the pool still cannot be built, play
        // throws, which only the playFeedbackSound and playDragSound wrappers catch.
        if (soundPool == null) {
            loadSounds();
        }

        // Full volume on both channels, no loop (0) and normal rate (1).
        soundPool.play(soundId, 1, 1, DEFAULT_PRIORITY, 0, 1);
    }

    public AudioVideoViewGroup getCallback() {
        return callback;
    }

    /**
     * 播放用户拖动音效
     */
    public void playDragSound() {
        try {
            playSound(dragSoundId);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    public List<Integer> getQuestionPageIndexes() {
        return questionPageIndexes;
    }

    /**
     * 获取指定页码对应的页面禁止快进状态
     */
    public boolean isSkipProhibited(int pageNo) {
        // Reads the current story's list, which shrinks as recordCurrentStoryPage removes reached
        // pages, unlike the PageInfo overload that reads the page's fixed flag.
        List<Integer> pages = getCurrentStoryPages();
        return pages != null && pages.contains(pageNo);
    }

    /**
     * 获取指定页码对应的页面禁止快进状态
     */
    public boolean isSkipProhibited(PageInfo pageInfo) {
        return pageInfo != null && pageInfo.getProhibitSkipPage();
    }

    public boolean isPlayControlAvailable() {
        int currentPageIndex = getCurrentPageIndex();
        PageTiming pageRange = getPageRange(currentPageIndex);
        PageInfo currentPage = getPage(currentPageIndex);

        //没有页面信息时，采用默认播放的策略
        if (currentPage == null) {
            // Without page data, controls stay usable.
            return true;
        }

        // A lesson with no media has no playback to control.
        if (!hasMedia()) {
            return false;
        }

        // When forward skipping is disabled, the control still counts as available if the page
        // range ends more than 500 ms past the playback position. Either way, play/pause
        // must be enabled and controls must not be hidden.
        return (currentPage.getPageForwardEnabled() || (pageRange.endTime - PlaybackController.getInstance().getCurrentPosition() > 500)) && currentPage
                .getPlayPauseEnabled() && !currentPage.getHidePlayControls();
    }

    /**
     * Rebuilds the tables without restarting the navigator; clearUserData relies on it to restore
     * removed story pages.
     */
    public int reparseLesson() {
        return parseLesson();
    }

    public CoursewareModel getCourseware() {
        return courseware;
    }

    /**
     * 释放资源
     */
    public void release() {
        // Unlike reset, this also drops lessonInfo and sets released, but keeps started,
        // currentPageIndex and the question page list.
        if (soundPool != null) {
            try {
                soundPool.release();
                soundPool = null;
            } catch (Exception e) {
                Logger.log(e.getMessage());
            }
        }

        // Only the ranges are cleared; the question, timer and story tables stay until the next
        // parseLesson.
        pageRanges.clear();
        ExpressionEngine.getInstance().clearVariables();
        lessonInfo = null;
        courseware = null;
        pageIndex = 0;
        released = true;
        pendingStudyTime = 0;
        pendingUserStudyTime = 0;
        totalDuration = 0;
        PracticeProgress.getInstance().reset();
        PracticeProgress.getInstance().restoreState();

        Logger.log("release the OCSPlayerModel");
    }

    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * Marks the lesson as started once its page elements are being built; reset clears the mark.
     */
    public void prepare() {
        started = true;
    }

    /**
     * 重置所有记录
     */
    public void reset() {
        // Keeps lessonInfo, so a later parseCourseware or parseXml reuses it instead of parsing
        // again; clears released so the object counts as live again.
        started = false;
        pageIndex = 0;
        currentPageIndex = 0;
        if (questionPageIndexes != null) {
            questionPageIndexes.clear();
        }

        if (soundPool != null) {
            try {
                soundPool.release();
                soundPool = null;
            } catch (Exception e) {
                Logger.log(e.getMessage());
            }
        }

        pageRanges.clear();
        ExpressionEngine.getInstance().clearVariables();
        released = false;
        pendingStudyTime = 0;
        pendingUserStudyTime = 0;
        totalDuration = 0;
        courseware = null;
        PracticeProgress.getInstance().reset();
        PracticeProgress.getInstance().restoreState();
    }

    /**
     * The older player's restudy: the stored answers of a version 3 lesson are dropped and the
     * lesson starts over at its first page.
     */
    public void onReplay() {
        // currentPageIndex is left alone; only pageIndex returns to zero.
        PracticeProgress.getInstance().clearUserAnswer();
        pageIndex = 0;
    }

    /**
     * 标记禁止拖动的剧情页
     */
    public void markSkipProhibited(String pageId) {
        // Undoes recordCurrentStoryPage for a page whose skip flag is set, putting its number back
        // into the current story's list.
        PageInfo pageInfo = getPageById(pageId);
        if (pageInfo == null) {
            return;
        }

        boolean prohibitSkip = pageInfo.getProhibitSkipPage();

        // This is the page's own number minus one, not the position found by getPageById.
        int pageNo = getPageIndexById(pageId);

        List<Integer> pages = getCurrentStoryPages();
        if (pages != null && prohibitSkip && !pages.contains(pageNo)) {
            pages.add(pageNo);
        }
    }

    /**
     * 获得问题总数目
     */
    public int getQuestionCount() {
        return questionCount;
    }

    /**
     * 保存学习进度
     */
    public void saveProgress(int exitTime) {
        LessonItem item = getCurrentLesson();

        // Nothing is saved without a lesson, with a non-positive lesson id, or when saving is
        // turned off for the lesson.
        if (item == null || item.mLessonID <= 0 || !item.mDoSavePlayData) {
            return;
        }
        UserPlayData playData = PracticeProgress.getInstance().getUserPlayData();
        if (playData != null) {
            playData.setCorrectQuestionCount(PracticeProgress.getInstance().getCorrectCount());
            playData.setExitPageNO(getCurrentPageIndex());
            playData.setExitTimeInMills(exitTime);
            playData.setUserScore(PracticeProgress.getInstance().getUserScore());
            playData.setUserAnswer(JsonUtils.toJson(PracticeProgress.getInstance().getUserAnswers()));
            playData.setIsStudyCompleted(isStudyCompleted());
            playData.setCorrectRate(PracticeProgress.getInstance().getScorePercent());
            // Pending time is added and then zeroed so a second save does not count it twice:
            // total 600000 plus pending 120000 stores 720000 and leaves pending at 0.
            playData.setTotalStudyTime(playData.getTotalStudyTime() + getPendingStudyTime());
            setPendingStudyTime(0);
            playData.setUserStudyTime(playData.getUserStudyTime() + getPendingUserStudyTime());
            setPendingUserStudyTime(0);
            playData.setStoryHistories(StoryNavigator.getInstance().getHistory(), exitTime);
            playData.setWidgetAnswer(JsonUtils.toJson(PracticeProgress.getInstance().getWidgetAnswers()));
            // The whole record is written as one JSON string under the user play data key.
            PreferenceUtils.putStringApply(getUserPlayDataKey(), JsonUtils.toJson(playData));
        }
    }

    /**
     * Reads only the in-memory record; pending time is not included.
     */
    public int getTotalStudyTime() {
        if (PracticeProgress.getInstance().getUserPlayData() != null) {
            return PracticeProgress.getInstance().getUserPlayData().getTotalStudyTime();
        } else {
            return 0;
        }
    }

    public void saveUserPlayData(UserPlayData data) {
        PreferenceUtils.putStringApply(getUserPlayDataKey(), JsonUtils.toJson(data));
    }

    public String getScoreKey() {
        return "com.quavivik.ocs.scoreover" + getCurrentLesson().mUserID + getCurrentLesson().mLessonID;
    }

    /**
     * Not range-checked; getCurrentLesson handles an out-of-range value.
     */
    public void setListIndex(int position) {
        listIndex = position;
    }

    public int getPendingPlayState() {
        return pendingPlayState;
    }

    public void setPendingPlayState(int state) {
        pendingPlayState = state;
    }

    public int getPendingStudyTime() {
        return pendingStudyTime;
    }

    public void setCurrentPageIndex(int index) {
        currentPageIndex = index;
    }

    public int getPendingUserStudyTime() {
        return pendingUserStudyTime;
    }

    /**
     * 设置学习是否已经完成
     */
    public void setStudyCompleted(boolean studyCompleted) {
        // Changes only the in-memory record; nothing is persisted here.
        if (getCurrentLesson() != null && getCurrentLesson().mUserPlayData != null) {
            getCurrentLesson().mUserPlayData.setIsStudyCompleted(studyCompleted);
        }
    }

    public String getStudyCompletedKey() {
        return "com.quavivik.ocs.studycompleted" + getCurrentLesson().mUserID + getCurrentLesson().mLessonID;
    }

    public void setLessonInfo(LessonInfo lessonInfo) {
        this.lessonInfo = lessonInfo;
    }

    public long getStudyTime() {
        // Needs a current lesson, which is dereferenced directly.
        UserPlayData userPlayData = getCurrentLesson().mUserPlayData;
        long playDataTime = userPlayData != null ? userPlayData.getTotalStudyTime() : 0;
        String key = getInstance().getUserPlayDataKey();
        String result = PreferenceUtils.getString(key, "");
        if (!TextUtils.isEmpty(result)) {
            UserPlayData prefData = JsonUtils.fromJson(result, UserPlayData.class);
            // Takes the larger of the in-memory and saved totals, then adds pending: 300000 in
            // memory, 420000 saved and 60000 pending give 480000.
            playDataTime = Math.max(playDataTime, prefData.getTotalStudyTime());
        }
        return playDataTime + pendingStudyTime;
    }

    public void setLessonList(List<LessonItem> lessonList) {
        this.lessonList = lessonList;
    }

    public String getQuestionSubmitKey() {
        return "com.quavivik.ocs.questionsubmit" + getCurrentLesson().mUserID + getCurrentLesson().mLessonID;
    }

    public void setCallback(AudioVideoViewGroup callback) {
        this.callback = callback;
    }

    public Map<Long, Integer> getTimerStopMap() {
        return timerStopMap;
    }

    /**
     * Whether a timer stops playback at this time in ms (a key of the timer stop map).
     */
    public boolean isStopTime(int time) {
        // Only exact whole-second milliseconds match: 12000 does, 12001 does not.
        return timerStopMap.containsKey((long) time);
    }

    public void setCourseware(CoursewareModel courseware) {
        this.courseware = courseware;
    }

    public Map<Integer, QuestionElementInfo> getQuestionMap() {
        return questionMap;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * 获得题目总数
     */
    public int getTotalQuestionCount() {
        // Returns the same counter as getQuestionCount.
        return questionCount;
    }

    public void setPendingStudyTime(int pendingStudyTime) {
        this.pendingStudyTime = pendingStudyTime;
    }

    /**
     * 获取该节课已经记录的用户学习进度数据
     */
    public UserPlayData getSavedUserPlayData() {
        LessonItem item = getCurrentLesson();

        // A non-positive lesson id means nothing is stored; without a current lesson the lookup
        // still runs with the key getUserPlayDataKey gives for that case.
        if (item != null && item.mLessonID <= 0) {
            return null;
        }

        String result = PreferenceUtils.getString(getUserPlayDataKey(), "");
        if (!TextUtils.isEmpty(result)) {
            return JsonUtils.fromJson(result, UserPlayData.class);
        }
        return null;
    }

    public void setPendingUserStudyTime(int time) {
        pendingUserStudyTime = time;
    }

    public String getUserPlayDataKey() {
        // The one key getter that tolerates a missing current lesson.
        if (getCurrentLesson() == null) {
            return "";
        }
        return "com.quavivik.ocs.userplaydata" + getCurrentLesson().mUserID + getCurrentLesson().mLessonID;
    }

    /**
     * 是否可以使用手势控制播放
     */
    public boolean canUseVideoGesture() {
        LessonItem lessonItem = getCurrentLesson();

        if (lessonItem == null) {
            return false;
        }
        // Gestures need both the lesson's switch and some media to act on.
        return lessonItem.mUseVideoGesture && hasMedia();
    }

    public int getUserStudyTime() {
        if (PracticeProgress.getInstance().getUserPlayData() != null) {
            return PracticeProgress.getInstance().getUserPlayData().getUserStudyTime();
        } else {
            return 0;
        }
    }

    /**
     * 将当前页从当前剧情的禁止快进页列表中移除
     */
    public void recordCurrentStoryPage() {
        // Removes the reached page from the current story's prohibited list, so getFirstStoryPage
        // and isBeforeFirstStoryPage move on to the next prohibited page.
        StoryHistory story = StoryNavigator.getInstance().getCurrentStory();
        if (story != null) {
            removeStoryPage(story.storyId, getCurrentPageIndex());
        }
    }

    public List<Integer> getWidgetPageIndexes() {
        return widgetPageIndexes;
    }

    /**
     * Removes the first matching entry; the loop stops right after removing, so the iteration
     * never continues over the changed list.
     */
    public void removeStoryPage(String storyId, int pageNo) {
        List<Integer> list = getStoryPages(storyId);
        if (list != null) {
            for (int page : list) {
                if (page == pageNo) {
                    // The Integer cast selects remove(Object), deleting the page value instead of
                    // the entry at that index.
                    list.remove((Integer) page);
                    break;
                }
            }
        }
    }

    /**
     * lessonList must be set.
     */
    public boolean hasNextLesson() {
        return lessonList.size() > listIndex + 1;
    }

    /**
     * 课程是否包含媒体文件
     */
    public boolean hasMedia() {
        // With no lesson loaded nothing counts as media.
        if (lessonInfo == null) {
            return false;
        }

        // Outside version 3 and video mode, only a fifth-version courseware with at least one m3u8
        // entry has media.
        if (lessonInfo.getLessonXmlVersion() != XmlVersion.THIRD && !PlayerManager.getInstance().getSession().isVideoMode()) {
            if (lessonInfo.getLessonXmlVersion() == XmlVersion.FIFTH) {
                if (courseware != null && courseware.m3u8s.size() > 0) {
                    return true;
                }
            }
            return false;
        }

        // Version 3 or video mode: media exists when the current lesson has a non-empty media
        // path.
        return !TextUtils.isEmpty(getCurrentLesson().mMediaPath);
    }

    public boolean areWidgetsLoaded(int pageNo) {
        // True when there is no lesson item, no widget or no slides; false at the first widget
        // whose key has no saved answer for this lesson id.
        PageInfo pageInfo = getPage(pageNo);
        LessonItem item = getCurrentLesson();
        if (item == null) {
            return true;
        }

        if (!hasWidgetElement(pageInfo)) {
            return true;
        }

        ArrayList<SlideLayerInfo> slides = pageInfo.getSlideListInfo();
        if (slides == null) {
            //如果有控件元素，却没有slides，则认为控件已经加载完毕
            return true;
        }

        for (int i = 0; i < slides.size(); i++) {
            SlideLayerInfo slide = slides.get(i);
            if (slide == null) {
                continue;
            }

            ArrayList<ElementInfo> elements = slide.getElementListInfo();
            if (elements == null) {
                continue;
            }
            for (int index = 0; index < elements.size(); index++) {
                ElementInfo element = elements.get(index);
                if (element != null && "widget".equals(element.getElementType())) {
                    WidgetElementInfo widget = element.getWidget();
                    if (widget != null) {
                        if (!PracticeProgress.getInstance().hasWidgetAnswer(widget.getKey(), item.mLessonID + "")) {
                            //有控件尚未加载完成
                            return false;
                        }
                    }
                }
            }
        }

        return true;
    }

    public boolean isCurrentSummaryReached() {
        // Checks the page held in currentPageIndex.
        return isSummaryReached(getCurrentPageIndex());
    }

    /**
     * 指定页码之前的所有页面控件是否都已完成加载
     */
    public boolean areAllPagesReady(int pageNumber) {
        // Only pages below the given number are checked: 3 checks pages 0, 1 and 2.
        List<PageInfo> pageInfoList = StoryNavigator.getInstance().getPages();
        if (pageInfoList != null) {
            for (int i = 0; i < pageInfoList.size(); i++) {
                if (i < pageNumber) {
                    //需要判断该页面控件是否加载完成
                    if (!areWidgetsLoaded(i)) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * 指定页码是否为总结页或包含总结控件
     */
    public boolean isSummaryReached(int pageNumber) {
        PageInfo pageInfo = getPage(pageNumber);

        // Version 3 decides by page type; later versions look for a slide with a summary control.
        if (isThirdVersion()) {
            if (pageInfo != null && PageType.SUMMARY == pageInfo.getType()) {
                return true;
            }
            return false;
        }

        if (pageInfo != null) {
            ArrayList<SlideLayerInfo> slides = pageInfo.getSlideListInfo();
            if (slides != null) {
                for (int i = 0; i < slides.size(); i++) {
                    SlideLayerInfo slide = slides.get(i);
                    //该slide是Summary类型
                    if (slide != null && slide.getSummaryControlInfo() != null) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * 指定页码是否不晚于第一个禁止快进的剧情页
     */
    public boolean isBeforeFirstStoryPage(int pageNumber) {
        // Compares with the list's first entry; parseLesson adds pages in ascending order, while
        // markSkipProhibited appends. With [4,9], page 4 gives true and page 5 false; no list
        // gives true.
        List<Integer> list = getCurrentStoryPages();
        if (list == null || list.size() == 0) {
            return true;
        }
        return pageNumber <= list.get(0);
    }

    public boolean hasWidget(int pageNumber) {
        // Null pages count as having no widget.
        PageInfo pageInfo = getPage(pageNumber);
        return hasWidgetElement(pageInfo);
    }

    /**
     * 清除用户数据
     */
    public void clearUserData() {
        // Needs a current lesson for the keys; the persisted entries go first, then in-memory
        // progress, timer and page cache, and finally variables and tables are rebuilt so
        // prohibited story pages removed during study come back.
        PreferenceUtils.removeKey(getUserPlayDataKey());
        CacheUtil.remove(getQuestionSubmitKey());
        CacheUtil.remove(getPageStateKey());
        CacheUtil.remove(getGlobalVariablesKey());
        PracticeProgress.getInstance().clearUserAnswer();
        PracticeProgress.getInstance().reset();
        PracticeProgress.getInstance().restoreState();
        StudyTimer.getInstance().finishStudy();
        PageStateCache.getInstance().clearCache();
        loadGlobalVariables();
        reparseLesson();
        // Dropped last so isStudyCompleted no longer sees the old completion flag.
        if (getCurrentLesson() != null) {
            getCurrentLesson().mUserPlayData = null;
        }
    }

    /**
     * A page has a widget when any element on any slide has element type "widget".
     */
    public boolean hasWidgetElement(PageInfo pageInfo) {
        if (pageInfo == null) {
            return false;
        }

        ArrayList<SlideLayerInfo> slides = pageInfo.getSlideListInfo();
        if (slides == null) {
            return false;
        }

        for (int i = 0; i < slides.size(); i++) {
            SlideLayerInfo slide = slides.get(i);
            if (slide == null) {
                continue;
            }

            ArrayList<ElementInfo> elements = slide.getElementListInfo();
            if (elements == null) {
                continue;
            }

            for (int index = 0; index < elements.size(); index++) {
                ElementInfo element = elements.get(index);

                if (element != null && "widget".equals(element.getElementType())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 清除某用户某课程的数据
     */
    public void clearUserDataFor(String userId, String lessonId) {
        // Builds the keys from the given ids, so any lesson can be cleared, yet the in-memory
        // progress and the current lesson's play data are cleared whichever lesson is named.
        String key = "com.quavivik.ocs.userplaydata" + userId + lessonId;
        PageStateCache.getInstance().clearPersistentFor(userId, lessonId);
        PreferenceUtils.removeKey(key);
        CacheUtil.remove("com.quavivik.ocs.questionsubmit" + userId + lessonId);
        CacheUtil.remove("com.quavivik.ocs.globalvariables" + userId + lessonId);
        PracticeProgress.getInstance().clearUserAnswer();
        PracticeProgress.getInstance().reset();
        PageStateCache.getInstance().clearCache();
        if (getCurrentLesson() != null) {
            getCurrentLesson().mUserPlayData = null;
        }
    }

    /**
     * 从课件中载入课程
     */
    public int parseCourseware() {
        // Sounds load before parsing; content is parsed only when no lessonInfo is set yet, so a
        // lesson kept through reset is reused.
        loadSounds();

        if (lessonInfo == null && courseware != null && !TextUtils.isEmpty(courseware.content)) {
            lessonInfo = LessonParser.parseLesson(courseware.content);
            if (lessonInfo == null) {
                return PlayerError.DATA_PARSE_ERROR.toIntValue();
            }
        }

        if (lessonInfo == null) {
            return PlayerError.DATA_PARSE_ERROR.toIntValue();
        }

        if (lessonInfo == null) {
            return PlayerError.PLAYER_CANCELED.toIntValue();
        }

        // The navigator must be started before parseLesson, which reads its pages.
        StoryNavigator.getInstance().startLesson(lessonInfo);
        loadGlobalVariables();

        return parseLesson();
    }

    public int getCurrentPageIndex() {
        return currentPageIndex;
    }

    /**
     * 从文件路径中读取课程数据
     */
    public int parseXml(String path, String name) {
        // An empty path returns -2 before any parsing.
        loadSounds();
        if (TextUtils.isEmpty(path)) {
            return -2;
        }
        if (lessonInfo == null) {
            lessonInfo = LessonParser.parseLessonFromFile(path, name);
            if (lessonInfo == null) {
                // A parse failure is reported with the lesson id and "1" when online or "2"
                // otherwise; this needs a current lesson.
                OcsReporter.getInstance().reportStat(getCurrentLesson().mLessonID + "",
                        OcsReporter.StatEventTypes.StatEventCodes.getCode(), "1000104", isOnline() ? "1" : "2");
                return PlayerError.DATA_PARSE_ERROR.toIntValue();
            }
        }

        if (lessonInfo == null) {
            return PlayerError.PLAYER_CANCELED.toIntValue();
        }

        // Unlike parseCourseware, global variables are not loaded here.
        StoryNavigator.getInstance().startLesson(lessonInfo);

        return parseLesson();
    }

    public LessonItem getCurrentLesson() {
        // Null when there are no lessons; an out-of-range listIndex falls back to the first, so
        // with 3 lessons and listIndex 5 item 0 is returned.
        if (lessonList == null || lessonList.size() == 0) {
            return null;
        }
        if (listIndex < 0 || listIndex >= lessonList.size()) {
            return lessonList.get(0);
        } else {
            return lessonList.get(listIndex);
        }
    }

    /**
     * 加载音效
     */
    public void loadSounds() {
        try {
            // A new pool playing one stream at a time on the music stream; the three ids belong to
            // this pool and are loaded together.
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 100);
            rightSoundId = soundPool.load(PlayerManager.getInstance().getContext(), R.raw.ocs_right, 1);
            wrongSoundId = soundPool.load(PlayerManager.getInstance().getContext(), R.raw.ocs_wrong, 1);

            dragSoundId = soundPool.load(PlayerManager.getInstance().getContext(), R.raw.ocs_drag_rebounce, 1);
        } catch (Exception e) {
            Logger.log(e.getMessage());
        }
    }

    public PageInfo getCurrentPage() {
        // Null without a lesson or when currentPageIndex is past the end of the list.
        if (lessonInfo == null)
            return null;

        PageInfo info = null;

        List<PageInfo> list = StoryNavigator.getInstance().getPages();
        if (list != null) {
            if (currentPageIndex >= list.size()) {
                return null;
            }
            info = list.get(currentPageIndex);
        }

        return info;
    }

    /**
     * 加载全局变量
     */
    public void loadGlobalVariables() {
        if (lessonInfo == null) {
            // Variables can only be loaded once a lesson is set.
            return;
        }

        if (lessonInfo.getGlobalVariableList() != null) {
            ExpressionEngine.getInstance().loadVariables(lessonInfo.getGlobalVariableList());
        }
    }

    public String getSummaryPageKey() {
        return "com.quavivik.ocs.entersummarypage" + getCurrentLesson().mUserID + getCurrentLesson().mLessonID;
    }

    /**
     * 指定页码是否有隐藏画中画的控件
     */
    public boolean hasHidePipWidget(int pageNumber) {
        // True when any widget on the page hides the picture-in-picture view while displayed.
        PageInfo pageInfo = getPage(pageNumber);
        if (!hasWidgetElement(pageInfo)) {
            return false;
        }

        ArrayList<SlideLayerInfo> slides = pageInfo.getSlideListInfo();
        if (slides == null) {
            return false;
        }

        for (int i = 0; i < slides.size(); i++) {
            SlideLayerInfo slide = slides.get(i);
            if (slide == null) {
                continue;
            }

            ArrayList<ElementInfo> elements = slide.getElementListInfo();
            if (elements == null) {
                continue;
            }
            for (int index = 0; index < elements.size(); index++) {
                ElementInfo element = elements.get(index);
                if (element != null && "widget".equals(element.getElementType())) {
                    WidgetElementInfo widget = element.getWidget();
                    if (widget != null) {
                        if (widget.getHidePipViewOnDisplay()) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * 获得上次保存的用户数据的退出时间
     */
    public int getSavedExitTime() {
        // 0 when nothing is saved.
        UserPlayData playData = getSavedUserPlayData();
        if (playData != null) {
            return playData.getExitTimeInMills();
        }

        return 0;
    }

    /**
     * 是否隐藏继续学习的对话框
     */
    public boolean isHideContinueDialog() {
        LessonItem lessonItem = getCurrentLesson();
        return lessonItem != null && lessonItem.isHideContinueDialog;
    }

    /**
     * 全局变量数据存储KEY
     */
    /**
     * Key of the drag-drop exercise results of the current user's current lesson.
     */
    public String getExerciseCacheKey() {
        return "com.quavivik.ocs.exerciseresults" + getCurrentLesson().mUserID + getCurrentLesson().mLessonID;
    }

    /**
     * Same prefix that clearUserDataFor builds by hand from explicit ids.
     */
    public String getGlobalVariablesKey() {
        return "com.quavivik.ocs.globalvariables" + getCurrentLesson().mUserID + getCurrentLesson().mLessonID;
    }

    /**
     * 课程是否是在线课程
     */
    public boolean isOnline() {
        if (getCurrentLesson() != null) {
            return getCurrentLesson().mIsOnline;
        }
        return false;
    }

    public int getFirstStoryPage() {
        // -1 when the current story has no prohibited pages.
        int page = -1;
        if (getCurrentStoryPages() != null && getCurrentStoryPages().size() > 0) {
            page = getCurrentStoryPages().get(0);
        }
        return page;
    }

    public boolean isCurrentPageInteractive() {
        return isInteractivePage(currentPageIndex);
    }

    /**
     * 获取大于或等于指定页码的最近的一个剧情页
     */
    public int getNextStoryPage(int originPage) {
        // First entry in list order at or after the origin: [4,9] with origin 5 gives 9, origin 10
        // gives -1.
        int page = -1;
        List<Integer> pages = getCurrentStoryPages();
        if (pages != null && pages.size() > 0) {
            for (int i = 0; i < pages.size(); i++) {
                if (pages.get(i) >= originPage) {
                    page = pages.get(i);
                    return page;
                }
            }
        }
        return page;
    }

    /**
     * 判断指定页面是否需要交互
     */
    public boolean isInteractivePage(int pageNo) {
        // Version 5 also treats pages with unanswered or pausing widgets as interactive; other
        // versions use question pages alone.
        if ("5".equals(lessonVersion)) {
            boolean isQuestionPage = questionPageIndexes != null && questionPageIndexes.contains(pageNo);
            return isQuestionPage || hasPausingWidget(pageNo);
        } else {
            return questionPageIndexes != null && questionPageIndexes.contains(pageNo);
        }
    }

    public LessonInfo getLessonInfo() {
        return lessonInfo;
    }

    /**
     * Maps the time to a page through getPageIndexAtTime, then tests that page.
     */
    public boolean isInteractiveAtTime(int seek) {
        int pageNo = getPageIndexAtTime(seek);
        return isInteractivePage(pageNo);
    }

    public LessonItem nextLesson() {
        // Advances listIndex, so getCurrentLesson and every key follow the new lesson.
        if (hasNextLesson()) {
            listIndex++;
            return lessonList.get(listIndex);
        }
        return null;
    }

    /**
     * 是否有需要交互（答题）的控件
     */
    public boolean hasPausingWidget(int pageNumber) {
        PageInfo pageInfo = getPage(pageNumber);
        LessonItem item = getCurrentLesson();

        // False without a widget or a lesson item.
        if (!hasWidgetElement(pageInfo) || item == null) {
            return false;
        }

        ArrayList<SlideLayerInfo> slides = pageInfo.getSlideListInfo();
        if (slides == null) {
            return false;
        }

        for (int i = 0; i < slides.size(); i++) {
            SlideLayerInfo slide = slides.get(i);
            if (slide == null) {
                continue;
            }

            ArrayList<ElementInfo> elements = slide.getElementListInfo();
            if (elements == null) {
                continue;
            }
            for (int index = 0; index < elements.size(); index++) {
                ElementInfo element = elements.get(index);
                if (element != null && "widget".equals(element.getElementType())) {
                    WidgetElementInfo widget = element.getWidget();
                    if (widget != null) {
                        boolean answered = PracticeProgress.getInstance().hasWidgetAnswer(widget.getKey(), item.mLessonID + "");
                        boolean pause = widget.getPauseOnDisplay();
                        // Any widget that is unanswered for this lesson, or that pauses on
                        // display, makes the page pause.
                        if (!answered || pause) {
                            //有控件未作答或需要暂停
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    public List<LessonItem> getLessonList() {
        return lessonList == null ? null : lessonList;
    }

    /**
     * 或者已经达到最小学习时间
     */
    public boolean isStudyTimeEnough() {
        // Lessons under 3.5 minutes (210000 ms) always count as enough; longer ones need at least
        // 180000 ms pending.
        if (totalDuration < (MIN_STUDY_TIME + 30 * 1000) || pendingStudyTime >= MIN_STUDY_TIME) {
            return true;
        }

        return false;
    }

    public String getXmlVersion() {
        return lessonVersion;
    }

    /**
     * 是否已经被销毁
     */
    public boolean isReleased() {
        return released;
    }

    public boolean canGoBack(PageInfo pageInfo) {
        // Without page data going back is allowed.
        return pageInfo == null || (pageInfo.getPageBackwardEnabled() && !pageInfo.getHidePlayControls());
    }

    public boolean isCurrentPageSkipProhibited() {
        PageInfo pageInfo = getCurrentPage();

        if (pageInfo != null) {
            return pageInfo.getProhibitSkipPage();
        }

        return false;
    }

    public int getPageCount() {
        // Counts the version 4 null end entry as a page.
        if (lessonInfo == null)
            return 0;

        List<PageInfo> list = StoryNavigator.getInstance().getPages();
        if (list != null) {
            return list.size();
        }

        return 0;
    }


    public boolean canGoForward(PageInfo pageInfo) {
        // Without page data going forward is allowed.
        return pageInfo == null || (pageInfo.getPageForwardEnabled() && !pageInfo.getHidePlayControls());
    }

    /**
     * 课程是否学习完毕
     */
    public boolean isStudyCompleted() {
        // Completion is checked in order: stored flags, then a lesson with no media, then study
        // time.
        if (getCurrentLesson() == null) {
            return false;
        }

        //优先判断是否已经标志完成学习
        if ((getCurrentLesson().mUserPlayData != null && getCurrentLesson().mUserPlayData.isStudyCompleted())
                || PreferenceUtils.getBoolean(getStudyCompletedKey(), false)) {
            return true;
        }

        if (!hasMedia()) {
            return true;
        }
        //否则判断学习时长是否已经达到总时长的一半，且小于一半者不合规
        return getStudyTime() >= totalDuration * 0.5d && totalDuration > 0;
    }

    public int getPageIndexAtTime(int seekTime) {
        // Ranges [0,5000], [5001,10000], [10001,15000]: 12000 is past the last start and gives 2,
        // 7000 falls inside range 1, and 5000 equals range 0's end and moves to page 1; a time in
        // no range gives 0.
        int pageNumber = 0;
        int size = pageRanges.size();
        if (size > 1) {
            PageTiming lastRange = pageRanges.get(size - 1);
            if (lastRange != null && seekTime >= lastRange.startTime) {
                return size - 1;
            }
        }

        for (int t = size - 1; t >= 0; t--) {
            PageTiming range = pageRanges.get(t);
            if (range == null) {
                continue;
            }
            if (seekTime >= range.startTime && seekTime < range.endTime) {
                pageNumber = t;
                break;
            } else if (seekTime >= range.startTime && seekTime == range.endTime) {
                // An exact end time belongs to the next page, capped at the last index.
                pageNumber = Math.min(t + 1, size - 1);
                break;
            }
        }

        return pageNumber;
    }

    public boolean isCurrentPageSummary() {
        return isSummaryPage(currentPageIndex);
    }

    /**
     * 根据时间计算所在的页码
     */
    public int findPageIndex(int serverTime, boolean last) {
        // With last false this is getPageIndexAtTime; otherwise the first half-open match from the
        // start wins, and an exact end time matches nothing, so 5000 with the ranges above gives
        // 0.
        if (!last) {
            return getPageIndexAtTime(serverTime);
        }

        int pageNumber = 0;
        int size = pageRanges.size();
        if (size > 1) {
            PageTiming lastRange = pageRanges.get(size - 1);
            if (lastRange != null && serverTime >= lastRange.startTime) {
                return size - 1;
            }
        }

        // The last range is covered by the start check above, so the loop stops before it.
        for (int t = 0; t < size - 1; t++) {
            PageTiming range = pageRanges.get(t);
            if (range == null) {
                continue;
            }
            if (serverTime >= range.startTime && serverTime < range.endTime) {
                pageNumber = t;
                break;
            }
        }

        return pageNumber;
    }

    public boolean isSummaryPage(int pageNumber) {
        List<PageInfo> pageInfoList = StoryNavigator.getInstance().getPages();
        if (pageInfoList != null) {
            // An index the list cannot serve is caught below and counts as not a summary page.
            if (pageInfoList.size() >= pageNumber) {
                try {
                    PageInfo pageInfo = pageInfoList.get(pageNumber);
                    if (pageInfo.getType() == PageType.SUMMARY) {
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return false;
    }

    /**
     * Returns the page's own 1-based number minus one, or -1 when no page matches or there is no
     * page list.
     */
    public int getPageIndexById(String pageId) {
        List<PageInfo> pageInfoList = StoryNavigator.getInstance().getPages();
        if (pageInfoList == null) {
            return -1;
        }

        int pageNumber = -1;
        for (int i = 0; i < pageInfoList.size(); i++) {
            PageInfo pageInfo = pageInfoList.get(i);
            if (pageId.equals(pageInfo.getPageId())) {
                pageNumber = pageInfo.getPageNumber() - 1;
                break;
            }
        }
        return pageNumber;
    }

    public boolean isSpecialLessonType() {
        // Needs a current lesson.
        return (getCurrentLesson().mLessonType == 1);
    }

    public PageInfo getPageById(String pageId) {
        // Null for a null id, no lesson, or no matching page.
        if (lessonInfo == null || pageId == null) {
            return null;
        }

        PageInfo pageInfo = null;
        List<PageInfo> pageInfoList = StoryNavigator.getInstance().getPages();
        for (int i = 0; i < pageInfoList.size(); i++) {
            PageInfo tempPage = pageInfoList.get(i);

            if (tempPage != null && pageId.equals(tempPage.getPageId())) {
                return tempPage;
            }
        }

        return pageInfo;
    }

    public boolean isThirdVersion() {
        // Reads the version parseLesson wrote into the lesson item, not lessonVersion.
        if (getCurrentLesson() != null && "3".equals(getCurrentLesson().mVersion)) {
            return true;
        }
        return false;
    }
    public boolean isAutoPlay() {
        // Playback starts by itself exactly when the lesson has media.
        return hasMedia();
    }

    /**
     * After an answer, the page moves on by itself when its forward step is enabled.
     */
    public boolean isAutoNext() {
        PageInfo page = getCurrentPage();
        return page != null && page.getPageForwardEnabled();
    }

    /**
     * A page that prohibits skipping locks playback on it.
     */
    public boolean isPlayLocked() {
        return isCurrentPageSkipProhibited();
    }

    public boolean canTogglePlay() {
        PageInfo page = getCurrentPage();
        // Without page data toggling is allowed.
        return page == null || (page.getPlayPauseEnabled() && !page.getHidePlayControls());
    }

    /**
     * An interactive page whose question has no answer yet.
     */
    public boolean isWaitingAnswer(int pageNo) {
        return isInteractivePage(pageNo) && !PracticeProgress.getInstance().isPageAnswered(pageNo);
    }

    public boolean isAnswering() {
        // Uses the page held in currentPageIndex.
        return isWaitingAnswer(getCurrentPageIndex());
    }

    public boolean shouldPauseAt(int time) {
        // A time pauses playback when its page is interactive.
        return isInteractiveAtTime(time);
    }

    public boolean hasSummaryElement(int pageNumber) {
        // Uses only the page type, unlike isSummaryReached, which also looks for summary controls.
        return isSummaryPage(pageNumber);
    }

    /**
     * 学习模式: the lesson is not completed yet; 复习模式: it is.
     */
    public boolean isStudyMode() {
        return getCurrentLesson() != null && !isStudyCompleted();
    }

    public boolean isReviewMode() {
        // Review mode is the complement of study mode whenever a lesson exists.
        return getCurrentLesson() != null && isStudyCompleted();
    }

    /**
     * The current page keeps its leaving state, so playback may resume where it was left.
     */
    public boolean isResumeEnabled() {
        PageInfo page = getCurrentPage();
        return page == null || page.getRecordLeavingStateEnabled();
    }

    /**
     * Fifth-version lessons carry their question texts as HTML.
     */
    public boolean isRichTextEnabled() {
        return "5".equals(lessonVersion);
    }

    public void setLastAnswerCorrect(boolean correct) {
        // Only plays the matching sound; the result is not stored.
        playFeedbackSound(correct);
    }

    public void clearAnswers() {
        // Clears everything clearUserData does, including stored play data.
        clearUserData();
    }

    public void resetStoryHistory() {
        // Restarts the navigator without reparsing, so the tables still hold the previous parse.
        if (lessonInfo != null) {
            StoryNavigator.getInstance().startLesson(lessonInfo);
        }
    }

}
