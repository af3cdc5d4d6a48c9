package com.quavivik.ocs.player.djinni;

public enum EffectActionType {
    FADE,ZOOM,
}
