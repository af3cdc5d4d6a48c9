/*
 * Tracks practice state for the lesson open in the player: answers by question id, score, correct
 * count, widget answers, the question pages still unanswered and the widget pages. restoreState
 * must run first; it loads saved play data from the lesson or from preferences and rebuilds the
 * lists from the player singleton, which the gating and scoring methods then read. The
 * checkPageAccess methods decide whether a page may be shown from answered questions and the first
 * pending question, and for XML version "5" also from widget and page readiness. Scores are
 * integer percentages over questions and, in version 5, widgets.
 */
package app.player.progress;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.quavivik.ocs.player.djinni.ElementInfo;
import com.quavivik.ocs.player.djinni.PageInfo;
import com.quavivik.ocs.player.djinni.QuestionElementInfo;
import com.quavivik.ocs.player.djinni.SlideLayerInfo;
import com.quavivik.ocs.player.djinni.WidgetElementInfo;
import com.quavivik.ocs.playv5.widgetcomponent.OCSPracticeAnswer;

import app.config.LessonItem;
import app.config.UserPlayData;
import app.player2.PlayerBusiness;
import app.ui.PreferenceUtils;
import app.util.JsonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 练习进度控制 包括 答案 & 错/对题情况
 */
public class PracticeProgress {

    /**
     * Created lazily; reset drops it so the next getInstance starts empty.
     */
    private static PracticeProgress instance;
    /**
     * Points per question, so the question maximum is the question count times 100.
     */
    public static final int FULL_SCORE = 100;
    private int userScore;
    private int correctCount;
    /**
     * Set by checkPageAccess in version 5: 1 when the question rule blocks, 2 when widgets or
     * pages are not ready, 0 when the page may be shown.
     */
    private int resultState;
    private int lessonIndex;
    private Map<String, String> userAnswers = new HashMap<>();
    /**
     * Keyed by page index, not by question id.
     */
    private Map<Integer, QuestionElementInfo> questionMap;
    /**
     * Page indexes of questions not yet answered; entries are removed as answers turn up, so the
     * head is the next question due.
     */
    private List<Integer> pendingIds;
    private List<Integer> pageIds;
    private List<OCSPracticeAnswer> widgetAnswers;
    private UserPlayData userPlayData;
    private AnswerListener listener;

    public interface AnswerListener {
        void onAnswer(String key, String answer);
    }

    private PracticeProgress() {
    }

    public static PracticeProgress getInstance() {
        if (instance == null) {
            instance = new PracticeProgress();
        }
        return instance;
    }


    /**
     * 是否允许后退
     *
     * @param index 目标页码
     */
    private boolean isBlockedBack(int index) {
        // Returns true when the target may be shown: with no question map, on an answered question
        // page, when nothing is pending, or when the first pending question lies after the target.
        // E.g. with first pending 5, target 3 passes and target 5 does not.
        if (questionMap == null) {
            return true;
        }
        QuestionElementInfo element = questionMap.get(index);
        if (element != null && hasUserAnswer(element.getQuestionId())) {
            return true;
        }
        int firstPendingId = firstPendingId();
        return firstPendingId < 0
                || firstPendingId > index;
    }

    /**
     * Removes pending pages whose question already has an answer, then returns the head, or -1
     * when none are left; the removal changes the shared list for every later caller.
     */
    private int firstPendingId() {
        int firstPendingId = -1;

        if (pendingIds == null) {
            return firstPendingId;

        }

        if (questionMap != null && questionMap.size() > 0) {
            Iterator<Integer> iterator = pendingIds.iterator();
            while (iterator.hasNext()) {
                Integer index = iterator.next();
                QuestionElementInfo questionElementInfo = questionMap.get(index);
                // Each pending index needs an entry in questionMap, because its question id is
                // read without a null check.
                String answerUserStr = userAnswers.get(questionElementInfo.getQuestionId());
                if (answerUserStr != null) {
                    iterator.remove();
                }
            }
        }

        if (!pendingIds.isEmpty()) {
            // 还有答题环节没做完的
            firstPendingId = pendingIds.get(0);
        }

        return firstPendingId;
    }

    /**
     * Returns the first widget page, in pageIds order, whose widgets the player has not loaded
     * yet, or -1 when all are loaded or there are none; unlike firstPendingId, it removes nothing.
     */
    private int firstUnvisitedPage() {
        int firstUnvisitPage = -1;

        if (pageIds == null || pageIds.size() == 0) {
            return firstUnvisitPage;
        }

        if (pageIds != null && pageIds.size() > 0) {
            Iterator<Integer> iterator = pageIds.iterator();
            while (iterator.hasNext()) {
                Integer index = iterator.next();
                if (!PlayerBusiness.getInstance().areWidgetsLoaded(index)) {
                    firstUnvisitPage = index;
                    break;
                }
            }
        }
        return firstUnvisitPage;
    }

    /**
     * 是否允许前进
     *
     * @param index 目标页码
     */
    private boolean isBlockedAhead(int index) {

        // Same rule as isBlockedBack, except that the first pending page itself also passes: with
        // first pending 5, target 5 passes and target 6 does not.
        if (questionMap == null) {
            return true;
        }

        QuestionElementInfo element = questionMap.get(index);
        if (element != null && hasUserAnswer(element.getQuestionId())) {
            return true;
        }

        int firstPendingId = firstPendingId();
        return firstPendingId < 0
                || firstPendingId >= index;
    }

    /**
     * A page is answered when it holds a question and that question has an answer.
     */
    public boolean isPageAnswered(int index) {
        if (questionMap == null) {
            return false;
        }
        QuestionElementInfo element = questionMap.get(index);
        return element != null && hasUserAnswer(element.getQuestionId());
    }

    public boolean isAnswered() {
        return isPageAnswered(PlayerBusiness.getInstance().getCurrentPageIndex());
    }

    /**
     * The current page's question may be left when the page after it may be shown.
     */
    public boolean canSkipQuestion() {
        // E.g. on page 4 this checks page 5 under the ahead rule, so an unanswered question on
        // page 4 itself blocks the skip.
        return checkPageAccessAhead(PlayerBusiness.getInstance().getCurrentPageIndex() + 1);
    }

    public boolean hasQuestions() {
        return questionMap != null && questionMap.size() > 0;
    }

    public void incrementCorrectCount() {
        correctCount++;
    }

    /**
     * Does nothing when no lesson is open, leaving any earlier state in place.
     */
    public void restoreState() {

        if (PlayerBusiness.getInstance().getCurrentLesson() == null) {
            return;
        }

        // Saved play data comes from the lesson first, then from preferences under the player's
        // key, else a blank record; the result is stored back on the lesson.
        if (PlayerBusiness.getInstance().getCurrentLesson().mUserPlayData == null) {
            String userPlayDataJson = PreferenceUtils.getString(PlayerBusiness.getInstance().getUserPlayDataKey(), "");
            if (!TextUtils.isEmpty(userPlayDataJson)) {
                PlayerBusiness.getInstance().getCurrentLesson().mUserPlayData = JsonUtils.fromJson(userPlayDataJson, UserPlayData.class);
            } else {
                PlayerBusiness.getInstance().getCurrentLesson().mUserPlayData = new UserPlayData();

            }
        }

        userPlayData = PlayerBusiness.getInstance().getCurrentLesson().mUserPlayData;

        // A new linked list, because firstPendingId and removeFirstPending remove entries from it.
        pendingIds = new LinkedList<>();
        pendingIds.addAll(PlayerBusiness.getInstance().getQuestionPageIndexes());

        questionMap = PlayerBusiness.getInstance().getQuestionMap();

        pageIds = new ArrayList<>();
        pageIds.addAll(PlayerBusiness.getInstance().getWidgetPageIndexes());

        userAnswers = new HashMap<>();

        userScore = userPlayData.getUserScore();
        correctCount = userPlayData.getCorrectQuestionCount();

        if (!TextUtils.isEmpty(userPlayData.getUserAnswer())) {
            userAnswers = JsonUtils.fromJson(userPlayData.getUserAnswer(), Map.class);
            if (userAnswers != null) {
                // Drops as many pending pages from the head as there are saved answers, e.g. 3
                // answers drop the first 3, without matching ids; firstPendingId later removes
                // entries by id.
                for (int i = 0; i < userAnswers.size(); i++) {
                    removeFirstPending();
                }
            } else {
                userAnswers = new HashMap<>();
            }
        }

        widgetAnswers = new ArrayList<>();
        // The text "null", which Gson writes for a null list, is treated like an empty value.
        if (!TextUtils.isEmpty(userPlayData.getWidgetAnswer()) && !"null".equals(userPlayData.getWidgetAnswer())) {
            Type type = new TypeToken<ArrayList<OCSPracticeAnswer>>() {
            }.getType();
            widgetAnswers = JsonUtils.fromJsonType(userPlayData.getWidgetAnswer(), type);
            // A parse that yields null falls back to an empty list, so later loops can skip a null
            // check.
            if (widgetAnswers == null) {
                widgetAnswers = new ArrayList<>();
            }
        }

    }

    /**
     * Needs restoreState first, since widgetAnswers starts out null.
     */
    public boolean hasWidgetAnswer(String controllerKey, String coursewareId) {
        boolean isExist = false;
        for (int i = 0; i < widgetAnswers.size(); i++) {
            OCSPracticeAnswer practiceAnswer = widgetAnswers.get(i);
            if (practiceAnswer == null) {
                continue;
            }
            if (practiceAnswer.getCoursewareId().equals(coursewareId) && practiceAnswer.containsAnswerByWidgetKey(controllerKey)) {
                isExist = true;
                break;
            }
        }

        return isExist;
    }

    public boolean isPassed() {
        // Passes outright when there are no questions; otherwise it needs at least 80 percent,
        // e.g. 240 of 300 points gives 80 and passes.
        if (PlayerBusiness.getInstance().getTotalQuestionCount() == 0) {
            return true;
        }

        return getScorePercent() >= 80;
    }

    public boolean isPendingEmpty() {
        return pendingIds == null || pendingIds.size() == 0;
    }

    public void reset() {
        // Clears only the static reference, so callers still holding the old instance keep its
        // state.
        instance = null;
    }

    public void clearUserAnswer() {
        // Only XML version "3" clears the saved answer and score; correctCount and the in-memory
        // answer map stay.
        if ("3".equals(PlayerBusiness.getInstance().getXmlVersion())) {
            if (PlayerBusiness.getInstance().getCurrentLesson().mUserPlayData != null) {
                PlayerBusiness.getInstance().getCurrentLesson().mUserPlayData.setUserAnswer(null);
                PlayerBusiness.getInstance().getCurrentLesson().mUserPlayData.setUserScore(0);
                userScore = 0;
            }
        }


    }

    public void setListener(AnswerListener listener) {
        this.listener = listener;
    }

    public void removeFirstPending() {
        // Does nothing on an empty list, but the list must already exist, which restoreState
        // provides.
        if (!pendingIds.isEmpty()) {
            pendingIds.remove(0);
        }
    }

    public void setResultState(int resultState) {
        this.resultState = resultState;
    }

    public void setLessonIndex(int lessonIndex) {
        this.lessonIndex = lessonIndex;
    }

    public void putAnswer(String questionId, String answer) {
        // The listener hears every answer, including one that replaces an earlier answer for the
        // same id.
        userAnswers.put(questionId, answer);
        if (listener != null)
            listener.onAnswer(questionId, answer);
    }

    /**
     * Gathers the key of every widget element on the widget pages, walking page, slide layers and
     * elements and skipping nulls, then gives that key list to the current lesson's answer record.
     * Returns at once when restoreState has not run.
     */
    public void updateWidgetAnswers() {

        if (pageIds == null || widgetAnswers == null) {
            return;
        }

        List<String> widgetKeys = new ArrayList<>();

        for (int i = 0; i < pageIds.size(); i++) {
            PageInfo pageInfo = PlayerBusiness.getInstance().getPage(pageIds.get(i));
            if (pageInfo == null) {
                continue;
            }
            ArrayList<SlideLayerInfo> slideInfos = pageInfo.getSlideListInfo();
            if (slideInfos == null) {
                continue;
            }
            for (int j = 0; j < slideInfos.size(); j++) {
                SlideLayerInfo slideLayerInfo = slideInfos.get(j);
                if (slideLayerInfo == null) {
                    continue;
                }
                ArrayList<ElementInfo> elements = slideLayerInfo.getElementListInfo();
                if (elements == null) {
                    continue;
                }

                for (int k = 0; k < elements.size(); k++) {
                    ElementInfo elementInfo = elements.get(k);
                    if (elementInfo == null) {
                        continue;
                    }

                    if ("widget".equals(elementInfo.getElementType())) {
                        WidgetElementInfo widgetElementInfo = elementInfo.getWidget();
                        if (widgetElementInfo == null) {
                            continue;
                        }
                        widgetKeys.add(widgetElementInfo.getKey());
                    }
                }
            }

        }

        for (int i = 0; i < widgetAnswers.size(); i++) {
            OCSPracticeAnswer practiceAnswer = widgetAnswers.get(i);
            LessonItem lessonItem = PlayerBusiness.getInstance().getCurrentLesson();
            // Records match by comparing the courseware id with the lesson id as a string, e.g.
            // lesson 42 matches "42".
            if (practiceAnswer != null && lessonItem != null && practiceAnswer.getCoursewareId().equals("" + lessonItem.mLessonID)) {
                practiceAnswer.updateAnswerByWidgetKeys(widgetKeys);
            }
        }


    }

    public void addScore(int score) {
        userScore += score;
    }

    /**
     * 检测当前页面是否可以访问 (不可后退)
     */
    public boolean checkCurrentPageAccess() {
        int currentPageIndex = PlayerBusiness.getInstance().getCurrentPageIndex();
        return checkPageAccess(currentPageIndex);
    }

    /**
     * 检测目标页面是否可以出现 (不可后退)
     */
    public boolean checkPageAccess(int index) {

        // In version 5 the question rule must pass, the page's widgets must be loaded and the
        // player must report the pages ready, and the failing reason goes into resultState. Other
        // versions use the question rule alone and leave resultState unchanged.
        if ("5".equals(PlayerBusiness.getInstance().getXmlVersion())) {
            boolean isBlockedBack = isBlockedBack(index);

            boolean areWidgetsLoaded = PlayerBusiness.getInstance().areWidgetsLoaded(index);

            boolean canSlide = areWidgetsLoaded && PlayerBusiness.getInstance().areAllPagesReady(index);

            if (!isBlockedBack) {
                // The question rule wins, so a page blocked by both rules reports 1.
                resultState = 1;
            } else if (!canSlide) {
                resultState = 2;
            } else {
                resultState = 0;
            }

            return isBlockedBack && canSlide;
        } else {
            return isBlockedBack(index);
        }

    }

    /**
     * 检测当前页面是否可以访问(不可前进)
     */
    public boolean checkCurrentPageAccessAhead() {
        int currentPageIndex = PlayerBusiness.getInstance().getCurrentPageIndex();
        return checkPageAccessAhead(currentPageIndex);
    }

    /**
     * 检测目标页面是否可以出现(不可前进)
     */
    public boolean checkPageAccessAhead(int index) {

        if ("5".equals(PlayerBusiness.getInstance().getXmlVersion())) {

            // Unlike checkPageAccess, widget loading and resultState play no part here.
            boolean isBlockedBack = isBlockedAhead(index);

            boolean areAllPagesReady = PlayerBusiness.getInstance().areAllPagesReady(index);

            return isBlockedBack && areAllPagesReady;

        } else {
            return isBlockedAhead(index);
        }

    }

    public int getCorrectCount() {
        return correctCount;
    }

    public int getScorePercent() {
        if ("5".equals(PlayerBusiness.getInstance().getXmlVersion())) {
            // Each widget counts 100 points, the same as a question.
            int totalWidgetScore = getTotalWidgetNum() * 100;

            if (PlayerBusiness.getInstance().getTotalQuestionCount() == 0 && totalWidgetScore == 0) {
                return 0;
            }

            int correctWidgetScore = getCorrectWidgetNum() * 100;

            // E.g. 150 of 200 question points plus 1 of 2 correct widgets gives (150 + 100) * 100
            // / (200 + 200) = 62, with the integer division dropping the half.
            return (userScore + correctWidgetScore) * 100 /
                    (getMaxScore() + totalWidgetScore);

        } else {

            if (PlayerBusiness.getInstance().getTotalQuestionCount() == 0) {
                return 0;
            }

            return userScore * 100 /
                    getMaxScore();
        }

    }

    public int getNextQuestionId() {

        if ("5".equals(PlayerBusiness.getInstance().getXmlVersion())) {
            int firstPendingId = firstPendingId();
            int firstUnvisitPage = firstUnvisitedPage();

            // Picks the earlier of the first pending question and the first unloaded widget page;
            // when one is -1 the other is returned, and -1 when both are. E.g. 7 and -1 give 7,
            // and 7 and 4 give 4.
            int smallId = Math.min(firstPendingId, firstUnvisitPage);

            if (smallId<0) {
                return Math.max(firstPendingId, firstUnvisitPage);
            }else {
                return smallId;
            }


        } else {
            return firstPendingId();
        }
    }

    public UserPlayData getUserPlayData() {
        return userPlayData;
    }

    public int getResultState() {
        return resultState;
    }

    public int getQuestionCount() {
        // Requires questionMap, which restoreState sets.
        return questionMap.size();
    }

    public int getScoreLevel() {
        // Maps the percent to whole tens, e.g. 87 gives 8.
        return getScorePercent() * 10 / 100;
    }

    public int getLessonIndex() {
        return lessonIndex;
    }

    public int getMaxScore() {
        return getQuestionCount() * FULL_SCORE;
    }

    public String getUserAnswer(String questionId) {
        return userAnswers.get(questionId);
    }

    public Map<String, String> getUserAnswers() {
        return userAnswers;
    }

    public int getUserScore() {
        return userScore;
    }

    public List<OCSPracticeAnswer> getWidgetAnswers() {
        return widgetAnswers;
    }

    /**
     * Only the first record whose courseware id matches the current lesson is counted.
     */
    public int getCorrectWidgetNum() {
        if (widgetAnswers == null) {
            return 0;
        }
        for (int i = 0; i < widgetAnswers.size(); i++) {
            OCSPracticeAnswer practiceAnswer = widgetAnswers.get(i);
            LessonItem lessonItem = PlayerBusiness.getInstance().getCurrentLesson();
            if (practiceAnswer != null && lessonItem != null && practiceAnswer.getCoursewareId().equals("" + lessonItem.mLessonID)) {
                return practiceAnswer.getCorrectNum();
            }
        }
        return 0;
    }

    public int getTotalWidgetNum() {
        if (widgetAnswers == null) {
            return 0;
        }
        for (int i = 0; i < widgetAnswers.size(); i++) {
            OCSPracticeAnswer practiceAnswer = widgetAnswers.get(i);
            LessonItem lessonItem = PlayerBusiness.getInstance().getCurrentLesson();
            if (practiceAnswer != null && lessonItem != null && practiceAnswer.getCoursewareId().equals("" + lessonItem.mLessonID)) {
                return practiceAnswer.getTotalNum();
            }
        }
        return 0;
    }

    /**
     * An answer stored as null counts as no answer.
     */
    public boolean hasUserAnswer(String questionId) {
        return userAnswers.get(questionId) != null;
    }


}
