package com.quavivik.ocs.player.djinni;

import java.util.ArrayList;

/** A main media resource and its time span (Djinni record of the lesson parser). */
public final class PrimaryRes {

    /*package*/ final String id;

    /*package*/ final double startTime;

    /*package*/ final double endTime;

    /*package*/ final ArrayList<PrimaryResController> controllerList;

    public PrimaryRes(String id,
            double startTime,
            double endTime,
            ArrayList<PrimaryResController> controllerList) {
        this.id = id;
        this.startTime = startTime;
        this.endTime = endTime;
        this.controllerList = controllerList;
    }

    public String getId() {
        return id;
    }

    public double getStartTime() {
        return startTime;
    }

    public double getEndTime() {
        return endTime;
    }

    public ArrayList<PrimaryResController> getControllerList() {
        return controllerList;
    }

    @Override
    public String toString() {
        return "PrimaryRes{"
                + "id=" + id
                + ",startTime=" + startTime
                + ",endTime=" + endTime
                + ",controllerList=" + controllerList + "}";
    }
}
