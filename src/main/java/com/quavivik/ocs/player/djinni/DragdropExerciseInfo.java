package com.quavivik.ocs.player.djinni;

import java.util.ArrayList;

/** A drag-drop exercise: its questions, candidate inputs, buttons and their triggers (Djinni record of the lesson parser). */
public final class DragdropExerciseInfo {

    /*package*/ final String exerciseId;

    /*package*/ final ArrayList<DragdropExerciseQuestionInfo> questionList;

    /*package*/ final ArrayList<String> candidateInputList;

    /*package*/ final boolean placeErrorRebound;

    /*package*/ final boolean placeOverflowRebound;

    /*package*/ final String submitButtonId;

    /*package*/ final String submitTriggerId;

    /*package*/ final String resetButtonId;

    /*package*/ final String resetTriggerId;

    /*package*/ final String redoButtonId;

    /*package*/ final String redoTriggerId;

    /*package*/ final ArrayList<Trigger> triggerList;

    public DragdropExerciseInfo(String exerciseId,
            ArrayList<DragdropExerciseQuestionInfo> questionList,
            ArrayList<String> candidateInputList,
            boolean placeErrorRebound,
            boolean placeOverflowRebound,
            String submitButtonId,
            String submitTriggerId,
            String resetButtonId,
            String resetTriggerId,
            String redoButtonId,
            String redoTriggerId,
            ArrayList<Trigger> triggerList) {
        this.exerciseId = exerciseId;
        this.questionList = questionList;
        this.candidateInputList = candidateInputList;
        this.placeErrorRebound = placeErrorRebound;
        this.placeOverflowRebound = placeOverflowRebound;
        this.submitButtonId = submitButtonId;
        this.submitTriggerId = submitTriggerId;
        this.resetButtonId = resetButtonId;
        this.resetTriggerId = resetTriggerId;
        this.redoButtonId = redoButtonId;
        this.redoTriggerId = redoTriggerId;
        this.triggerList = triggerList;
    }

    public String getExerciseId() {
        return exerciseId;
    }

    public ArrayList<DragdropExerciseQuestionInfo> getQuestionList() {
        return questionList;
    }

    public ArrayList<String> getCandidateInputList() {
        return candidateInputList;
    }

    public boolean getPlaceErrorRebound() {
        return placeErrorRebound;
    }

    public boolean getPlaceOverflowRebound() {
        return placeOverflowRebound;
    }

    public String getSubmitButtonId() {
        return submitButtonId;
    }

    public String getSubmitTriggerId() {
        return submitTriggerId;
    }

    public String getResetButtonId() {
        return resetButtonId;
    }

    public String getResetTriggerId() {
        return resetTriggerId;
    }

    public String getRedoButtonId() {
        return redoButtonId;
    }

    public String getRedoTriggerId() {
        return redoTriggerId;
    }

    public ArrayList<Trigger> getTriggerList() {
        return triggerList;
    }

    @Override
    public String toString() {
        return "DragdropExerciseInfo{"
                + "exerciseId=" + exerciseId
                + ",questionList=" + questionList
                + ",candidateInputList=" + candidateInputList
                + ",placeErrorRebound=" + placeErrorRebound
                + ",placeOverflowRebound=" + placeOverflowRebound
                + ",submitButtonId=" + submitButtonId
                + ",submitTriggerId=" + submitTriggerId
                + ",resetButtonId=" + resetButtonId
                + ",resetTriggerId=" + resetTriggerId
                + ",redoButtonId=" + redoButtonId
                + ",redoTriggerId=" + redoTriggerId
                + ",triggerList=" + triggerList + "}";
    }
}
