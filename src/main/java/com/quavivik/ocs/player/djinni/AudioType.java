package com.quavivik.ocs.player.djinni;

public enum AudioType {
    EXPAND,MIN,
}
