/*
 * Abstract base for a download store that hands its results to observers on the main thread.
 * Subclasses implement the @UISafe load, query, add, update and remove operations and report items
 * through notifyItem and notifyItems. Those methods post the observer loop to a Handler on the
 * main Looper. Observers sit in a CopyOnWriteArrayList, so adding or removing one while a
 * notification loop runs does not disturb that loop.
 */
package app.download;

import android.os.Handler;
import android.os.Looper;

import app.task.HandlerWorker;

import com.quavivik.common.anotation.UISafe;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.download.sql.query.DbQuery;

public abstract class DownloadManager<T, OBSERVER extends DownloadManager.Observer2>
{
    /**
     * Bound to the main Looper, so every Runnable posted by the notify methods runs on the main
     * thread, whichever thread called them.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public HandlerWorker dispatcher = new HandlerWorker();
    /**
     * Each add or remove copies the backing array, so each notification loop iterates a fixed
     * snapshot of the observers.
     */
    public List<OBSERVER> observers = new CopyOnWriteArrayList<>();

    @UISafe
    public abstract void reset();

    @UISafe
    public abstract void getById(final long id);

    @UISafe
    public abstract void loadAll(Predicate<T> predicate);
    
    @UISafe
    public abstract void loadPending(Predicate<T> predicate);

    @UISafe
    public abstract void loadActive(Predicate<T> predicate);

    @UISafe
    public abstract void refresh();

    @UISafe
    public abstract void queryCount(final DbQuery query, final Predicate<T> predicate);

    @UISafe
    public abstract void queryByFilter(final DbQuery query, final IndexedPredicate<T> predicate);

    @UISafe
    public abstract void addItems(BatchCallback<T> callback, final T... items);

    @UISafe
    public abstract void updateItem(final T item, BatchCallback<T> callback);

    @UISafe
    public abstract void queryByIds(IndexedPredicate<T> predicate, final long... ids);

    @UISafe
    public abstract void queryAfter(final long id, IndexedPredicate<T> predicate);

    @UISafe
    public abstract void getByFilter(DbQuery query);

    @UISafe
    public abstract void removeById(final long id);

    @UISafe
    public abstract void removeByFilter(final DbQuery query);

    @UISafe
    public  abstract void removeAll();

    public void clearObservers()
    {
        this.observers.clear();
    }

    public void notifyItems(final T... items)
    {
        // The list is read when the Runnable runs, not when it is posted, so an observer added in
        // between still receives these items. The same items array is handed to every observer.
        mainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                for (OBSERVER listener : observers)
                {
                    listener.onItems(items);
                }
            }
        });
    }

    public void notifyItem(final T item)
    {
        mainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                for (OBSERVER listener : observers)
                {
                    listener.onItem(item);
                }
            }
        });
    }

    public void addObserver(OBSERVER observer)
    {
        // Null and already-registered observers are ignored; contains compares with equals.
        if (observer != null && !observers.contains(observer))
        {
            this.observers.add(observer);
        }
    }

    public void removeObserver(OBSERVER listener)
    {
        // Removing an observer that was never added leaves the list unchanged.
        this.observers.remove(listener);
    }

    public interface Predicate<Data>
    {
        boolean matches(int size, Data[] data);
    }

    public interface IndexedPredicate<Data>
    {
        boolean accept(int size, Data[] data);
    }

    public interface ArrayListener<Data>
    {
        void onArray(Data[] array);
    }

    public interface ArrayCallback<Data>
    {
        void onResult(Data[] array);
    }

    public interface BatchCallback<Data>
    {
        boolean onBatch(int size, Data[] data);
    }

    public interface Observer2<Data>
    {
        @UISafe
        void onItem(Data data);

        @UISafe
        void onItems(Data[] arr);
    }

    public interface Condition2
    {
        boolean test();
    }
}
