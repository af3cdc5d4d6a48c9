package com.quavivik.ocs.playv5.widgetcomponent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The practice widgets' answers of one courseware: the results of its widgets' submissions, in
 * the order they came. Two answers are equal when they are of the
 * same courseware, so a list finds a courseware's entry with a probe holding only its id.
 */
public class OCSPracticeAnswer {

    private String coursewareId;
    private List<OCSPracticeResult> practiceResults = new ArrayList<>();

    public String getCoursewareId() {
        return coursewareId;
    }

    public void setCoursewareId(String coursewareId) {
        this.coursewareId = coursewareId;
    }

    public List<OCSPracticeResult> getPracticeResults() {
        return practiceResults;
    }

    public void addPracticeResults(OCSPracticeResult result) {
        practiceResults.add(result);
    }

    public boolean containsAnswerByWidgetKey(String widgetKey) {
        for (OCSPracticeResult result : practiceResults) {
            if (result.getWidgetKey() != null && result.getWidgetKey().equals(widgetKey)) {
                return true;
            }
        }
        return false;
    }

    /** Drops the results of widgets the courseware no longer has. */
    public void updateAnswerByWidgetKeys(List<String> widgetKeys) {
        for (Iterator<OCSPracticeResult> i = practiceResults.iterator(); i.hasNext(); ) {
            if (!widgetKeys.contains(i.next().getWidgetKey())) {
                i.remove();
            }
        }
    }

    /** The questions answered right, over all widgets. */
    public int getCorrectNum() {
        int correct = 0;
        for (OCSPracticeResult result : practiceResults) {
            correct += result.getSuccesQuestionNum();
        }
        return correct;
    }

    /** The questions of all widgets. */
    public int getTotalNum() {
        int total = 0;
        for (OCSPracticeResult result : practiceResults) {
            total += result.getTotalQuestionNum();
        }
        return total;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof OCSPracticeAnswer)) {
            return false;
        }
        String other = ((OCSPracticeAnswer) o).coursewareId;
        return coursewareId == null ? other == null : coursewareId.equals(other);
    }

    @Override
    public int hashCode() {
        return coursewareId == null ? 0 : coursewareId.hashCode();
    }
}
