/*
 * Defines the contract for a download controller: abstract query and control operations on
 * download records, plus listener bookkeeping shared by every subclass. Results are pushed through
 * dispatchSingle or dispatchBatch. Both post to a main-thread handler, so each registered listener
 * is called there in the order it was added, after the dispatching call has already returned. The
 * listener list is copy-on-write, so listeners can be added or removed from any thread, even while
 * a dispatch is running.
 */
package app.download.db;

import android.os.Handler;
import android.os.Looper;

import app.download.DownloadManager.BatchCallback;
import app.download.DownloadManager.IndexedPredicate;
import app.download.DownloadManager.Predicate;

import com.quavivik.common.anotation.UISafe;
import com.quavivik.ocs.download.OCSDownloadInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.download.sql.query.DbQuery;

public abstract class DownloadController {

    /**
     * Bound to the main looper when the object is built, so a controller can be created on any
     * thread while callbacks still run on the main thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Dispatch iterates over a snapshot of the list, so a listener removed during a dispatch still
     * receives the event already being delivered.
     */
    public List<DownloadListener2> listeners = new CopyOnWriteArrayList<>();

    public DownloadController() {
    }

    public void clearListeners() {
        listeners.clear();
    }

    /**
     * The infos array is captured by reference and read only when the posted runnable runs, so
     * listeners see any changes made to it before then.
     */
    public void dispatchBatch(final OCSDownloadInfo... infos) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener2 listener : listeners) {
                    listener.onItems(infos);
                }
            }
        });
    }

    public void dispatchSingle(final OCSDownloadInfo info) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener2 listener : listeners) {
                    listener.onItem(info);
                }
            }
        });
    }

    /**
     * 添加监听的回调
     */
    public void addListener(DownloadListener2 listener) {
        // Null is ignored, and duplicates are found with contains, that is by equals, so a
        // listener added twice is still notified once per event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * 移除监听的回调
     */
    public void removeListener(DownloadListener2 listener) {
        listeners.remove(listener);
    }

    /**
     * The dispatch methods call this through the raw type with OCSDownloadInfo values, so
     * implementations are expected to use that type for Data.
     */
    public interface DownloadListener2<Data> {
        @UISafe
        void onItem(Data data);

        @UISafe
        void onItems(Data[] data);
    }

    /**
     * Only the signatures and the UISafe marker are fixed here; each subclass supplies the
     * behaviour of these operations.
     */
    @UISafe
    public abstract void fetchInfo(OCSDownloadInfo request, BatchCallback<OCSDownloadInfo> callback);

    @Deprecated
    @UISafe
    public abstract void queryById(long id, IndexedPredicate<OCSDownloadInfo> predicate);

    @Deprecated
    @UISafe
    public abstract void queryByIds(IndexedPredicate<OCSDownloadInfo> predicate, long... ids);

    @Deprecated
    @UISafe
    public abstract void queryByFilter(DbQuery filter, Predicate<OCSDownloadInfo> predicate);

    @UISafe
    public abstract void queryAll(Predicate<OCSDownloadInfo> predicate);

    @Deprecated
    @UISafe
    public abstract void queryFinished(Predicate<OCSDownloadInfo> predicate);

    @Deprecated
    @UISafe
    public abstract void queryUnfinished(Predicate<OCSDownloadInfo> predicate);

    @UISafe
    public abstract void downloadBatch(BatchCallback<OCSDownloadInfo> callback,OCSDownloadInfo... request);

    @UISafe
    public abstract void startAll();

    @UISafe
    public abstract void pauseAll();

    @UISafe
    public abstract void resume(long downloadId);

    @UISafe
    public abstract void pause(long downloadId);

    @UISafe
    public abstract void stopAll();
}
