package com.quavivik.ocs.playv5.widgetcomponent;

/**
 * Where a widget runs, sent to its JS as JSON by getWidgetEnvironment: the scene (2: a
 * courseware lesson) and the business (the lesson) it belongs to.
 */
public class OCSWidgetEnvironment {

    private int sceneType;
    private String businessId;
    private int businessType;

    public void setSceneType(int sceneType) {
        this.sceneType = sceneType;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }
}
