package com.quavivik.ocs.playv5.model;

import java.io.Serializable;
import java.util.List;

/**
 * The evaluation API's score of one recording (the data of its reply) plus what the player keeps
 * with it: the element's record key, the recording's file key, and whether the result view opens
 * by itself and shows the reference text.
 */
public class OCSEvaluationData implements Serializable {

    private double score;
    private double fluency;
    private double integrity;
    private double pronuciation;
    private String text;
    private String key;
    private String recordFileKey;
    private boolean autoPlay;
    private boolean showReference;
    private SourceBean source;

    public double getScore() {
        return score;
    }

    public double getFluency() {
        return fluency;
    }

    public double getIntegrity() {
        return integrity;
    }

    public double getPronuciation() {
        return pronuciation;
    }

    public String getText() {
        return text;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getRecordFileKey() {
        return recordFileKey;
    }

    public void setRecordFileKey(String recordFileKey) {
        this.recordFileKey = recordFileKey;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setShowReference(boolean showReference) {
        this.showReference = showReference;
    }

    public SourceBean getSource() {
        return source;
    }

    /** The per-word scores of the recording. */
    public static class SourceBean implements Serializable {

        private List<WordsBean> words;

        public List<WordsBean> getWords() {
            return words;
        }

        /** One word: its text, its type (1: scored as a whole) and its score out of 10. */
        public static class WordsBean implements Serializable {

            private String text;
            private int charType;
            private double score;

            public String getText() {
                return text;
            }

            public int getCharType() {
                return charType;
            }

            public double getScore() {
                return score;
            }
        }
    }
}
