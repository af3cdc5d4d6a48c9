package com.quavivik.ocs.player.djinni;

public enum MediaType {
    AUDIO,OCS5,VIDEO,
}
