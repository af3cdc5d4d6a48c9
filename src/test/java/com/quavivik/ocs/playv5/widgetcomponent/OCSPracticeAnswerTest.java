package com.quavivik.ocs.playv5.widgetcomponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OCSPracticeAnswerTest {

    private static OCSPracticeResult result(String widgetKey, int total, int right) {
        OCSPracticeResult result = new OCSPracticeResult();
        result.setCourseWareId("500001");
        result.setWidgetKey(widgetKey);
        result.setTotalQuestionNum(total);
        result.setSuccessQuestionNum(right);
        result.setFailQuestionNum(total - right);
        return result;
    }

    @Test
    public void resultsAddUpPerCoursewareAndRemovedWidgetsDropOut() {
        OCSPracticeAnswer answer = new OCSPracticeAnswer();
        answer.setCoursewareId("500001");
        answer.addPracticeResults(result("w-vocab", 5, 4));
        answer.addPracticeResults(result("w-quiz", 3, 3));
        assertEquals(7, answer.getCorrectNum());
        assertEquals(8, answer.getTotalNum());

        List<OCSPracticeAnswer> answers = new ArrayList<>(Arrays.asList(answer));
        OCSPracticeAnswer probe = new OCSPracticeAnswer();
        probe.setCoursewareId("500001");
        assertEquals(0, answers.indexOf(probe));

        answer.updateAnswerByWidgetKeys(Arrays.asList("w-quiz"));
        assertFalse(answer.containsAnswerByWidgetKey("w-vocab"));
        assertTrue(answer.containsAnswerByWidgetKey("w-quiz"));
        assertEquals(3, answer.getTotalNum());
    }
}
