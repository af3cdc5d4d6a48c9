package com.quavivik.ocs.player.djinni;

public enum DragdropInputAlignment {
    CENTER_LAYOUT,HORIZONTAL_LAYOUT,VERTICAL_LAYOUT,
}
