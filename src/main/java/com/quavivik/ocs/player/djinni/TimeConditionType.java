package com.quavivik.ocs.player.djinni;

public enum TimeConditionType {
    APPEAR,DISAPPEAR,DURATION,SEGMENT,
}
