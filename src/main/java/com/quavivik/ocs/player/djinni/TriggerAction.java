package com.quavivik.ocs.player.djinni;

import java.util.ArrayList;

/** An action of a trigger (Djinni record of the lesson parser). */
public final class TriggerAction {

    /*package*/ final TriggerActionType actionType;

    /*package*/ final String targetId;

    /*package*/ final String targetProperty;

    /*package*/ final String sourceId;

    /*package*/ final String sourceProperty;

    /*package*/ final String value;

    /*package*/ final String effectId;

    /*package*/ final String url;

    /*package*/ final boolean isLoop;

    /*package*/ final int playType;

    /*package*/ final int repeatCount;

    /*package*/ final String pageId;

    /*package*/ final String storyId;

    /*package*/ final String res;

    /*package*/ final String stateName;

    /*package*/ final double delayTime;

    /*package*/ final ArrayList<String> ids;

    public TriggerAction(TriggerActionType actionType,
            String targetId,
            String targetProperty,
            String sourceId,
            String sourceProperty,
            String value,
            String effectId,
            String url,
            boolean isLoop,
            int playType,
            int repeatCount,
            String pageId,
            String storyId,
            String res,
            String stateName,
            double delayTime,
            ArrayList<String> ids) {
        this.actionType = actionType;
        this.targetId = targetId;
        this.targetProperty = targetProperty;
        this.sourceId = sourceId;
        this.sourceProperty = sourceProperty;
        this.value = value;
        this.effectId = effectId;
        this.url = url;
        this.isLoop = isLoop;
        this.playType = playType;
        this.repeatCount = repeatCount;
        this.pageId = pageId;
        this.storyId = storyId;
        this.res = res;
        this.stateName = stateName;
        this.delayTime = delayTime;
        this.ids = ids;
    }

    public TriggerActionType getActionType() {
        return actionType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getTargetProperty() {
        return targetProperty;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getSourceProperty() {
        return sourceProperty;
    }

    public String getValue() {
        return value;
    }

    public String getEffectId() {
        return effectId;
    }

    public String getUrl() {
        return url;
    }

    public boolean getIsLoop() {
        return isLoop;
    }

    public int getPlayType() {
        return playType;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public String getPageId() {
        return pageId;
    }

    public String getStoryId() {
        return storyId;
    }

    public String getRes() {
        return res;
    }

    public String getStateName() {
        return stateName;
    }

    public double getDelayTime() {
        return delayTime;
    }

    public ArrayList<String> getIds() {
        return ids;
    }

    @Override
    public String toString() {
        return "TriggerAction{"
                + "actionType=" + actionType
                + ",targetId=" + targetId
                + ",targetProperty=" + targetProperty
                + ",sourceId=" + sourceId
                + ",sourceProperty=" + sourceProperty
                + ",value=" + value
                + ",effectId=" + effectId
                + ",url=" + url
                + ",isLoop=" + isLoop
                + ",playType=" + playType
                + ",repeatCount=" + repeatCount
                + ",pageId=" + pageId
                + ",storyId=" + storyId
                + ",res=" + res
                + ",stateName=" + stateName
                + ",delayTime=" + delayTime
                + ",ids=" + ids + "}";
    }
}
