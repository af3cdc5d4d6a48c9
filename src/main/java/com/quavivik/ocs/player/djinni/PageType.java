package com.quavivik.ocs.player.djinni;

public enum PageType {
    EXTEND,INTRO,NORMAL,QUESTION,SUMMARY,UNKNOWN,
}
