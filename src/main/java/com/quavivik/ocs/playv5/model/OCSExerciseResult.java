package com.quavivik.ocs.playv5.model;

import java.util.List;

/** A drag-and-drop exercise's saved answers and whether it still takes answers. */
public class OCSExerciseResult {

    public String exerciseId;
    public List<OCSQuestionResult> questions;
    public boolean exerciseEnable;
}
