package com.quavivik.ocs.player.djinni;

/** The question of a layer (Djinni record of the lesson parser). */
public final class QuestionInfo {

    /*package*/ final QuestionElementInfo ocs3Info;

    /*package*/ final ExerciseObjectInfo ocs5Info;

    public QuestionInfo(QuestionElementInfo ocs3Info,
            ExerciseObjectInfo ocs5Info) {
        this.ocs3Info = ocs3Info;
        this.ocs5Info = ocs5Info;
    }

    public QuestionElementInfo getOcs3Info() {
        return ocs3Info;
    }

    public ExerciseObjectInfo getOcs5Info() {
        return ocs5Info;
    }

    @Override
    public String toString() {
        return "QuestionInfo{"
                + "ocs3Info=" + ocs3Info
                + ",ocs5Info=" + ocs5Info + "}";
    }
}
