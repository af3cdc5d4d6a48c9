package com.quavivik.ocs.player.djinni;

/** Kind of a lesson's global variable (Djinni enum of the lesson parser). */
public enum VariableType {
    TEXT,
}
