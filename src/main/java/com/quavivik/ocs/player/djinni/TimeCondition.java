package com.quavivik.ocs.player.djinni;

/** When a timed trigger fires, relative to its page (Djinni record of the lesson parser). */
public final class TimeCondition {

    /*package*/ final TimeConditionType type;

    /*package*/ final double time;

    public TimeCondition(TimeConditionType type,
            double time) {
        this.type = type;
        this.time = time;
    }

    public TimeConditionType getType() {
        return type;
    }

    public double getTime() {
        return time;
    }

    @Override
    public String toString() {
        return "TimeCondition{"
                + "type=" + type
                + ",time=" + time + "}";
    }
}
