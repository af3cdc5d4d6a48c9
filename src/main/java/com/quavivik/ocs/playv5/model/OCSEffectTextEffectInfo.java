package com.quavivik.ocs.playv5.model;

/**
 * The letter range of a text element an effect runs on (0 and 0: the whole text).
 */
public class OCSEffectTextEffectInfo {

    private int startLetter;
    private int endLetter;

    public OCSEffectTextEffectInfo(int startLetter, int endLetter) {
        this.startLetter = startLetter;
        this.endLetter = endLetter;
    }

    public int getStartLetter() {
        return startLetter;
    }

    public void setStartLetter(int startLetter) {
        this.startLetter = startLetter;
    }

    public int getEndLetter() {
        return endLetter;
    }

    public void setEndLetter(int endLetter) {
        this.endLetter = endLetter;
    }
}
