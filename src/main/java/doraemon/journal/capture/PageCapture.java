/*
 * Sets the LogType on captured BiJournalData records according to their action, and pairs
 * page-start or resume records with later page-end or pause records. Each start record is
 * timestamped and parked in a static queue shared by all instances. An end record looks up the
 * first parked record with the same activity name, copies its start timestamp, is marked ACTIVITY,
 * and the parked record is removed. The remaining listed actions only get a LogType. A start with
 * no matching end stays parked.
 */
package doraemon.journal.capture;

import android.text.TextUtils;

import app.journal.capture.JournalCaptureHandler;
import app.journal.task.TaskCounter;
import app.upload.BiLogger;
import bi.api.model.BiJournalData;
import bi.api.model.LogType;

import java.util.concurrent.ConcurrentLinkedQueue;

public class PageCapture extends JournalCaptureHandler<BiJournalData> {
    /**
     * Static, so records parked by one instance can be matched by another; entries stay until a
     * matching end arrives.
     */
    private static ConcurrentLinkedQueue<BiJournalData> pendingPages = new ConcurrentLinkedQueue<BiJournalData>();

    public PageCapture(TaskCounter counter, ResultCallback<BiJournalData> resultCallback) {
        super(counter, resultCallback);
        BiLogger.logError("capture init.");
    }

    private synchronized void recordPage(BiJournalData data) {
        // Overwrites any earlier timestamp with the current time, which marks the page start.
        data.setTimeStamp(System.currentTimeMillis());
        boolean add = pendingPages.add(data);
        BiLogger.logError("match: add page->" + data.getActivityName() + ",add:" + add + ", size:" + pendingPages.size());
    }

    private synchronized BiJournalData findPage(BiJournalData data) {

        // Returns the first match in insertion order. With two starts parked for the same
        // activity, the older one is paired first.
        for (BiJournalData recordData : pendingPages) {

            if (TextUtils.equals(recordData.getActivityName(), data.getActivityName())) {

                return recordData;
            }
        }
        BiLogger.logError("onMatchError:" + data.getActivityName());
        return null;
    }

    private synchronized void matchPage(BiJournalData data) {
        BiJournalData find;
        find = findPage(data);

        if (find != null) {
            // The end record takes the start time. For example, a resume recorded at 1000 followed
            // by a pause gives the pause record timestamp 1000.
            data.setTimeStamp(find.getTimeStamp());
            data.setLogType(LogType.ACTIVITY);

            removePage(find);
        } else {
            BiLogger.logError("onMatchError.");
        }
    }

    private synchronized void removePage(BiJournalData find) {
        boolean remove = pendingPages.remove(find);
        BiLogger.logError("match: remove page->" + find.getActivityName() + ",remove:" + remove + ", size:" + pendingPages.size());
    }

    @Override
    public void onResult(BiJournalData data) {
        BiLogger.logError("onHandleCaptureEvent.");
        // Actions not listed below leave the record unchanged.
        switch (data.getBIAction()) {
            case ON_PAGE_START:
            case ON_RESUME:
                recordPage(data);
                break;
            case ON_PAGE_END:
            case ON_PAUSE:
                matchPage(data);
                break;
            case ON_EVENT:
                data.setLogType(LogType.EVENT);
                break;
            case ON_ERROR:
                data.setLogType(LogType.ERROR);
                break;
            case ON_ERROR_CODE:
                data.setLogType(LogType.ERROR);
                break;
            case ON_UPLOAD_FILE:
                data.setLogType(LogType.UPLOAD_FILE);
                break;
            case ON_START_UP:
                data.setLogType(LogType.CLIENT);
                break;
        }
    }
}
