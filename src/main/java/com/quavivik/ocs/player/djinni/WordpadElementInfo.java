package com.quavivik.ocs.player.djinni;

/** A drawing pad element (Djinni record of the lesson parser). */
public final class WordpadElementInfo {

    /*package*/ final String backgroundColor;

    /*package*/ final String backgroundUrl;

    /*package*/ final String borderColor;

    /*package*/ final int borderStyle;

    /*package*/ final float borderWidth;

    /*package*/ final String painterColor;

    /*package*/ final float painterWidth;

    public WordpadElementInfo(String backgroundColor,
            String backgroundUrl,
            String borderColor,
            int borderStyle,
            float borderWidth,
            String painterColor,
            float painterWidth) {
        this.backgroundColor = backgroundColor;
        this.backgroundUrl = backgroundUrl;
        this.borderColor = borderColor;
        this.borderStyle = borderStyle;
        this.borderWidth = borderWidth;
        this.painterColor = painterColor;
        this.painterWidth = painterWidth;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public int getBorderStyle() {
        return borderStyle;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public String getPainterColor() {
        return painterColor;
    }

    public float getPainterWidth() {
        return painterWidth;
    }

    @Override
    public String toString() {
        return "WordpadElementInfo{"
                + "backgroundColor=" + backgroundColor
                + ",backgroundUrl=" + backgroundUrl
                + ",borderColor=" + borderColor
                + ",borderStyle=" + borderStyle
                + ",borderWidth=" + borderWidth
                + ",painterColor=" + painterColor
                + ",painterWidth=" + painterWidth + "}";
    }
}
