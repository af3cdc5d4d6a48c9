package com.quavivik.ocs.player.djinni;

/** Extra address of an exercise operand (Djinni record of the lesson parser). */
public final class OperandExtension {

    /*package*/ final String exerciseId;

    /*package*/ final int questionIndex;

    public OperandExtension(String exerciseId,
            int questionIndex) {
        this.exerciseId = exerciseId;
        this.questionIndex = questionIndex;
    }

    public String getExerciseId() {
        return exerciseId;
    }

    public int getQuestionIndex() {
        return questionIndex;
    }

    @Override
    public String toString() {
        return "OperandExtension{"
                + "exerciseId=" + exerciseId
                + ",questionIndex=" + questionIndex + "}";
    }
}
