package com.quavivik.ocs.player.djinni;

/** An audio element: play mode, file address, and whether it plays by itself (Djinni record of the lesson parser). */
public final class AudioElementInfo {

    /*package*/ final AudioType mode;

    /*package*/ final String url;

    /*package*/ final boolean isAutoPlay;

    public AudioElementInfo(AudioType mode,
            String url,
            boolean isAutoPlay) {
        this.mode = mode;
        this.url = url;
        this.isAutoPlay = isAutoPlay;
    }

    public AudioType getMode() {
        return mode;
    }

    public String getUrl() {
        return url;
    }

    public boolean getIsAutoPlay() {
        return isAutoPlay;
    }

    @Override
    public String toString() {
        return "AudioElementInfo{"
                + "mode=" + mode
                + ",url=" + url
                + ",isAutoPlay=" + isAutoPlay + "}";
    }
}
