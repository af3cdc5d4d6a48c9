package com.quavivik.ocs.player.djinni;

import java.util.ArrayList;

/** One layer of a page and its elements (Djinni record of the lesson parser). */
public final class SlideLayerInfo {

    /*package*/ final String sliderId;

    /*package*/ final LayoutAttributes style;

    /*package*/ final boolean isBaseLayer;

    /*package*/ final boolean visible;

    /*package*/ final boolean userInteractionEnabled;

    /*package*/ final ArrayList<ElementInfo> elementListInfo;

    /*package*/ final QuestionInfo questionInfo;

    /*package*/ final SummaryControlElementInfo summaryControlInfo;

    public SlideLayerInfo(String sliderId,
            LayoutAttributes style,
            boolean isBaseLayer,
            boolean visible,
            boolean userInteractionEnabled,
            ArrayList<ElementInfo> elementListInfo,
            QuestionInfo questionInfo,
            SummaryControlElementInfo summaryControlInfo) {
        this.sliderId = sliderId;
        this.style = style;
        this.isBaseLayer = isBaseLayer;
        this.visible = visible;
        this.userInteractionEnabled = userInteractionEnabled;
        this.elementListInfo = elementListInfo;
        this.questionInfo = questionInfo;
        this.summaryControlInfo = summaryControlInfo;
    }

    public String getSliderId() {
        return sliderId;
    }

    public LayoutAttributes getStyle() {
        return style;
    }

    public boolean getIsBaseLayer() {
        return isBaseLayer;
    }

    public boolean getVisible() {
        return visible;
    }

    public boolean getUserInteractionEnabled() {
        return userInteractionEnabled;
    }

    public ArrayList<ElementInfo> getElementListInfo() {
        return elementListInfo;
    }

    public QuestionInfo getQuestionInfo() {
        return questionInfo;
    }

    public SummaryControlElementInfo getSummaryControlInfo() {
        return summaryControlInfo;
    }

    @Override
    public String toString() {
        return "SlideLayerInfo{"
                + "sliderId=" + sliderId
                + ",style=" + style
                + ",isBaseLayer=" + isBaseLayer
                + ",visible=" + visible
                + ",userInteractionEnabled=" + userInteractionEnabled
                + ",elementListInfo=" + elementListInfo
                + ",questionInfo=" + questionInfo
                + ",summaryControlInfo=" + summaryControlInfo + "}";
    }
}
