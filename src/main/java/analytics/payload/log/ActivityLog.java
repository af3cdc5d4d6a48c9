/*
 * Gson model for one activity visit: session ID, start and end times, activity name, duration and
 * extra parameters under keys a1 to a6, added to the BiHeader fields. LogBundle rebuilds instances
 * from stored ACTIVITY records into its activityInfo list.
 */
package analytics.payload.log;

import com.google.gson.annotations.SerializedName;

import bi.api.model.BiHeader;
import bi.api.model.BiParams;

public class ActivityLog extends BiHeader {

    @SerializedName("a1")
    private String mSessionID;
    /**
     * Start and end are Strings while duration is a long, and nothing here derives one from the
     * others. Whoever fills the log must keep the three consistent.
     */
    @SerializedName("a2")
    private String mStartMillis;
    @SerializedName("a3")
    private String mEndMillis;
    @SerializedName("a4")
    private String mActivityName;
    @SerializedName("a5")
    private long mDuration;
    @SerializedName("a6")
    private BiParams mExtJson;

    public String getActivityName() {
        return mActivityName;
    }

    public long getDuration() {
        return mDuration;
    }

    public String getEndMillis() {
        return mEndMillis;
    }

    public BiParams getExtJson() {
        return mExtJson;
    }

    public String getSessionID() {
        return mSessionID;
    }

    public String getStartMillis() {
        return mStartMillis;
    }

    public void setActivityName(String activityName) {
        mActivityName = activityName;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public void setEndMillis(String endMillis) {
        mEndMillis = endMillis;
    }

    public void setExtJson(BiParams extJson) {
        mExtJson = extJson;
    }

    public void setSessionID(String sessionID) {
        mSessionID = sessionID;
    }

    public void setStartMillis(String startMillis) {
        mStartMillis = startMillis;
    }
}
