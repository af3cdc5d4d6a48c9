/*
 * Gson model for one analytics event: type, ID, event parameters, label, activity, trigger count,
 * session ID and extra parameters under keys a1 to a8, added to the BiHeader fields. LogBundle
 * rebuilds instances from stored EVENT records and keeps them in its eventInfo list.
 */
package analytics.payload.log;

import com.google.gson.annotations.SerializedName;

import bi.api.model.BiHeader;
import bi.api.model.BiParams;

public class EventLog extends BiHeader {

    @SerializedName("a1")
    private String mEventType;
    @SerializedName("a2")
    private String mEventID;
    /**
     * The event's own parameters go under a3 and are kept apart from the extra parameters under
     * a8, though both are BiParams.
     */
    @SerializedName("a3")
    private BiParams mEventJson;
    @SerializedName("a4")
    private String mLabel;
    @SerializedName("a5")
    private String mActivity;
    /**
     * The trigger count is a String, not a number, so counting or comparing it needs parsing
     * first.
     */
    @SerializedName("a6")
    private String mEventTriggerCount;
    /**
     * The session ID is a plain String here, as it is under a1 in ActivityLog. Nothing in this
     * class links the two.
     */
    @SerializedName("a7")
    private String mSessionID;
    @SerializedName("a8")
    private BiParams mExtJson;

    public String getActivity() {
        return mActivity;
    }

    public String getEventID() {
        return mEventID;
    }

    public BiParams getEventJson() {
        return mEventJson;
    }

    public String getEventTriggerCount() {
        return mEventTriggerCount;
    }

    public String getEventType() {
        return mEventType;
    }

    public BiParams getExtJson() {
        return mExtJson;
    }

    public String getLabel() {
        return mLabel;
    }

    public String getSessionID() {
        return mSessionID;
    }

    public void setActivity(String activity) {
        mActivity = activity;
    }

    public void setEventID(String eventID) {
        mEventID = eventID;
    }

    public void setEventJson(BiParams eventJson) {
        mEventJson = eventJson;
    }

    public void setEventTriggerCount(String eventTriggerCount) {
        mEventTriggerCount = eventTriggerCount;
    }

    public void setEventType(String eventType) {
        mEventType = eventType;
    }

    public void setExtJson(BiParams extJson) {
        mExtJson = extJson;
    }

    public void setLabel(String label) {
        mLabel = label;
    }

    public void setSessionID(String sessionID) {
        mSessionID = sessionID;
    }
}
