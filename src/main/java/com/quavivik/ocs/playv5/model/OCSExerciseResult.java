package com.quavivik.ocs.playv5.model;

import java.util.List;

/**
 * A drag-drop exercise's saved answer: its questions' answers and whether it can still be
 * answered.
 */
public class OCSExerciseResult {

    public String exerciseId;
    public List<OCSQuestionResult> questions;
    public boolean exerciseEnable;
}
