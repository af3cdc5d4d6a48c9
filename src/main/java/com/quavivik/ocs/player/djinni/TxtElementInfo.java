package com.quavivik.ocs.player.djinni;

import java.util.ArrayList;

/** A text element (Djinni record of the lesson parser). */
public final class TxtElementInfo {

    /*package*/ final String content;

    /*package*/ final String extendPageId;

    /*package*/ final String fillColor;

    /*package*/ final String borderColor;

    /*package*/ final int borderStyle;

    /*package*/ final float borderWidth;

    /*package*/ final float roundRadius;

    /*package*/ final boolean isScroll;

    /*package*/ final ArrayList<Integer> lineLetterNumList;

    public TxtElementInfo(String content,
            String extendPageId,
            String fillColor,
            String borderColor,
            int borderStyle,
            float borderWidth,
            float roundRadius,
            boolean isScroll,
            ArrayList<Integer> lineLetterNumList) {
        this.content = content;
        this.extendPageId = extendPageId;
        this.fillColor = fillColor;
        this.borderColor = borderColor;
        this.borderStyle = borderStyle;
        this.borderWidth = borderWidth;
        this.roundRadius = roundRadius;
        this.isScroll = isScroll;
        this.lineLetterNumList = lineLetterNumList;
    }

    public String getContent() {
        return content;
    }

    public String getExtendPageId() {
        return extendPageId;
    }

    public String getFillColor() {
        return fillColor;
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

    public float getRoundRadius() {
        return roundRadius;
    }

    public boolean getIsScroll() {
        return isScroll;
    }

    public ArrayList<Integer> getLineLetterNumList() {
        return lineLetterNumList;
    }

    @Override
    public String toString() {
        return "TxtElementInfo{"
                + "content=" + content
                + ",extendPageId=" + extendPageId
                + ",fillColor=" + fillColor
                + ",borderColor=" + borderColor
                + ",borderStyle=" + borderStyle
                + ",borderWidth=" + borderWidth
                + ",roundRadius=" + roundRadius
                + ",isScroll=" + isScroll
                + ",lineLetterNumList=" + lineLetterNumList + "}";
    }
}
