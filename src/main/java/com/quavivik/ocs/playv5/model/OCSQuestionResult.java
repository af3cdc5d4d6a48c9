package com.quavivik.ocs.playv5.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One drag-drop question's saved answer: the drop target's id, the element ids dropped on it,
 * 1 when they were right (else 0), and the right answers.
 */
public class OCSQuestionResult {

    public String questionId;
    public List<String> items;
    public int isCorrect;
    public List<ArrayList<String>> corrects;
}
