package com.quavivik.ocs.player.djinni;

import java.util.ArrayList;
import java.util.HashMap;

/** One page of a story (Djinni record of the lesson parser). */
public final class PageInfo {

    /*package*/ final String pageId;

    /*package*/ final int pageNumber;

    /*package*/ final PageType type;

    /*package*/ final double startTime;

    /*package*/ final double endTime;

    /*package*/ final LayoutAttributes style;

    /*package*/ final BackgroundInfo background;

    /*package*/ final ScreenInfo screen;

    /*package*/ final String whiteboardUrl;

    /*package*/ final ArrayList<SlideLayerInfo> slideListInfo;

    /*package*/ final ArrayList<TimerElementInfo> timerListInfo;

    /*package*/ final HashMap<String, ArrayList<PageInfo>> extendPageMapInfo;

    /*package*/ final boolean playPauseEnabled;

    /*package*/ final boolean hidePlayControls;

    /*package*/ final boolean isSeekSliderVisible;

    /*package*/ final boolean pageForwardEnabled;

    /*package*/ final boolean pageBackwardEnabled;

    /*package*/ final boolean prohibitSkipPage;

    /*package*/ final boolean pipEnable;

    /*package*/ final boolean recordLeavingStateEnabled;

    public PageInfo(String pageId,
            int pageNumber,
            PageType type,
            double startTime,
            double endTime,
            LayoutAttributes style,
            BackgroundInfo background,
            ScreenInfo screen,
            String whiteboardUrl,
            ArrayList<SlideLayerInfo> slideListInfo,
            ArrayList<TimerElementInfo> timerListInfo,
            HashMap<String, ArrayList<PageInfo>> extendPageMapInfo,
            boolean playPauseEnabled,
            boolean hidePlayControls,
            boolean isSeekSliderVisible,
            boolean pageForwardEnabled,
            boolean pageBackwardEnabled,
            boolean prohibitSkipPage,
            boolean pipEnable,
            boolean recordLeavingStateEnabled) {
        this.pageId = pageId;
        this.pageNumber = pageNumber;
        this.type = type;
        this.startTime = startTime;
        this.endTime = endTime;
        this.style = style;
        this.background = background;
        this.screen = screen;
        this.whiteboardUrl = whiteboardUrl;
        this.slideListInfo = slideListInfo;
        this.timerListInfo = timerListInfo;
        this.extendPageMapInfo = extendPageMapInfo;
        this.playPauseEnabled = playPauseEnabled;
        this.hidePlayControls = hidePlayControls;
        this.isSeekSliderVisible = isSeekSliderVisible;
        this.pageForwardEnabled = pageForwardEnabled;
        this.pageBackwardEnabled = pageBackwardEnabled;
        this.prohibitSkipPage = prohibitSkipPage;
        this.pipEnable = pipEnable;
        this.recordLeavingStateEnabled = recordLeavingStateEnabled;
    }

    public String getPageId() {
        return pageId;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public PageType getType() {
        return type;
    }

    public double getStartTime() {
        return startTime;
    }

    public double getEndTime() {
        return endTime;
    }

    public LayoutAttributes getStyle() {
        return style;
    }

    public BackgroundInfo getBackground() {
        return background;
    }

    public ScreenInfo getScreen() {
        return screen;
    }

    public String getWhiteboardUrl() {
        return whiteboardUrl;
    }

    public ArrayList<SlideLayerInfo> getSlideListInfo() {
        return slideListInfo;
    }

    public ArrayList<TimerElementInfo> getTimerListInfo() {
        return timerListInfo;
    }

    public HashMap<String, ArrayList<PageInfo>> getExtendPageMapInfo() {
        return extendPageMapInfo;
    }

    public boolean getPlayPauseEnabled() {
        return playPauseEnabled;
    }

    public boolean getHidePlayControls() {
        return hidePlayControls;
    }

    public boolean getIsSeekSliderVisible() {
        return isSeekSliderVisible;
    }

    public boolean getPageForwardEnabled() {
        return pageForwardEnabled;
    }

    public boolean getPageBackwardEnabled() {
        return pageBackwardEnabled;
    }

    public boolean getProhibitSkipPage() {
        return prohibitSkipPage;
    }

    public boolean getPipEnable() {
        return pipEnable;
    }

    public boolean getRecordLeavingStateEnabled() {
        return recordLeavingStateEnabled;
    }

    @Override
    public String toString() {
        return "PageInfo{"
                + "pageId=" + pageId
                + ",pageNumber=" + pageNumber
                + ",type=" + type
                + ",startTime=" + startTime
                + ",endTime=" + endTime
                + ",style=" + style
                + ",background=" + background
                + ",screen=" + screen
                + ",whiteboardUrl=" + whiteboardUrl
                + ",slideListInfo=" + slideListInfo
                + ",timerListInfo=" + timerListInfo
                + ",extendPageMapInfo=" + extendPageMapInfo
                + ",playPauseEnabled=" + playPauseEnabled
                + ",hidePlayControls=" + hidePlayControls
                + ",isSeekSliderVisible=" + isSeekSliderVisible
                + ",pageForwardEnabled=" + pageForwardEnabled
                + ",pageBackwardEnabled=" + pageBackwardEnabled
                + ",prohibitSkipPage=" + prohibitSkipPage
                + ",pipEnable=" + pipEnable
                + ",recordLeavingStateEnabled=" + recordLeavingStateEnabled + "}";
    }
}
