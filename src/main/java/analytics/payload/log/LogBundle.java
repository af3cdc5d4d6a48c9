/*
 * Groups stored log records into one upload payload with four lists, eventInfo, clientData,
 * activityInfo and errorInfo, added to the BiHeader fields. addLog maps a LogRecord's action type
 * through LogType.to, parses its content JSON into the matching log class, and appends the result
 * to that list.
 */
package analytics.payload.log;

import com.google.gson.annotations.SerializedName;
import com.quavivik.restvolley.GsonUtils;

import bi.api.model.LogType;
import bi.api.model.BiHeader;
import bi.db.LogRecord;

import java.util.ArrayList;
import java.util.List;

public class LogBundle extends BiHeader {
    @SerializedName("eventInfo")
    private List<EventLog> mBIEventDataList = new ArrayList<EventLog>();
    @SerializedName("clientData")
    private List<ClientLog> mBIClientDataList = new ArrayList<ClientLog>();
    @SerializedName("activityInfo")
    private List<ActivityLog> mBIActivityLogDataList = new ArrayList<ActivityLog>();
    @SerializedName("errorInfo")
    private List<ErrorLog> mBIErrorLogDataList = new ArrayList<ErrorLog>();

    /**
     * A type that maps to no handled case falls into default and is skipped. Nothing checks for
     * duplicates, so adding the same record twice appends it twice.
     */
    public void addLog(LogRecord log) {
        switch (LogType.to(log.getActionType())) {
            case ACTIVITY:
                mBIActivityLogDataList.add(GsonUtils.optFromJsonString(log.getContent(), ActivityLog.class));
                break;
            case CLIENT:
                mBIClientDataList.add(GsonUtils.optFromJsonString(log.getContent(), ClientLog.class));
                break;
            case ERROR:
                mBIErrorLogDataList.add(GsonUtils.optFromJsonString(log.getContent(), ErrorLog.class));
                break;
            case EVENT:
                mBIEventDataList.add(GsonUtils.optFromJsonString(log.getContent(), EventLog.class));
                break;
            default:
                break;
        }
    }

    public List<ClientLog> getBIClientDataList() {
        return mBIClientDataList;
    }

    public List<EventLog> getBIEventDataList() {
        return mBIEventDataList;
    }

    public void setBIClientDataList(List<ClientLog> bIClientDataList) {
        mBIClientDataList = bIClientDataList;
    }

    public void setBIEventDataList(List<EventLog> bIEventDataList) {
        mBIEventDataList = bIEventDataList;
    }
}
