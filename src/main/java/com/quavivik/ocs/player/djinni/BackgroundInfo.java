package com.quavivik.ocs.player.djinni;

/** A background: colour and image address (Djinni record of the lesson parser). */
public final class BackgroundInfo {

    /*package*/ final String color;

    /*package*/ final String url;

    public BackgroundInfo(String color,
            String url) {
        this.color = color;
        this.url = url;
    }

    public String getColor() {
        return color;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "BackgroundInfo{"
                + "color=" + color
                + ",url=" + url + "}";
    }
}
