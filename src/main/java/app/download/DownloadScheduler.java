/*
 * Owns two copy-on-write lists of DownloadTask, waiting and running, and one outer listener that
 * is replaced on every enqueue. enqueue builds a task wired to the inner taskListener, appends it
 * to waiting and calls promoteNextTask. The queued, paused and error reports each forward to the
 * outer listener, cancel the task, drop it from running and promote again; finished does the same
 * without the cancel. A freed slot is therefore filled by the next waiting task. remove and
 * clearAll cancel tasks directly, and moveToFront only reorders the waiting list.
 */
package app.download;

import android.content.Context;

import app.download.task.DownloadTask;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps at most maxTasks downloads running and the rest waiting in FIFO order. A task leaves the
 * running list when it reports queued, paused, error or finished. That report promotes the
 * next waiting task.
 */
public class DownloadScheduler
{

    private static final String TAG = "DownloadEngine";
    
    /**
     * The concurrency limit defaults to the CPU count; setMaxTasks replaces it only with a
     * positive value.
     */
    private static final int DEFAULT_MAX_TASKS = Runtime.getRuntime()
            .availableProcessors();
    
    private Context context;
    
    private int maxTasks = DEFAULT_MAX_TASKS;
    
    /**
     * Overwritten by every enqueue, so reports from all tasks go to whichever listener was passed
     * last.
     */
    private DownloadTask.DownloadListener2 listener;
    
    /**
     * Copy-on-write lists let a loop walk a snapshot while callbacks add or remove tasks, without
     * a ConcurrentModificationException.
     */
    private List<DownloadTask> waitingTasks = new CopyOnWriteArrayList<DownloadTask>();
    
    private List<DownloadTask> runningTasks = new CopyOnWriteArrayList<DownloadTask>();
    
    /**
     * Single listener shared by every task; each report is matched to its task only by id.
     */
    private DownloadTask.DownloadListener2 taskListener = new DownloadTask.DownloadListener2()
    {
        
        @Override
        public void onQueued(long id)
        {
            if (listener != null)
            {
                listener.onQueued(id);
            }
            
            removeRunningTask(id);
            
            promoteNextTask();
        }
        
        @Override
        public void onPaused(long id, long progress, long total)
        {
            if (listener != null)
            {
                listener.onPaused(id, progress, total);
            }
            
            removeRunningTask(id);
            
            promoteNextTask();
        }
        
        @Override
        public void onError(long id, int httpStatus, int errorCode, String msg)
        {
            if (listener != null)
            {
                listener.onError(id, httpStatus, errorCode, msg);
            }
            
            removeRunningTask(id);
            
            promoteNextTask();
        }
        
        @Override
        public void onProgressUnsafe(long id, long progress, long total)
        {
            // report progress to UI directly, make sure handle sync operation
            // very fast.
            if (listener != null)
            {
                listener.onProgressUnsafe(id, progress, total);
            }
        }
        
        @Override
        public void onProgress(long id, long progress, long total)
        {
            if (listener != null)
            {
                listener.onProgress(id, progress, total);
            }
        }
        
        @Override
        public void onStarted(long id)
        {
            if (listener != null)
            {
                listener.onStarted(id);
            }
        }
        
        @Override
        public void onFinished(long id, long progress, long total)
        {
            if (listener != null)
            {
                listener.onFinished(id, progress, total);
            }
            
            // Removes without cancelling; if the id is not running, remove(null) leaves the list
            // unchanged.
            runningTasks.remove(findRunningTask(id));
            
            promoteNextTask();
        }
    };
    
    /**
     * Cancels before removing, so the task's request is dropped and its read loop stops. An id
     * that is not running is a no-op.
     */
    private void removeRunningTask(long id)
    {
        DownloadTask task = findRunningTask(id);
        
        if (task != null)
        {
            task.cancel();
            
            runningTasks.remove(task);
        }
    }
    
    private void removeWaitingTask(long id)
    {
        DownloadTask task = findWaitingTask(id);
        
        if (task != null)
        {
            waitingTasks.remove(task);
        }
    }
    
    private DownloadTask findRunningTask(long id)
    {
        for (DownloadTask task : runningTasks)
        {
            if (task.getTaskId() == id)
            {
                return task;
            }
        }
        
        return null;
    }
    
    private DownloadTask findWaitingTask(long id)
    {
        for (DownloadTask task : waitingTasks)
        {
            if (task.getTaskId() == id)
            {
                return task;
            }
        }
        return null;
    }
    
    private boolean isRunning(long id)
    {
        return findRunningTask(id) != null;
    }
    
    private boolean isWaiting(long id)
    {
        return findWaitingTask(id) != null;
    }
    
    /**
     * Starts at most one task per call. Example: with maxTasks 2 and 2 running, nothing moves;
     * once one reports paused, running drops to 1 and the head of waiting is started.
     */
    private void promoteNextTask()
    {
        if (runningTasks.size() < maxTasks)
        {
            if (!waitingTasks.isEmpty())
            {
                // Taking index 0 keeps FIFO order, except where moveToFront has reordered the
                // list.
                DownloadTask next = waitingTasks.remove(0);
                if (next != null)
                {
                    // Added to running before start, so a report that arrives during start finds
                    // the task.
                    runningTasks.add(next);
                    next.start();
                }
            }
        }
    }
    
    public DownloadScheduler(int maxTasks)
    {
        setMaxTasks(maxTasks);
    }
    
    /**
     * Keeps the application context rather than the caller's, so the scheduler does not hold on to
     * a shorter-lived context; maxTasks stays at the CPU count.
     */
    public DownloadScheduler(Context context)
    {
        this.context = context.getApplicationContext();
    }
    
    public void enqueue(long id, String url, String storePath,
            long startPosition, DownloadTask.DownloadListener2 listener)
    {
        this.listener = listener;
        
        // A duplicate id, whether waiting or running, is ignored, but the listener has already
        // been replaced above.
        if (isWaiting(id) || isRunning(id))
        {
            return;
        }
        
        DownloadTask task = new DownloadTask(context,
                id,
                url,
                storePath,
                startPosition,
                taskListener);
        
        waitingTasks.add(task);
        promoteNextTask();
    }
    
    /**
     * Cancels and drops the task wherever it is, but does not itself promote a waiting task.
     */
    public void remove(long id)
    {
        removeRunningTask(id);
        
        removeWaitingTask(id);
    }
    
    /**
     * Ids of zero or below are ignored. A task that is already first, or not waiting, stays where
     * it is; otherwise, with waiting [a, b, c] and the id of c, the list becomes [c, a, b].
     */
    public void moveToFront(long id)
    {
        if (waitingTasks.isEmpty() || id <= 0)
        {
            return;
        }
        
        DownloadTask targetTask = null;
        
        for (int i = 0, len = waitingTasks.size(); i < len; i++)
        {
            if (waitingTasks.get(i).getTaskId() == id)
            {
                if (i != 0)
                {
                    targetTask = waitingTasks.remove(i);
                }
                
                break;
            }
        }
        
        if (targetTask != null)
        {
            waitingTasks.add(0, targetTask);
        }
    }
    
    /**
     * Zero or negative values keep the previous limit. Lowering the limit stops no running task;
     * it only holds back later promotions.
     */
    public void setMaxTasks(int maxTasks)
    {
        if (maxTasks > 0)
        {
            this.maxTasks = maxTasks;
        }
    }
    
    /**
     * Cancels every task before emptying both lists; the outer listener is kept.
     */
    public void clearAll()
    {
        for (DownloadTask task : waitingTasks)
        {
            task.cancel();
        }
        
        for (DownloadTask task : runningTasks)
        {
            task.cancel();
        }
        
        waitingTasks.clear();
        
        runningTasks.clear();
    }
}
