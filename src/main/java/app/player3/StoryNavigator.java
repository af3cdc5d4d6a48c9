/*
 * Tracks navigation through a lesson's stories as a stack of StoryHistory entries, whose top entry
 * is the current story. startLesson resets the stack to the lesson's start story. pushStory saves
 * the current page index and playback position into the top entry before pushing a new one, so
 * popStory can return to where the user left off. getPages and getPrimaryResources look up the top
 * story in the lesson's story map, so a lesson must be set first.
 */
package app.player3;

import app.player2.PlayerBusiness;

import com.quavivik.ocs.player.djinni.LessonInfo;
import com.quavivik.ocs.player.djinni.PageInfo;
import com.quavivik.ocs.player.djinni.PrimaryRes;
import com.quavivik.ocs.playv5.model.StoryHistory;

import java.util.ArrayList;
import java.util.List;

public class StoryNavigator {

    private LessonInfo lesson;

    private List<StoryHistory> history = new ArrayList<>();

    private String startStoryId;

    private static StoryNavigator instance;

    private StoryNavigator() {
    }

    public static StoryNavigator getInstance() {
        if (instance == null)
            instance = new StoryNavigator();
        return instance;
    }

    public StoryHistory getCurrentStory() {
        if (getHistorySize() > 0) {
            return history.get(history.size() - 1);
        }
        return null;
    }

    /**
     * Returns null when the stack is empty or the story id is absent from the map.
     */
    public List<PageInfo> getPages() {
        StoryHistory curHistory = getCurrentStory();
        if (curHistory != null) {
            String storyId = curHistory.storyId;
            if (lesson.getStoryInfoMap() != null && lesson.getStoryInfoMap().get(storyId) != null) {
                return lesson.getStoryInfoMap().get(storyId).getPageList();
            }
        }
        return null;
    }

    public List<PrimaryRes> getPrimaryResources() {
        StoryHistory curHistory = getCurrentStory();
        if (curHistory != null) {
            String storyId = curHistory.storyId;
            if (lesson.getStoryInfoMap() != null && lesson.getStoryInfoMap().get(storyId) != null) {
                return lesson.getStoryInfoMap().get(storyId).getPrimaryList();
            }
        }
        return null;
    }

    /**
     * Refreshes the top entry's page index from PlayerBusiness, then returns the live list rather
     * than a copy.
     */
    public List<StoryHistory> getHistory() {
        StoryHistory curHistory = getCurrentStory();
        if (curHistory != null) {
            curHistory.pageIndex = PlayerBusiness.getInstance().getCurrentPageIndex();
        }
        return history;
    }

    public int getHistorySize() {
        return history != null ? history.size() : 0;
    }

    /**
     * The history is cleared before the push, so the start story becomes the only entry and
     * pushStory finds no earlier entry to update.
     */
    public void startLesson(LessonInfo info) {
        if (history == null) {
            history = new ArrayList<>();
        }
        lesson = info;
        startStoryId = info.getStartStoryId();
        history.clear();
        pushStory(startStoryId, 0, 0);
    }

    /**
     * Sets the lesson without touching the history (video lessons have no story to start).
     */
    public void setLesson(LessonInfo info) {
        lesson = info;
    }

    /**
     * Does nothing on an empty stack.
     */
    public void popStory() {
        if (getHistorySize() > 0) {
            history.remove(history.size() - 1);
        }
    }

    public void pushStory(String storyId, int pageIndex, long time) {
        StoryHistory curHistory = getCurrentStory();
        if (curHistory != null) {
            curHistory.pageIndex = PlayerBusiness.getInstance().getCurrentPageIndex();
            curHistory.time = PlaybackController.getInstance().getCurrentPosition();
        }
        StoryHistory newHistory = new StoryHistory(storyId, pageIndex, time);
        history.add(newHistory);
    }

    /**
     * Copies the entries into the existing list; a null argument makes addAll throw.
     */
    public void restoreHistory(List<StoryHistory> h) {
        history.clear();
        history.addAll(h);
    }
}
