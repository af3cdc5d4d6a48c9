package com.quavivik.ocs.player.djinni;

import java.util.ArrayList;
import java.util.HashMap;

/** A question: id, mode, answer and items (Djinni record of the lesson parser). */
public final class QuestionElementInfo {

    /*package*/ final String questionId;

    /*package*/ final short mode;

    /*package*/ final String answer;

    /*package*/ final HashMap<String, ArrayList<QuestionItemElementInfo>> questionItemsMap;

    public QuestionElementInfo(String questionId,
            short mode,
            String answer,
            HashMap<String, ArrayList<QuestionItemElementInfo>> questionItemsMap) {
        this.questionId = questionId;
        this.mode = mode;
        this.answer = answer;
        this.questionItemsMap = questionItemsMap;
    }

    public String getQuestionId() {
        return questionId;
    }

    public short getMode() {
        return mode;
    }

    public String getAnswer() {
        return answer;
    }

    public HashMap<String, ArrayList<QuestionItemElementInfo>> getQuestionItemsMap() {
        return questionItemsMap;
    }

    @Override
    public String toString() {
        return "QuestionElementInfo{"
                + "questionId=" + questionId
                + ",mode=" + mode
                + ",answer=" + answer
                + ",questionItemsMap=" + questionItemsMap + "}";
    }
}
