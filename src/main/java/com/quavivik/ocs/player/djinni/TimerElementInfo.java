package com.quavivik.ocs.player.djinni;

/** A countdown timer that stops the player at a time (Djinni record of the lesson parser). */
public final class TimerElementInfo {

    /*package*/ final double stopTimestamp;

    /*package*/ final double countDown;

    /*package*/ final boolean isAutoPlay;

    public TimerElementInfo(double stopTimestamp,
            double countDown,
            boolean isAutoPlay) {
        this.stopTimestamp = stopTimestamp;
        this.countDown = countDown;
        this.isAutoPlay = isAutoPlay;
    }

    public double getStopTimestamp() {
        return stopTimestamp;
    }

    public double getCountDown() {
        return countDown;
    }

    public boolean getIsAutoPlay() {
        return isAutoPlay;
    }

    @Override
    public String toString() {
        return "TimerElementInfo{"
                + "stopTimestamp=" + stopTimestamp
                + ",countDown=" + countDown
                + ",isAutoPlay=" + isAutoPlay + "}";
    }
}
