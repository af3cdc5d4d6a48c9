package com.quavivik.ocs.player.djinni;

/** A video element (Djinni record of the lesson parser). */
public final class VideoElementInfo {

    /*package*/ final String url;

    /*package*/ final String snapshotUrl;

    /*package*/ final boolean isAutoPlay;

    /*package*/ final double autoPlayTime;

    /*package*/ final boolean isAutoFlip;

    /*package*/ final boolean controlBarVisible;

    public VideoElementInfo(String url,
            String snapshotUrl,
            boolean isAutoPlay,
            double autoPlayTime,
            boolean isAutoFlip,
            boolean controlBarVisible) {
        this.url = url;
        this.snapshotUrl = snapshotUrl;
        this.isAutoPlay = isAutoPlay;
        this.autoPlayTime = autoPlayTime;
        this.isAutoFlip = isAutoFlip;
        this.controlBarVisible = controlBarVisible;
    }

    public String getUrl() {
        return url;
    }

    public String getSnapshotUrl() {
        return snapshotUrl;
    }

    public boolean getIsAutoPlay() {
        return isAutoPlay;
    }

    public double getAutoPlayTime() {
        return autoPlayTime;
    }

    public boolean getIsAutoFlip() {
        return isAutoFlip;
    }

    public boolean getControlBarVisible() {
        return controlBarVisible;
    }

    @Override
    public String toString() {
        return "VideoElementInfo{"
                + "url=" + url
                + ",snapshotUrl=" + snapshotUrl
                + ",isAutoPlay=" + isAutoPlay
                + ",autoPlayTime=" + autoPlayTime
                + ",isAutoFlip=" + isAutoFlip
                + ",controlBarVisible=" + controlBarVisible + "}";
    }
}
