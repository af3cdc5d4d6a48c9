/*
 * Routes each incoming journal entry by its log type. Client, event, activity and error records
 * are inserted into the local event database, and file-upload entries are handed to an
 * asynchronous file uploader. The constructor keeps the context for that uploader and gets the
 * database helper from EventDbHelper.getInstance.
 */
package app.bi.store;

import android.content.Context;

import bi.db.EventDbHelper;
import app.upload.BiLogger;
import app.upload.FileUploader;
import bi.api.model.BiJournalData;
import app.journal.store.BaseJournalStoreHandler;
import app.journal.store.JournalStorage;
import app.journal.task.TaskCounter;

public class BiStoreHandler extends BaseJournalStoreHandler<BiJournalData> {
    private Context context;
    private final EventDbHelper eventDb;

    public BiStoreHandler(Context context, TaskCounter counter, JournalStorage journalStorage, StoreCallback storeCallback) {
        super(counter, journalStorage, storeCallback);
        BiLogger.logError("store init.");
        this.context = context;
        this.eventDb = EventDbHelper.getInstance(this.context);
    }

    @Override
    public boolean persist(BiJournalData biJournalData, JournalStorage journalStorage) {
        BiLogger.logError("onHandleStoreEvent.");

        if (biJournalData == null) {
            BiLogger.logWarning("onHandleStoreEvent: biJournalData is null.");
        }

        // A null entry or a null log type stores nothing, and the switch below would throw
        // NullPointerException on a null type.
        if (biJournalData == null || biJournalData.getLogType() == null) {
            return false;
        }

        switch (biJournalData.getLogType()) {

            case CLIENT:
            case EVENT:
            case ACTIVITY:
            case ERROR:
                eventDb.insertLog(biJournalData);
                break;

            case UPLOAD_FILE:
                FileUploader.uploadAsync(context, biJournalData);
                break;

            default:
                break;
        }

        // Returns false on every path, including after an insert or after starting an upload.
        return false;
    }
}
