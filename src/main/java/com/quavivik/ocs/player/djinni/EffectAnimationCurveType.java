package com.quavivik.ocs.player.djinni;

public enum EffectAnimationCurveType {
    LINEAR,
}
