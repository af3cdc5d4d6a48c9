/*
 * Queues Intents and delivers them to BIJournalService through a bound Messenger, binding on
 * demand and unbinding once the queue runs dry. enqueue adds the Intent, then either starts a
 * bind, when there is neither a messenger nor a pending connection, or posts to the main-thread
 * handler. onServiceConnected stores the Messenger and posts to the handler as well. Each handler
 * message sends one queued Intent and posts again, so the queue drains one item per main-loop
 * turn. registerLifecycleCallbacks must run first, because it sets the Application that enqueue
 * and isInForeground need.
 */
package doraemon.journal;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.quavivik.journalbi.journal.BIJournalService;

import app.core.SdkConfig;
import app.upload.BiLogger;

import java.util.concurrent.ConcurrentLinkedQueue;

public class JournalServiceClient {
    private static JournalServiceClient instance;

    /**
     * background is set to true when the first activity starts and to false when the last one
     * stops. foreground is cleared on the first start and set only through setForeground.
     */
    private volatile boolean background = true;
    private volatile boolean foreground = false;

    /**
     * Intents waiting for delivery; thread-safe because enqueue and the main-thread handler both
     * reach it.
     */
    private ConcurrentLinkedQueue<Intent> pendingIntents = new ConcurrentLinkedQueue<>();
    private ServiceConnection serviceConnection;
    private Application application;
    /**
     * BIND_AUTO_CREATE lets the system create the service if it is not running while the binding
     * exists.
     */
    private final int bindFlags = Context.BIND_AUTO_CREATE;
    /**
     * Written in onServiceConnected without the lock; volatile makes the new value visible to
     * enqueue and sendNext.
     */
    private volatile Messenger messenger;
    /**
     * Runs on the main looper. Any message, whatever its what value, triggers exactly one
     * sendNext.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BiLogger.logError("init service compat handleMessage.");
            sendNext();
        }
    };

    public JournalServiceClient() {

    }

    /**
     * The Intent is polled before it is sent. If send throws, that item is already gone and no
     * further message is posted until the next enqueue.
     */
    private synchronized void sendNext() {
        if (messenger != null && !pendingIntents.isEmpty()) {
            try {
                Message msgObj = Message.obtain(null, 0, pendingIntents.poll());

                messenger.send(msgObj);
                // Posts again to keep draining. The call after the last item finds the queue empty
                // and unbinds.
                handler.sendEmptyMessage(1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // An empty queue or a missing messenger both lead to unbinding.
            unbindService();
        }
    }

    public static JournalServiceClient getInstance() {
        if (instance == null) {
            synchronized (JournalServiceClient.class) {
                if (instance == null) {
                    instance = new JournalServiceClient();
                }
            }
        }
        return instance;
    }

    /**
     * Acts only while a connection exists. Clearing both fields lets the next enqueue start a
     * fresh bind; the log line therefore always prints a null messenger.
     */
    private synchronized void unbindService() {
        try {
            if (serviceConnection != null) {
                application.unbindService(serviceConnection);
                serviceConnection = null;
                messenger = null;
                BiLogger.logError("setServiceCompat unbindService. mMessenger=" + messenger);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void registerLifecycleCallbacks() {
        // The Application comes from SdkConfig. While it is null, enqueue does nothing and
        // isInForeground returns false.
        application = (SdkConfig.getInstance().getApplication());

        if (application != null) {
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                // Count of activities started and not yet stopped; changed only by these
                // main-thread callbacks.
                private int startedActivities = 0;

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    // The post-increment means only the step from 0 to 1 enters this branch.
                    if (startedActivities++ == 0) {
                        background = true;
                        foreground = false;
                    }
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    // Only the step back to 0 clears background; foreground is left untouched.
                    if (--startedActivities == 0) {
                        background = false;
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
        }
    }

    /**
     * True only after setForeground(true), and only while no activity is started by the count kept
     * above.
     */
    public boolean isInForeground() {
        if (application == null) {
            return false;
        }
        return foreground && !background;
    }

    /**
     * With no Application set, the Intent is dropped without being queued.
     */
    public synchronized void enqueue(Intent intent) {
        if (application != null) {
            pendingIntents.add(intent);
            // Not yet connected: bind now, unless a bind is already under way. The queued Intent
            // goes out once onServiceConnected posts to the handler.
            if (messenger == null && serviceConnection == null) {
                BiLogger.logError("setServiceCompat mMessenger=" + messenger);
                Intent serviceIntent = new Intent(application, BIJournalService.class);

                serviceConnection = (new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        BiLogger.logError("setServiceCompat onServiceConnected=" + service);
                        // Only a non-null binder sets the messenger and starts draining.
                        if (service != null) {
                            messenger = new Messenger(service);
                            handler.sendEmptyMessage(1);
                        }
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {

                    }
                });

                application.bindService(serviceIntent, serviceConnection, bindFlags);
            } else if (messenger != null) {
                BiLogger.logError("setServiceCompat mMessenger=" + messenger);
                handler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Sets only the flag; isInForeground also needs background to be false.
     */
    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }
}
