/*
 * Downloads one url into storePath, using a Range request that starts at the resume offset, and
 * reports its progress to a DownloadListener2. start posts onStarted and launches the request. The
 * okhttp callback then streams the body into the file, updating position, totalBytes and
 * downloadedBytes. Reports go to the main thread through one static handler, except
 * onProgressUnsafe. Every response that gets past the status check ends with a paused report
 * carrying the byte count reached. cancel sets a volatile flag that both callbacks and the read
 * loop check.
 */
package app.download.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.quavivik.common.anotation.UISafe;
import com.quavivik.common.anotation.UIUnSafe;
import com.quavivik.restvolley.RestVolley;
import com.quavivik.restvolley.download.RestVolleyDownload;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import app.core.SdkConfig;
import app.download.DownloadConfig;
import app.download.DownloadReporter;
import app.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * @class DownloadTask
 * @overview
 *           核心网络框架使用RestVolley，RestVolley
 *           使用okhttp网络框架，支持http and https
 */
public class DownloadTask
{

    private static final String TAG = "DownloadTask";

    /**
     * Throttle for onProgressUnsafe: the read loop calls it at most once per 100 ms.
     */
    public static final long MIN_PROGRESS_INTERVAL_MS = 100;

    /**
     * Read buffer of 10240 bytes, allocated once per response.
     */
    public static final int BUFFER_SIZE = 10 * 1024;

    /**
     * Main-looper handler shared by all tasks; every notify method except notifyProgressUnsafe
     * posts through it.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    
    private long taskId;

    /**
     * Starts at 0, so the first write of a run always reports, because the current time minus 0 is
     * well over 100 ms.
     */
    private long lastReportTime = 0;

    /**
     * Resume offset: set from startPosition, advanced as bytes are written, and reset to 0 when
     * the server sends the whole file.
     */
    private long position;
    
    /**
     * Last known total; it stays 0 until the first write, so a paused report sent before any write
     * carries total 0.
     */
    private long totalBytes;
    
    private long downloadedBytes;
    
    private String url;
    
    private String storePath;
    
    /**
     * Written by cancel and read by the response thread, so volatile makes the write visible to
     * the read loop.
     */
    private volatile boolean cancelled = false;
    
    private DownloadListener2 listener;
    
    private RestVolleyDownload downloader;
    
    /**
     * Throws on an empty url or storePath and clamps a negative start to 0, then configures the
     * downloader. Example: startPosition 4096 sends the header bytes=4096-.
     */
    public DownloadTask(Context context, long id, String url, String storePath,
            long startPosition, DownloadListener2 listener)
    {
        if (TextUtils.isEmpty(url))
        {
            throw new IllegalArgumentException("url is null");
        }
        
        if (TextUtils.isEmpty(storePath))
        {
            throw new IllegalArgumentException("storePath is null");
        }
        
        if (startPosition < 0)
        {
            startPosition = 0;
        }
        
        this.position = startPosition;
        this.taskId = id;
        this.url = url;
        this.storePath = storePath;
        this.listener = listener;

        FileUtils.createDirectory(storePath);

        downloader = new RestVolleyDownload(RestVolley.newRequestEngine(context, "DownloadTask"));
        // A proxy is applied only when the host is non-empty and the port is positive.
        if (!TextUtils.isEmpty(DownloadConfig.getProxyHost())
                && DownloadConfig.getProxyPort() > 0)
        {
            downloader.setProxy(DownloadConfig.getProxyHost(),
                    DownloadConfig.getProxyPort());
        }
        downloader.setReadTimeout(DownloadConfig.getReadTimeout());
        downloader.setConnectTimeout(DownloadConfig.getConnectTimeout());
        downloader.setWriteTimeout(DownloadConfig.getReadTimeout());
        
        String userAgent = DownloadConfig.getUserAgent();
        if (TextUtils.isEmpty(userAgent) && SdkConfig.getInstance().getContext() != null)
        {
        	// not configured: fall back to the SDK's user agent
        	userAgent = SdkConfig.getInstance().getUserAgent();
        }
        
        if (!TextUtils.isEmpty(userAgent))
        {
        	downloader.addHeader("User-Agent", userAgent);
        }
        // Append mode pairs with the Range header: bytes from the offset are added after what the
        // file already holds.
        downloader.url(url).tag(taskId).setIsAppend(true).addHeader("Range", "bytes=" + startPosition + "-");
    }
    
    /**
     * 使用okhttp网络框架，支持http and https
     */
    private Callback callback = new Callback()
    {
        
        // Network failures are reported with httpStatus -1 and errorCode 2, and no paused report
        // follows.
        @Override
        public void onFailure(Request request, IOException e)
        {
            // A cancelled task's request fails as cancel drops it: the task has left the
            // scheduler, and its pause is no failure.
            if (cancelled)
            {
                return;
            }
            // A null exception is still reported, with a fixed message.
            if (e != null)
            {
                notifyError(taskId,
                        -1,
                        2,
                        e.toString());
            }
            else
            {
                notifyError(taskId,
                        -1,
                        2,
                        "network error");
            }
        }
        
        @Override
        public void onResponse(Response response)
        {
            // A null response produces no report at all.
            if (response == null)
            {
                return;
            }

            // An HTTP code of 300 or more is reported as the httpStatus of an error. This return
            // comes before the try, so no paused event follows.
            if (response.code() >= 300)
            {
                notifyError(taskId,
                        response.code(),
                        2,
                        "network error");

                // Closes the unread body so the connection is released.
                if (response.body() != null)
                {
                    try
                    {
                        response.body().close();
                    }
                    catch (IOException e1)
                    {
                        e1.printStackTrace();
                    }
                }
                
                return;
            }

            // Local copy of the offset; the paused report carries it even if the loop never runs.
            long currentPosition = position;

            FileOutputStream output = null;
            try
            {
                /**
                 * 写入down到SD文件的文件路径
                 */
                InputStream stream = response.body().byteStream();
                // A 200 reply to a resumed request carries the whole file from its first byte.
                boolean fullBody = position > 0 && response.code() == 200;
                // 一次下载的是剩余没有下载的File的大小，所以这里的总大小为
                // position + 本次内容长度
                long contentLength = response.body().contentLength();
                // Example: a resume at 1000 that gets a 206 with content length 500 gives 1500; a
                // 200 at the same offset gives 500; an unknown length (-1) gives 0.
                long expectedTotal = contentLength < 0 ? 0 : Math.max(0, (fullBody ? 0 : position) + contentLength);
                // Posted before writing starts, with progress 0 when the file is about to be
                // rewritten from the start.
                notifyProgress(taskId, fullBody ? 0 : currentPosition, expectedTotal);
                File file = new File(storePath);
                
                if (!file.exists())
                { // create file
                    FileUtils.createDirectory(file.getAbsolutePath());
                }
                // append mode follows the downloader's setting, unless the whole file was sent
                output = new FileOutputStream(file,
                        downloader.isAppend() && !fullBody);
                // Resets both offsets so counting and the later reports start from 0.
                if (fullBody)
                {
                    currentPosition = 0;
                    position = 0;
                }
                
                if (stream != null)
                {
                    byte[] buffer = new byte[BUFFER_SIZE];
                    int readBytes;
                    
                    // The interrupt flag and the cancel flag are checked before each read; a
                    // cancel during a blocking read takes effect only when that read returns or
                    // throws.
                    while (!Thread.currentThread().isInterrupted())
                    {
                        if (cancelled)
                        {
                            downloader.cancel();
                            break;
                        }
                        readBytes = stream.read(buffer);
                        
                        if (readBytes == -1)
                        {
                            break;
                        }
                        
                        currentPosition += readBytes;
                        
                        output.write(buffer, 0, readBytes);
                        
                        // unknown length: the total follows the bytes written so far
                        totalBytes = expectedTotal <= 0 ? currentPosition : expectedTotal;
                        
                        downloadedBytes = currentPosition;
                        
                        // Kept in step with currentPosition, so the field always equals the bytes
                        // written in this run plus the starting offset.
                        position = currentPosition;
                        
                        // 100ms updates UI
                        if ((System.currentTimeMillis() - lastReportTime) >= MIN_PROGRESS_INTERVAL_MS)
                        {
                            // Called directly on the response thread, not posted, so the listener
                            // must return quickly.
                            notifyProgressUnsafe(taskId,
                                    currentPosition,
                                    totalBytes);
                            
                            lastReportTime = System.currentTimeMillis();
                        }
                    }
                    
                    output.flush();
                }
            }
            catch (Exception e)
            {
                // Any exception but that of a cancelled task's dropped request reports errorCode 3
                // with the HTTP code. The finally block still sends paused, so listeners get error
                // and then paused.
                if (!cancelled)
                {
                    notifyError(taskId,
                            response.code(),
                            3,
                            e.getMessage());
                }
                e.printStackTrace();
            }
            finally
            {
                try
                {
                    // Body and file are closed whatever happened; a failing close is only logged,
                    // and the paused report still goes out.
                    if (response.body() != null)
                    {
                        response.body().close();
                    }
                    
                    if (output != null)
                    {
                        output.close();
                    }
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
                
                // Sent after an error or a cancel too, with the last count reached; the scheduler
                // treats it as the end of the run and promotes the next task.
                notifyPaused(taskId, currentPosition, totalBytes);
            }
        }
    };
    
    /**
     * Calls the listener on the caller's thread, unlike the posting notify methods below.
     */
    private void notifyProgressUnsafe(long id, long progress, long total)
    {
        if (null != listener)
        {
            listener.onProgressUnsafe(id, progress, total);
        }
    }
    
    private void notifyProgress(final long id,
            final long progress,
            final long total)
    {
        if (listener != null)
        {
            mainHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    listener.onProgress(id, progress, total);
                }
            });
        }
    }
    
    private void notifyFinished(final long id,
            final long progress,
            final long total)
    {
        if (listener != null)
        {
            mainHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    listener.onFinished(id, progress, total);
                }
            });
        }
    }
    
    private void notifyStarted(final long id)
    {
        if (listener != null)
        {
            mainHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    listener.onStarted(id);
                }
            });
        }
    }
    
    private void notifyQueued(final long id)
    {
        if (listener != null)
        {
            mainHandler.post(new Runnable()
            {
                public void run()
                {
                    listener.onQueued(id);
                }
            });
        }
    }
    
    /**
     * Posts the error to the listener, then reports it to analytics on the calling thread even
     * when there is no listener.
     */
    private void notifyError(final long id, final int httpStatus,
            final int errorCode, final String msg)
    {
        if (listener != null)
        {
            mainHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    listener.onError(id, httpStatus, errorCode, msg);
                }
            });
        }
        // 自动上报错误码及详情
        DownloadReporter.reportError(httpStatus, errorCode, url, msg);
    }
    
    private void notifyPaused(final long id, final long progress,
            final long total)
    {
        if (listener != null)
        {
            mainHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    listener.onPaused(id, progress, total);
                }
            });
        }
    }
    
    /**
     * Posted runnables read this field when they run, so reports already queued reach the new
     * listener.
     */
    public void setListener(DownloadListener2 listener)
    {
        this.listener = listener;
    }
    
    /**
     * Sets the flag and drops the request: a running loop stops at its next check, and a request
     * still waiting for its response no longer holds one of the client's connections to the host.
     */
    public void cancel()
    {
        cancelled = true;
        downloader.cancel();
    }
    
    // 开始下载操作
    public void start()
    {
        // Posted before the request begins, so it reaches the main thread ahead of any other
        // posted report of this run.
        notifyStarted(taskId);
        
        downloader.download(storePath, callback);
    }
    
    public String getStorePath()
    {
        return storePath;
    }
    
    public long getTaskId()
    {
        return taskId;
    }
    
    public String getUrl()
    {
        return url;
    }
    
    /**
     * Methods marked UISafe are delivered on the main thread by DownloadTask; onProgressUnsafe
     * arrives on the response thread.
     */
    public static interface DownloadListener2
    {
        
        @UISafe
        public void onQueued(long id);
        
        @UISafe
        public void onPaused(long id, long progress, long total);
        
        @UISafe
        public void onError(long id, int httpStatus, int errorCode, String msg);
        
        @UIUnSafe
        public void onProgressUnsafe(long id, long progress, long total);
        
        @UISafe
        public void onProgress(long id, long progress, long total);
        
        @UISafe
        public void onStarted(long id);
        
        @UISafe
        public void onFinished(long id, long progress, long total);
    }
}
