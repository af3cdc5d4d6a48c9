package com.quavivik.ocs.player.djinni;

public enum EffectDirectionType {
    NONE,
}
