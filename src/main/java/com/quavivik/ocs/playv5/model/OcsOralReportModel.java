package com.quavivik.ocs.playv5.model;

import java.io.Serializable;

/**
 * The oral evaluation report handed to the caller's OcsPlayerListener.onGetOralScore: the scores
 * of one recording, the text read and the class and lesson it belongs to.
 */
public class OcsOralReportModel implements Serializable {

    public double score;
    public double fluency;
    public double integrity;
    public double pronunciation;
    public String oralText;
    public String classId;
    public String lessonId;
}
