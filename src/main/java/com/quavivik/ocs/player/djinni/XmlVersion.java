package com.quavivik.ocs.player.djinni;

public enum XmlVersion {
    FIFTH,FOURTH,THIRD,
}
