/*
 * Carries out practice widget requests against the player's shared singletons for one page
 * attachment. Submitted results are merged into PracticeProgress's widget answer list, grouped by
 * courseware id, and each accepted submission then runs updateProhibitSkipPage, which calls
 * removeStoryPage for the current page when its conditions hold. Page navigation checks
 * PlayerBusiness's current index and page count before asking PlaybackController to move.
 */
package com.quavivik.ocs.playv5.widgetcomponent;

import com.quavivik.ocs.playv5.ui.ele.EleWidgetView;
import com.quavivik.widget.browser.WidgetView;

import app.player2.PlayerBusiness;
import app.player3.PlaybackController;
import app.player3.StoryNavigator;
import app.player.progress.PracticeProgress;

import java.util.List;

public class OCSPracticeWidgetAdapter implements OCSPracticeWidgetModule.OnPracticeWidgetAdapter {

    /**
     * View whose loading indicator hideLoading turns off; when it is null, hideLoading does
     * nothing.
     */
    private EleWidgetView mEleWidgetView;
    private String mPageId;
    private String mAttId;

    public OCSPracticeWidgetAdapter(String attId, String pageId, EleWidgetView eleWidgetView) {
        mAttId = attId;
        mPageId = pageId;
        mEleWidgetView = eleWidgetView;
    }

    /**
     * 更新禁止跳页章节信息
     */
    private void updateProhibitSkipPage() {
        int pageIndex = PlayerBusiness.getInstance().getCurrentPageIndex();
        // Only records the page when the practice is passed and the current page is flagged.
        if (PracticeProgress.getInstance().isPassed() && PlayerBusiness.getInstance().isSkipProhibited(pageIndex)) {
            // The story id comes from StoryNavigator's current story, and the page index is the
            // one read above.
            String storyId = StoryNavigator.getInstance().getCurrentStory().storyId;
            PlayerBusiness.getInstance().removeStoryPage(storyId, pageIndex);
        }
    }


    @Override
    public void exerciseSubmitSuccess(WidgetView widgetView, OCSPracticeResult result) {
        // A null result, or a null list from PracticeProgress, is ignored and the skip-page check
        // does not run.
        if (result != null) {
            // The list from PracticeProgress is changed in place, with no copy made.
            List<OCSPracticeAnswer> exerciseAnswerList = PracticeProgress.getInstance().getWidgetAnswers();
            if (exerciseAnswerList != null) {
                OCSPracticeAnswer answer = new OCSPracticeAnswer();
                answer.setCoursewareId(result.getCourseWareId());
                // contains and indexOf find an entry through OCSPracticeAnswer's equals, using a
                // probe that carries only the courseware id.
                if (exerciseAnswerList.contains(answer)) {
                    // 如果包含就添加本次答题结果
                    int index = exerciseAnswerList.indexOf(answer);
                    if (exerciseAnswerList.get(index) != null) {
                        exerciseAnswerList.get(index).addPracticeResults(result);
                    }
                } else {
                    // First result for this courseware creates a new entry at the end of the list.
                    answer.addPracticeResults(result);
                    exerciseAnswerList.add(answer);
                }

                // 更新禁止跳页
                updateProhibitSkipPage();
            }
        }
    }

    @Override
    public void hideLoading() {
        if (mEleWidgetView != null) {
            mEleWidgetView.setLoadingVisible(false);
        }
    }

    @Override
    public boolean nextPage() {
        int currentIndex = PlayerBusiness.getInstance().getCurrentPageIndex();
        int totalCount = PlayerBusiness.getInstance().getPageCount();
        // Moves forward only from a page before the last: with 5 pages, index 3 advances and
        // returns true, index 4 returns false.
        if (currentIndex < totalCount - 1) {
            // playMode is set to 1 before next is called.
            PlaybackController.getInstance().playMode = 1;
            PlaybackController.getInstance().next();
            return true;
        }
        return false;
    }

    @Override
    public boolean prevPage() {
        int currentIndex = PlayerBusiness.getInstance().getCurrentPageIndex();
        // Index 0 is the first page, so there is nothing before it and false is returned.
        if (currentIndex > 0) {
            PlaybackController.getInstance().previous();
            return true;
        }
        return false;
    }
}
