package com.quavivik.ocs.player.djinni;

/** Kind of an operand (Djinni enum of the lesson parser). */
public enum OperandType {
    VALUE,
    VARIABLE,
    ELEMENT,
    LAYER,
    QUESTION,
    EXERCISE,
}
