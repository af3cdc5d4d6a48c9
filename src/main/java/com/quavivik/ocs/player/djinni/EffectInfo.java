package com.quavivik.ocs.player.djinni;

/** A visual effect on an element: id, kind, value, animation and the time it fires at (Djinni record of the lesson parser). */
public final class EffectInfo {

    /*package*/ final String effId;

    /*package*/ final int type;

    /*package*/ final int effectValue;

    /*package*/ final EffectActionType action;

    /*package*/ final double duration;

    /*package*/ final double triggerTime;

    /*package*/ final int repeatCount;

    /*package*/ final boolean reverse;

    /*package*/ final int rotation;

    /*package*/ final boolean keepEndState;

    public EffectInfo(String effId,
            int type,
            int effectValue,
            EffectActionType action,
            double duration,
            double triggerTime,
            int repeatCount,
            boolean reverse,
            int rotation,
            boolean keepEndState) {
        this.effId = effId;
        this.type = type;
        this.effectValue = effectValue;
        this.action = action;
        this.duration = duration;
        this.triggerTime = triggerTime;
        this.repeatCount = repeatCount;
        this.reverse = reverse;
        this.rotation = rotation;
        this.keepEndState = keepEndState;
    }

    public String getEffId() {
        return effId;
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

    public double getDuration() {
        return duration;
    }

    public double getTriggerTime() {
        return triggerTime;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public boolean getReverse() {
        return reverse;
    }

    public int getRotation() {
        return rotation;
    }

    public boolean getKeepEndState() {
        return keepEndState;
    }

    @Override
    public String toString() {
        return "EffectInfo{"
                + "effId=" + effId
                + ",type=" + type
                + ",effectValue=" + effectValue
                + ",action=" + action
                + ",duration=" + duration
                + ",triggerTime=" + triggerTime
                + ",repeatCount=" + repeatCount
                + ",reverse=" + reverse
                + ",rotation=" + rotation
                + ",keepEndState=" + keepEndState + "}";
    }
}
