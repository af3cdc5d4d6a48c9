package com.quavivik.ocs.playv5.model;

import java.io.Serializable;

/**
 * One entry of the story stack StoryNavigator keeps: the story, the page shown in it and the
 * playback position when the user left it. Saved with the user's play data, so Serializable.
 */
public class StoryHistory implements Serializable {

    public String storyId;
    public int pageIndex;
    public long time;

    public StoryHistory(String storyId, int pageIndex, long time) {
        this.storyId = storyId;
        this.pageIndex = pageIndex;
        this.time = time;
    }
}
