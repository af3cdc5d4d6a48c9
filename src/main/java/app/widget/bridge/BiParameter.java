/*
 * Holds the context fields attached to BI events; BiReporter copies them into each event as ctxId,
 * sceneType, sceneId, bizType and bizId, and WidgetJsInterface takes the instance from the widget
 * view for its bridge call reports.
 */
package app.widget.bridge;

import java.io.Serializable;

public class BiParameter implements Serializable {
    /** Plug-in instance unique identification */
    private String widgetKey;

    /** business Type */
    private int businessType;

    /** business id */
    private String businessId;

    /** scene Type */
    private int sceneType;

    /** scene id */
    private long sceneId;

    /**
     * Fields that were never set read as null for the strings and 0 for the numbers, and those
     * values are written into events as they are.
     */
    public String getBusinessId() {
        return businessId;
    }

    public int getBusinessType() {
        return businessType;
    }

    public long getSceneId() {
        return sceneId;
    }

    public int getSceneType() {
        return sceneType;
    }

    public String getWidgetKey() {
        return widgetKey;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public void setSceneId(long sceneId) {
        this.sceneId = sceneId;
    }

    public void setSceneType(int sceneType) {
        this.sceneType = sceneType;
    }

    public void setWidgetKey(String widgetKey) {
        this.widgetKey = widgetKey;
    }
}
