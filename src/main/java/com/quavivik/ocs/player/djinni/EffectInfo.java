package com.quavivik.ocs.player.djinni;

/** A visual effect on an element: kind, value and the time it fires at (Djinni record of the lesson parser). */
public final class EffectInfo {

    /*package*/ final int type;

    /*package*/ final int effectValue;

    /*package*/ final double triggerTime;

    public EffectInfo(int type,
            int effectValue,
            double triggerTime) {
        this.type = type;
        this.effectValue = effectValue;
        this.triggerTime = triggerTime;
    }

    public int getType() {
        return type;
    }

    public int getEffectValue() {
        return effectValue;
    }

    public double getTriggerTime() {
        return triggerTime;
    }

    @Override
    public String toString() {
        return "EffectInfo{"
                + "type=" + type
                + ",effectValue=" + effectValue
                + ",triggerTime=" + triggerTime + "}";
    }
}
