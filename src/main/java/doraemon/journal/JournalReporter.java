/*
 * Singleton that turns app start-up, page, resume/pause, error, custom-event, file-upload and
 * trace calls into BiJournalData records and passes each one to the inherited capture method.
 * onCapture is the last step: it hands the record to BIJournalService.captureEvent. Most public
 * methods come in pairs. The short form fills the app key with the current process name and
 * delegates to the WithAppKey form. That form builds the record with
 * EventRequestFactory.createLogModel, or uses an empty BiJournalData when no BiData is given, sets
 * the LifecycleAction and app key, then calls capture. Resume and pause also update SessionTracker
 * before the record is built.
 */
package doraemon.journal;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.quavivik.journalbi.journal.BIJournalService;

import app.journal.capture.JournalCapture;
import app.upload.EventRequestFactory;
import app.upload.SdkContext;
import bi.api.model.BiData;
import bi.api.model.BiJournalData;
import bi.api.model.BiParams;
import bi.api.model.LifecycleAction;
import bi.codes.TypeCode;
import bi.device.DeviceInfo;
import bi.device.SessionTracker;

public class JournalReporter extends JournalCapture<BiJournalData, String> {
    /**
     * Volatile so that a thread passing the unlocked null check in getInstance sees a fully
     * constructed object.
     */
    private static volatile JournalReporter instance;

    private JournalReporter() {

    }

    /**
     * Double-checked locking: the second null check inside the lock stops two threads that both
     * passed the first check from creating two instances.
     */
    public static JournalReporter getInstance() {
        if (instance == null) {
            synchronized (JournalReporter.class) {
                if (instance == null) {
                    instance = new JournalReporter();
                }
            }
        }
        return instance;
    }

    /**
     * Several callers pass a null context, for example sendStartUpWithAppKey and the page methods;
     * they fall back here to the SDK-wide context from SdkContext. The extra params are ignored.
     */
    @Override
    public void onCapture(Context context, BiJournalData data, String... params) {
        BIJournalService.captureEvent(context == null ? SdkContext.getInstance().getContext() : context, data);
    }

    /**
     * 以事件 id 构造数据，作为 resume 事件发送
     */
    public void sendDefaultEvent(String eventId) {
        sendEvent(eventId, DeviceInfo.getProcessName(SdkContext.getInstance().getContext()));
    }

    public void sendEvent(String eventId, String appKey) {
        // Builds a bare BiData from the event id alone and sends it down the resume path with a
        // null activity. No activity name is set, but the session is still reported to
        // SessionTracker.
        BiData data = new BiData.ContextBuilder(eventId).getData();
        getInstance().onResumeWithAppKeyAndConfig(null, appKey, data);
    }

    /**
     * 客户端启动
     */
    public void sendStartUp() {
        sendStartUpWithAppKey(DeviceInfo.getProcessName(SdkContext.getInstance().getContext()));
    }

    public void sendStartUpWithAppKey(String appKey) {
        BiJournalData data = new BiJournalData();
        data.setBIAction(LifecycleAction.ON_START_UP);
        // A null or empty appKey falls back to the current process name, so a start-up record
        // always gets a key.
        data.setAppKey(TextUtils.isEmpty(appKey) ? DeviceInfo.getProcessName(SdkContext.getInstance().getContext()) : appKey);
        // The null context is replaced by the SDK context in onCapture.
        capture(null, data);
    }

    /**
     * 发送文件
     */
    public void sendUploadFile(Context context, BiData biData) {
        // Here the process name comes from the caller's context rather than from the SDK context.
        sendUploadFileWithAppKey(context, DeviceInfo.getProcessName(context), biData);
    }

    public void sendUploadFileWithAppKey(Context context, String appKey, BiData biData) {
        // The action and app key are set after createLogModel returns, so they take precedence
        // over anything the factory filled in.
        BiJournalData data = EventRequestFactory.createLogModel(context, biData);
        data.setBIAction(LifecycleAction.ON_UPLOAD_FILE);
        data.setAppKey(TextUtils.isEmpty(appKey) ? DeviceInfo.getProcessName(context) : appKey);
        capture(context, data);
    }

    public void setUserId(String userId) {
        // Binds the user id through the SDK-wide context, whatever context the caller holds.
        BIJournalService.bindUserId(SdkContext.getInstance().getContext(), userId);
    }

    /**
     * 设置渠道
     */
    public void setChannel(String channel) {
        BIJournalService.bindUserId(SdkContext.getInstance().getContext(), channel);
    }

    /**
     * 错误信息
     */
    public void sendError(Context context, BiData data) {
        // Unlike sendErrorCode, the default app key is taken from the SDK context's process, not
        // from the context passed in.
        sendErrorWithAppKey(context, DeviceInfo.getProcessName(SdkContext.getInstance().getContext()), data);
    }

    public void sendErrorWithAppKey(Context context, String appKey, BiData data) {
        BiJournalData journalData = EventRequestFactory.createLogModel(context, data);
        journalData.setBIAction(LifecycleAction.ON_ERROR);
        // The appKey is stored as given, with no fallback to the process name when it is empty.
        journalData.setAppKey(appKey);
        capture(context, journalData);
    }

    /**
     * 错误码
     */
    public void sendErrorCode(Context context, BiData data) {
        sendErrorCodeWithAppKey(context, DeviceInfo.getProcessName(context), data);
    }

    public void sendErrorCodeWithAppKey(Context context, String appKey, BiData data) {
        BiJournalData journalData = EventRequestFactory.createLogModel(context, data);
        journalData.setBIAction(LifecycleAction.ON_ERROR_CODE);
        // A null or empty appKey falls back to the process name of the given context.
        journalData.setAppKey(TextUtils.isEmpty(appKey) ? DeviceInfo.getProcessName(context) : appKey);
        capture(context, journalData);
    }

    /**
     * 自定义事件
     */
    public void sendCustomEvent(Context context, BiData data) {
        sendCustomEventWithAppKey(context, DeviceInfo.getProcessName(context), data);
    }

    public void sendCustomEventWithAppKey(Context context, String appKey, BiData data) {
        BiJournalData journalData = EventRequestFactory.createLogModel(context, data);
        journalData.setBIAction(LifecycleAction.ON_EVENT);
        // As in sendErrorWithAppKey, the appKey is stored as given, with no fallback when it is
        // empty.
        journalData.setAppKey(appKey);
        capture(context, journalData);
    }

    /**
     * 页面F时长事件
     * <p>
     * 关闭页面统计,此方法必须与onPageStart 成对调用
     * </p>
     *
     * @param activityName Activity 名称(请传递全路径名)
     */
    public void onPageEnd(String activityName, BiData data) {
        onPageEndWithAppKey(activityName, DeviceInfo.getProcessName(SdkContext.getInstance().getContext()), data);
    }

    /**
     * 页面F时长事件
     * <p>
     * 关闭页面统计,此方法必须与onPageStart 成对调用
     * </p>
     *
     * @param activityName Activity 名称(请传递全路径名)
     */
    public void onPageEndWithAppKey(String activityName, String appKey, BiData data) {
        BiJournalData journalData;
        // With no BiData the record starts empty, so only the action, activity name and app key
        // are set.
        if (data != null) {
            // The log model is built from the SDK context, not from a caller's context; this
            // method receives none.
            journalData = EventRequestFactory.createLogModel(SdkContext.getInstance().getContext(), data);
        } else {
            journalData = new BiJournalData();
        }
        journalData.setBIAction(LifecycleAction.ON_PAGE_END);
        // The activity name is the key used to pair this end record with its earlier start record.
        journalData.setActivityName(activityName);
        journalData.setAppKey(appKey);
        // The null context makes onCapture use the SDK context.
        capture(null, journalData);
    }

    /**
     * 开始页面统计,需与onPageEnd 成对调用
     */
    public void onPageStart(String activityName, BiData data) {
        onPageStartWithAppKey(activityName, DeviceInfo.getProcessName(SdkContext.getInstance().getContext()), data);
    }

    public void onPageStartWithAppKey(String activityName, String appKey, BiData data) {
        BiJournalData journalData;
        if (data != null) {
            journalData = EventRequestFactory.createLogModel(SdkContext.getInstance().getContext(), data);
        } else {
            journalData = new BiJournalData();
        }
        journalData.setAppKey(appKey);
        journalData.setBIAction(LifecycleAction.ON_PAGE_START);
        // Callers must pass the same activityName to onPageEnd, or the start and end records will
        // not pair up.
        journalData.setActivityName(activityName);
        capture(null, journalData);
    }

    /**
     * 记录一次pause操作
     *
     * @param activity onPause所在的activity
     */
    public void onPause(Context activity) {
        onPauseWithAppKey(activity, DeviceInfo.getProcessName(SdkContext.getInstance().getContext()));
    }

    public void onPauseWithConfig(Context activity, BiData param) {
        onPauseWithAppKeyAndConfig(activity, DeviceInfo.getProcessName(SdkContext.getInstance().getContext()), param);
    }

    public void onPauseWithAppKey(Context context, String appKey) {
        // Passing null for the config makes the pause record start as an empty BiJournalData.
        onPauseWithAppKeyAndConfig(context, appKey, null);
    }

    public void onPauseWithAppKeyAndConfig(Context context, String appKey, BiData param) {
        // The session time is updated first, always through the SDK context, even when the context
        // passed in is null.
        SessionTracker.getInstance().updateSessionTime(SdkContext.getInstance().getContext());
        BiJournalData data;
        if (param != null) {
            data = EventRequestFactory.createLogModel(context, param);
        } else {
            data = new BiJournalData();
        }
        data.setBIAction(LifecycleAction.ON_PAUSE);
        data.setAppKey(appKey);
        if (context != null) {
            // The name is the runtime class of the context. For example, an instance of
            // com.example.MainActivity yields "com.example.MainActivity". With a null context no
            // name is set, so a later match by name has nothing to compare.
            data.setActivityName(context.getClass().getName());
        }
        capture(context, data);
    }

    /**
     * 发送链路信息 (类型为<code>TypeCode.T_TRACE</code>)
     */
    public void sendTrace(Context context, String traceId, long start, long end, String urlstr, int status,
                          String requestMethod, String error) {
        final BiParams extraParams = new BiParams();
        // Calls a method on context directly, so a null context throws NullPointerException here.
        String serviceName = context.getPackageName();
        Uri parseUri = Uri.parse(urlstr);
        // Produces a single-span trace. begin and end are the raw start and end values, two log
        // entries "cs" and "cr" sit at start and end, and durationMicros is end - start. For
        // example, start=1000 and end=1250 give durationMicros 250. The traceId fills both the
        // traceId and spanId slots, outside quotes, just as passed in.
        String TraceTemplate =
                "{\"host\":{\"serviceName\":\"%s\"}, \"spans\": [{\"begin\":%d,\"end\":%d,\"name\":\"%s\",\"traceId\":%s,\"spanId\":%s," +
                        "\"exportable\":true,\"tags\":{\"http.path\":\"%s\",\"http.status_code\":%d,\"http.url\":\"%s\",\"http.method\":\"%s\",\"http.host\":\"%s\",\"error\":\"%s\"},\"logs\":[{\"timestamp\":%d,\"event\":\"cs\"},{\"timestamp\":%d,\"event\":\"cr\"}],\"durationMicros\":%d}]}";
        // The string arguments pass through escapeJson. The path and host come from Uri.parse;
        // when either is absent, escapeJson returns null and %s renders the text "null" inside the
        // quotes.
        String traceInfo = String.format(TraceTemplate, escapeJson(serviceName), start, end, escapeJson(urlstr), traceId, traceId, escapeJson(parseUri.getPath()), status, escapeJson(urlstr), escapeJson(requestMethod), escapeJson(parseUri
                .getHost()), escapeJson(error), start, end, end - start);
        extraParams.put("trace", traceInfo);
        // The JSON travels under the extra-data key "trace", with the event type set to T_TRACE.
        BiData data = new BiData.EventBuilder(context, "trace").setEventType(TypeCode.T_TRACE.toString()).setExtraData(extraParams).getData();
        // Goes through sendCustomEvent, so the record gets action ON_EVENT and the process name of
        // this context as app key.
        sendCustomEvent(context, data);
    }

    private static String escapeJson(String s) {
        if (s == null) {
            return null;
        }
        // The capacity starts at the input length; the builder grows when escapes add characters.
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public void onResume(Context activity) {
        // No config is passed, so the resume record starts empty and carries only the app key,
        // action and activity name.
        onResumeWithAppKeyAndConfig(activity, DeviceInfo.getProcessName(SdkContext.getInstance().getContext()), null);
    }

    public void onResumeWithConfig(Context activity, BiData param) {
        onResumeWithAppKeyAndConfig(activity, DeviceInfo.getProcessName(SdkContext.getInstance().getContext()), param);
    }

    public void onResumeWithAppKey(Context context, String appKey) {
        onResumeWithAppKeyAndConfig(context, appKey, null);
    }

    public void onResumeWithAppKeyAndConfig(Context activity, String appKey, BiData param) {
        // Reports the session for this appKey before building the record, always through the SDK
        // context.
        SessionTracker.getInstance().reportSession(SdkContext.getInstance().getContext(), appKey);

        BiJournalData journalData;
        if (param != null) {
            journalData = EventRequestFactory.createLogModel(activity, param);
        } else {
            journalData = new BiJournalData();
        }
        journalData.setAppKey(appKey);
        journalData.setBIAction(LifecycleAction.ON_RESUME);
        // A null activity leaves the activity name unset; sendEvent always takes this path.
        if (activity != null) {
            journalData.setActivityName(activity.getClass().getName());
        }
        capture(activity, journalData);
    }
}
