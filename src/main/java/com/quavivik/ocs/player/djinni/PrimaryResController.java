package com.quavivik.ocs.player.djinni;

/** How the player controls show over a time span (Djinni record of the lesson parser). */
public final class PrimaryResController {

    /*package*/ final double startTime;

    /*package*/ final double endTime;

    /*package*/ final boolean visible;

    /*package*/ final boolean fullscreen;

    public PrimaryResController(double startTime,
            double endTime,
            boolean visible,
            boolean fullscreen) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.visible = visible;
        this.fullscreen = fullscreen;
    }

    public double getStartTime() {
        return startTime;
    }

    public double getEndTime() {
        return endTime;
    }

    public boolean getVisible() {
        return visible;
    }

    public boolean getFullscreen() {
        return fullscreen;
    }

    @Override
    public String toString() {
        return "PrimaryResController{"
                + "startTime=" + startTime
                + ",endTime=" + endTime
                + ",visible=" + visible
                + ",fullscreen=" + fullscreen + "}";
    }
}
