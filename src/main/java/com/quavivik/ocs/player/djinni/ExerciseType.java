package com.quavivik.ocs.player.djinni;

public enum ExerciseType {
    DRAGDROP,
}
