/*
 * Takes analytics requests from any process through static helpers and applies them inside a
 * service. Each helper builds an Intent with an action and extras and sends it through
 * startServiceSafely, which either queues it on JournalServiceClient or starts the service. On the
 * service side, handleIntent writes user id, login type or session id into their stores. Capture
 * intents are described to the base class through getTriggerAction and getTaskKey, and
 * createProcessor builds the capture, store and upload chain. Bound clients can also pass Intents
 * inside Messages, which re-enter through onStart.
 */
package com.quavivik.journalbi.journal;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.quavivik.basejournal.BaseJournalService;

import bi.api.model.BiJournalData;
import app.util.Logger;
import doraemon.journal.callback.StateListener;
import app.upload.LogCleaner;
import app.upload.SdkContext;
import app.upload.BiLogger;
import app.upload.ProcessUtil;
import app.upload.LoginPrefs;
import app.journal.task.TaskCounter;
import app.journal.capture.JournalCaptureHandler;
import doraemon.journal.JournalServiceClient;
import doraemon.journal.capture.PageCapture;
import bi.device.CountRecorder;
import bi.device.DeviceInfo;
import bi.device.SessionTracker;
import app.oaid.OaidHelper;
import app.bi.upload.BiUploadManager;
import app.bi.store.BiStoreHandler;
import app.bi.types.StoreType;
import app.bi.types.UploadPolicy;

public class BIJournalService extends BaseJournalService<BiJournalData> {
    private static final String TAG = "BIJournalService";

    public static final String ACTION_INIT = "action_init";
    public static final String ACTION_SESSION = "action_session";
    public static final String ACTION_CAPTURE_DATA = "com.quavivik.bi.journal.capture_data";
    public static final String EXTRA_EVENT_INFO = "extra_bi_journal_event_info";

    public static final String ACTION_BIND_USER_ID = "action_bind_user_id";
    public static final String ACTION_BIND_LOGIN_TYPE = "action_bind_login_type";
    public static final String EXTRA_USER_ID = "extra_key_user_id";
    public static final String EXTRA_LOGIN_TYPE = "extra_key_login_type";
    public static final String EXTRA_SESSION_ID = "extra_key_session_id";

    /**
     * Its binder is what onBind returns, so bound clients send Intents as Message.obj.
     */
    private Messenger messenger = new Messenger(new IncomingHandler());

    /**
     * Static callback registered with OaidHelper in init; the boolean is only logged, while the
     * message string is stored as the device user id.
     */
    private static StateListener oaidCallback = new StateListener() {
        @Override
        public void onForegroundChanged(boolean isForeground) {
            Logger.i(TAG, "OAID isSupport=" + isForeground);
        }

        @Override
        public void onMessage(String message) {
            DeviceInfo.setUserId(message);
        }
    };

    /**
     * A null context or login type is dropped silently, but an empty string is sent on, unlike
     * updateSession, which drops empty ids.
     */
    public static void bindLoginType(Context context, String loginType) {
        if (context == null || loginType == null) {
            return;
        }
        startServiceSafely(context, new Intent(context, BIJournalService.class)
                .setAction(ACTION_BIND_LOGIN_TYPE).putExtra(EXTRA_LOGIN_TYPE, loginType));
    }

    public static void bindUserId(Context context, String userId) {
        if (context == null || userId == null) {
            return;
        }
        startServiceSafely(context, new Intent(context, BIJournalService.class)
                .setAction(ACTION_BIND_USER_ID).putExtra(EXTRA_USER_ID, userId));
    }

    /**
     * The log line is written after the dispatch attempt, so it appears even when
     * startServiceSafely dropped the intent.
     */
    public static void captureEvent(Context context, BiJournalData data) {
        if (context == null || data == null) {
            return;
        }
        startServiceSafely(context, new Intent(context, BIJournalService.class).setAction(ACTION_CAPTURE_DATA)
                .putExtra(EXTRA_EVENT_INFO, data));
        BiLogger.logError("capture:" + data.getEventID());
    }

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        Logger.i(TAG, "bi sdk init, context: " + context.getPackageName());

        // The application context is stored in SdkContext and used for every later step, so no
        // caller Activity is retained.
        Context applicationContext = context.getApplicationContext();
        SdkContext.getInstance().setContext(applicationContext);

        // The data process cleans old temp logs and loads counts, and the main process registers
        // lifecycle callbacks. Any other process does neither but still starts the service below.
        if (ProcessUtil.isDataProcess(applicationContext)) {
            LogCleaner.deleteOldVersionTempLogs();
            CountRecorder.initCounts(applicationContext.getApplicationContext());
        } else if (ProcessUtil.isMainProcess(applicationContext)) {
            BiLogger.logError("init service compat. process=" + ProcessUtil.getCurrentProcessName(applicationContext));
            JournalServiceClient.getInstance().registerLifecycleCallbacks();
        }
        // ACTION_INIT exists only to start the service; handleIntent does nothing with it.
        startServiceSafely(applicationContext, new Intent(applicationContext, BIJournalService.class).setAction(ACTION_INIT));
        // The listener is added before the request, so results from requestDeviceIds reach
        // oaidCallback.
        OaidHelper.getInstance().addListener(oaidCallback);
        OaidHelper.getInstance().requestDeviceIds(applicationContext);
    }

    private static void startServiceSafely(Context context, Intent intent) {
        if (context == null) {
            return;
        }
        // Any exception is logged, but callers get no signal that an intent was dropped.
        try {
            // In the foreground the intent goes to JournalServiceClient's queue instead of
            // startService.
            if (JournalServiceClient.getInstance().isInForeground()) {
                Logger.log("startServiceSafely compat...........");
                JournalServiceClient.getInstance().enqueue(intent);
            } else {
                Logger.log("startServiceSafely startService start........... current version : " + Build.VERSION.SDK_INT);
                context.startService(intent);
            }
        } catch (Exception e) {
            Logger.i(TAG, "startServiceSafely failed, action=" + intent.getAction() + ", error=" + e);
        }
    }

    public static void updateSession(Context context, String sessionId) {
        // TextUtils.isEmpty rejects both null and "" session ids.
        if (context == null || TextUtils.isEmpty(sessionId)) {
            return;
        }
        startServiceSafely(context, new Intent(context, BIJournalService.class).setAction(ACTION_SESSION)
                .putExtra(EXTRA_SESSION_ID, sessionId));
        BiLogger.logError("updateSession:" + sessionId);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public JournalCaptureHandler<BiJournalData> createProcessor(TaskCounter counter) {
        // Each captured event flows from PageCapture through BiStoreHandler with the default store
        // type to BiUploadManager on the PER_30_SECONDS policy. All three share the same counter.
        BiUploadManager uploadManager = new BiUploadManager(getApplicationContext(), counter,
                UploadPolicy.PER_30_SECONDS, null);
        BiStoreHandler storeHandler = new BiStoreHandler(getApplicationContext(), counter,
                StoreType.DEFAULT, uploadManager);
        return new PageCapture(counter, storeHandler);
    }

    @Override
    public String getTaskKey() {
        // Matches the extra key captureEvent writes, just as getTriggerAction matches its action.
        return EXTRA_EVENT_INFO;
    }

    @Override
    public String getTriggerAction() {
        return ACTION_CAPTURE_DATA;
    }

    @Override
    public void initialize() {
        Logger.i(TAG, "onCreated. obj=" + this);
    }

    @Override
    public void handleIntent(Intent intent, int startId) {
        // Actions not matched below only produce this log entry.
        String action = intent.getAction();
        Logger.i(TAG, "onHandleOtherIntent, action: " + action);
        if (ACTION_BIND_USER_ID.equals(action)) {
            LoginPrefs.setUserId(intent.getStringExtra(EXTRA_USER_ID));
        } else if (ACTION_BIND_LOGIN_TYPE.equals(action)) {
            LoginPrefs.setLoginType(intent.getStringExtra(EXTRA_LOGIN_TYPE));
        } else if (ACTION_INIT.equals(action)) {
            // init only needs the service to be started
        } else if (ACTION_SESSION.equals(action)) {
            // The session id goes into the SessionTracker singleton, which is shared by everything
            // in this process.
            SessionTracker.getInstance().setSessionId(intent.getStringExtra(EXTRA_SESSION_ID));
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Logger.i(TAG, "onBind. obj=" + this);
        return messenger.getBinder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d(TAG, "service destroy.");
    }

    /**
     * Created from the field initializer, so it handles messages on the looper of the thread that
     * constructs the service.
     */
    public class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Object o = msg.obj;
            if (o instanceof Intent) {
                // Passes -1 as the start id because this intent arrived through the binder, not
                // through startService.
                onStart((Intent) o, -1);
            }
        }
    }
}
