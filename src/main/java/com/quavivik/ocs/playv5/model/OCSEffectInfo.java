package com.quavivik.ocs.playv5.model;

import com.quavivik.ocs.player.djinni.EffectActionType;
import com.quavivik.ocs.player.djinni.EffectAnimationCurveType;
import com.quavivik.ocs.player.djinni.EffectDirectionType;
import com.quavivik.ocs.player.djinni.EffectInfo;

/**
 * One visual effect of an element as the page engine plays it: the lesson's effect record plus
 * the start delay a trigger action gives it and the page time it was last moved to.
 */
public class OCSEffectInfo {

    private String effId;
    private String name;
    private long startDelay;
    private int type;
    private int effectValue;
    private int order;
    private EffectActionType action;
    private double duration;
    private double triggerTime;
    private EffectDirectionType direction;
    private OCSEffectTextEffectInfo textInfo;
    private String targetId;
    private String path;
    private int repeatCount;
    private boolean reverse;
    private int rotation;
    private boolean keepEndState;
    private EffectAnimationCurveType curve;
    private long currentTime;

    public OCSEffectInfo(EffectInfo info) {
        this.effId = info.getEffId();
        this.type = info.getType();
        this.effectValue = info.getEffectValue();
        this.action = info.getAction();
        this.duration = info.getDuration();
        this.triggerTime = info.getTriggerTime();
        this.repeatCount = info.getRepeatCount();
        this.reverse = info.getReverse();
        this.rotation = info.getRotation();
        this.keepEndState = info.getKeepEndState();
    }

    public OCSEffectInfo(String effId, String name, long startDelay, int type, int effectValue, int order,
                         EffectActionType action, double duration, double triggerTime,
                         EffectDirectionType direction, OCSEffectTextEffectInfo textInfo, String targetId,
                         String path, int repeatCount, boolean reverse, int rotation, boolean keepEndState,
                         EffectAnimationCurveType curve) {
        this.effId = effId;
        this.name = name;
        this.startDelay = startDelay;
        this.type = type;
        this.effectValue = effectValue;
        this.order = order;
        this.action = action;
        this.duration = duration;
        this.triggerTime = triggerTime;
        this.direction = direction;
        this.textInfo = textInfo;
        this.targetId = targetId;
        this.path = path;
        this.repeatCount = repeatCount;
        this.reverse = reverse;
        this.rotation = rotation;
        this.keepEndState = keepEndState;
        this.curve = curve;
    }

    public String getEffId() {
        return effId;
    }

    public void setStartDelay(long startDelay) {
        this.startDelay = startDelay;
    }

    public long getStartDelay() {
        return startDelay;
    }

    public double getDuration() {
        return duration;
    }

    public double getTriggerTime() {
        return triggerTime;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public boolean isReverse() {
        return reverse;
    }

    public int getRotation() {
        return rotation;
    }

    public boolean isKeepEndState() {
        return keepEndState;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public int getType() {
        return type;
    }

    public int getEffectValue() {
        return effectValue;
    }

    public EffectActionType getAction() {
        return action;
    }

    public OCSEffectTextEffectInfo getTextInfo() {
        return textInfo;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }
}
