package com.quavivik.ocs.player.djinni;

/** An exercise of a page (Djinni record of the lesson parser). */
public final class ExerciseObjectInfo {

    /*package*/ final ExerciseType type;

    /*package*/ final DragdropExerciseInfo dragdropExerciseInfo;

    public ExerciseObjectInfo(ExerciseType type,
            DragdropExerciseInfo dragdropExerciseInfo) {
        this.type = type;
        this.dragdropExerciseInfo = dragdropExerciseInfo;
    }

    public ExerciseType getType() {
        return type;
    }

    public DragdropExerciseInfo getDragdropExerciseInfo() {
        return dragdropExerciseInfo;
    }

    @Override
    public String toString() {
        return "ExerciseObjectInfo{"
                + "type=" + type
                + ",dragdropExerciseInfo=" + dragdropExerciseInfo + "}";
    }
}
