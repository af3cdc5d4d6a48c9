package com.quavivik.ocs.playv5.model;

import java.util.ArrayList;
import java.util.List;

/** One drop target's answer: the ids placed in it, 1 when right (else 0), and the right answers. */
public class OCSQuestionResult {

    public String questionId;
    public List<String> items;
    public int isCorrect;
    public List<ArrayList<String>> corrects;
}
