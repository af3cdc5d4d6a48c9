package com.quavivik.ocs.player.djinni;

public enum ElementShapeLineType {
    SOLID,
}
