package com.quavivik.ocs.player.djinni;

import java.util.ArrayList;

/** A story: its pages in order (Djinni record of the lesson parser). */
public final class StoryInfo {

    /*package*/ final ArrayList<PageInfo> pageList;

    /*package*/ final ArrayList<PrimaryRes> primaryList;

    public StoryInfo(ArrayList<PageInfo> pageList,
            ArrayList<PrimaryRes> primaryList) {
        this.pageList = pageList;
        this.primaryList = primaryList;
    }

    public ArrayList<PageInfo> getPageList() {
        return pageList;
    }

    public ArrayList<PrimaryRes> getPrimaryList() {
        return primaryList;
    }

    @Override
    public String toString() {
        return "StoryInfo{"
                + "pageList=" + pageList
                + ",primaryList=" + primaryList + "}";
    }
}
