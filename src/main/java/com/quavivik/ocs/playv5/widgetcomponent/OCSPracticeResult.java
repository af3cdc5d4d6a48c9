package com.quavivik.ocs.playv5.widgetcomponent;

/**
 * One submission of a practice widget, as its JS reports it through exerciseSubmitSuccess: the
 * courseware and widget it belongs to and how many of its questions there were, were right and
 * were wrong.
 */
public class OCSPracticeResult {

    private String courseWareId;
    private String widgetKey;
    private int totalQuestionNum;
    private int successQuestionNum;
    private int failQuestionNum;

    public String getCourseWareId() {
        return courseWareId;
    }

    public void setCourseWareId(String courseWareId) {
        this.courseWareId = courseWareId;
    }

    public String getWidgetKey() {
        return widgetKey;
    }

    public void setWidgetKey(String widgetKey) {
        this.widgetKey = widgetKey;
    }

    public int getTotalQuestionNum() {
        return totalQuestionNum;
    }

    public void setTotalQuestionNum(int totalQuestionNum) {
        this.totalQuestionNum = totalQuestionNum;
    }

    public int getSuccesQuestionNum() {
        return successQuestionNum;
    }

    public void setSuccessQuestionNum(int successQuestionNum) {
        this.successQuestionNum = successQuestionNum;
    }

    public int getFailQuestionNum() {
        return failQuestionNum;
    }

    public void setFailQuestionNum(int failQuestionNum) {
        this.failQuestionNum = failQuestionNum;
    }
}
