/*
 * Gson model for one error report: a stack trace as a single string, the activity name, extra
 * parameters and a project type under keys a1 to a4, added to the BiHeader fields. LogBundle
 * rebuilds instances from stored ERROR records.
 */
package analytics.payload.log;

import com.google.gson.annotations.SerializedName;

import bi.api.model.BiHeader;
import bi.api.model.BiParams;

public class ErrorLog extends BiHeader {

    @SerializedName("a1")
    private String mStacktrace;
    @SerializedName("a2")
    private String mActivityName;
    @SerializedName("a3")
    private BiParams mExtJson;
    /**
     * The project type is a free-form String, and no values are checked here.
     */
    @SerializedName("a4")
    private String mProjectType;

    public String getActivityName() {
        return mActivityName;
    }

    public BiParams getExtJson() {
        return mExtJson;
    }

    public String getProjectType() {
        return mProjectType;
    }

    public String getStacktrace() {
        return mStacktrace;
    }

    public void setActivityName(String activityName) {
        mActivityName = activityName;
    }

    public void setExtJson(BiParams extJson) {
        mExtJson = extJson;
    }

    public void setProjectType(String projectType) {
        mProjectType = projectType;
    }

    public void setStacktrace(String stacktrace) {
        mStacktrace = stacktrace;
    }
}
