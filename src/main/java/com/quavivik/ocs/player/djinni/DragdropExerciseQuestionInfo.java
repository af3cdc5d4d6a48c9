package com.quavivik.ocs.player.djinni;

import java.util.ArrayList;

/** One drop target of a drag-drop exercise and its correct inputs (Djinni record of the lesson parser). */
public final class DragdropExerciseQuestionInfo {

    /*package*/ final String acceptElementId;

    /*package*/ final ArrayList<ArrayList<String>> correctInputElementList;

    /*package*/ final DragdropInputAlignment inputElementAlignment;

    /*package*/ final String inputElementPadding;

    /*package*/ final String inputElementSpacing;

    /*package*/ final boolean isInputElementSorted;

    /*package*/ final ArrayList<Trigger> triggerList;

    public DragdropExerciseQuestionInfo(String acceptElementId,
            ArrayList<ArrayList<String>> correctInputElementList,
            DragdropInputAlignment inputElementAlignment,
            String inputElementPadding,
            String inputElementSpacing,
            boolean isInputElementSorted,
            ArrayList<Trigger> triggerList) {
        this.acceptElementId = acceptElementId;
        this.correctInputElementList = correctInputElementList;
        this.inputElementAlignment = inputElementAlignment;
        this.inputElementPadding = inputElementPadding;
        this.inputElementSpacing = inputElementSpacing;
        this.isInputElementSorted = isInputElementSorted;
        this.triggerList = triggerList;
    }

    public String getAcceptElementId() {
        return acceptElementId;
    }

    public ArrayList<ArrayList<String>> getCorrectInputElementList() {
        return correctInputElementList;
    }

    public DragdropInputAlignment getInputElementAlignment() {
        return inputElementAlignment;
    }

    public String getInputElementPadding() {
        return inputElementPadding;
    }

    public String getInputElementSpacing() {
        return inputElementSpacing;
    }

    public boolean getIsInputElementSorted() {
        return isInputElementSorted;
    }

    public ArrayList<Trigger> getTriggerList() {
        return triggerList;
    }

    @Override
    public String toString() {
        return "DragdropExerciseQuestionInfo{"
                + "acceptElementId=" + acceptElementId
                + ",correctInputElementList=" + correctInputElementList
                + ",inputElementAlignment=" + inputElementAlignment
                + ",inputElementPadding=" + inputElementPadding
                + ",inputElementSpacing=" + inputElementSpacing
                + ",isInputElementSorted=" + isInputElementSorted
                + ",triggerList=" + triggerList + "}";
    }
}
